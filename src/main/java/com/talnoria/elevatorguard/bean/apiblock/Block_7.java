package com.talnoria.elevatorguard.bean.apiblock;

/**
 * 业务类型展示区域
 */

public class Block_7 extends Block {
}
