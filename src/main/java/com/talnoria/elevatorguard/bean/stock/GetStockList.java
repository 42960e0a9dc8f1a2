/*
 * A page number together with the DAppStock entries on that page.
 */
package com.talnoria.elevatorguard.bean.stock;

import java.util.List;

public class GetStockList {
    public int page;
    public List<DAppStock> stockList;
}
