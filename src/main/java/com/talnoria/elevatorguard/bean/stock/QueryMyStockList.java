/*
 * A user's nickname and avatar URL, plus their list of DAppUserStock entries.
 */
package com.talnoria.elevatorguard.bean.stock;

import java.util.List;

public class QueryMyStockList {
    public String nickName;
    public String headUrl;
    public List<DAppUserStock> stockList;
}
