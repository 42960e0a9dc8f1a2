/*
 * An empty class with no fields or methods of its own.
 */
package com.talnoria.elevatorguard;

public class GlideModuleMarker {
}
