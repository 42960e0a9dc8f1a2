package com.talnoria.elevatorguard.common.utils;

/**
 * Has no fields or methods; only its type is available.
 */
public class EmptyHolder {

}
