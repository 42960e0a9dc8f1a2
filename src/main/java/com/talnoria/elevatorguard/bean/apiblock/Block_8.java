/*
 * Empty Block subclass that types the elements of the block_8 list.
 */
package com.talnoria.elevatorguard.bean.apiblock;

public class Block_8 extends Block {
}
