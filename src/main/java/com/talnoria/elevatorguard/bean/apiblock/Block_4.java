package com.talnoria.elevatorguard.bean.apiblock;

/**
 * 首页拼手气红包
 */

public class Block_4  extends Block {

}
