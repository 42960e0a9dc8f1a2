/*
 * Empty Block subclass that types the elements of the block_1 list.
 */
package com.talnoria.elevatorguard.bean.apiblock;

public class Block_1 extends Block {

}
