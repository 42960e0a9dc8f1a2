/*
 * Stock id and name held by a user, with public fields and an empty constructor.
 */
package com.talnoria.elevatorguard.bean.stock;

public class DAppUserStock {

    public String stockId;
    public String stockName;

    public DAppUserStock() {

    }
}
