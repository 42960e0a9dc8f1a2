package com.talnoria.elevatorguard.bean.apiblock;

/**
 * 优质产品区域展示
 */

public class Block_6 extends Block{

}
