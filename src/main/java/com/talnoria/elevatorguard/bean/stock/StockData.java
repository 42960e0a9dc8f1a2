/*
 * Empty class with no fields or methods; only its type name is available for use.
 */
package com.talnoria.elevatorguard.bean.stock;

public class StockData {
}
