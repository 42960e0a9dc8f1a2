package com.talnoria.elevatorguard.bean.apiblock;

/**
 * 首页全民领取现金
 */

public class Block_5  extends Block {
}
