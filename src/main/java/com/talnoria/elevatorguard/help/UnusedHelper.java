/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.talnoria.elevatorguard.help;

public class UnusedHelper {
}
