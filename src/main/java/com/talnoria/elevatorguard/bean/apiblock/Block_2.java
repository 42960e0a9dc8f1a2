package com.talnoria.elevatorguard.bean.apiblock;

/**
 *  首页 队长展示区域
 */

public class Block_2 extends Block{
}
