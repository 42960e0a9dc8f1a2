package com.talnoria.elevatorguard.bean;

/**
 * Static, mutable order state shared across the app: total price, trade number and shop limit,
 * plus two label arrays.
 */
public class KeyTool {
    //订单金额
    public static String totalPrice;

    public static final String[] SHOP_TYPE = {"年", "月", "日"};
    public static final String[] BUY_TYPE = {"次", "日", "月", "年"};

    public static int maxShopCount = 6;

    //订单号
    public static String out_trade_no;
}
