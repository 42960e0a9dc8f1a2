package com.talnoria.elevatorguard.bean.apiblock;

/**
 * 首页跳跃菜单区域
 *
 */

public class Block_3 extends Block {

}
