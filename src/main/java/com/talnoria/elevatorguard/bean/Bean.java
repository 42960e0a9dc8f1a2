/*
 * Empty base type that the Bluetooth command data classes extend.
 */
package com.talnoria.elevatorguard.bean;

public class Bean {
}
