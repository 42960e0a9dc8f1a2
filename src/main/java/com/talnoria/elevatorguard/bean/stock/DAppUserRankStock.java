/*
 * Public-field row in a stock ranking. The user id is a boxed Long, so it can be null.
 */
package com.talnoria.elevatorguard.bean.stock;

public class DAppUserRankStock {
    public String stockId;
    public String stockName;
    public String nickName;
    public String headUrl;
    public Long keyUserId;
    public String rank;
    public String changePercent;
}
