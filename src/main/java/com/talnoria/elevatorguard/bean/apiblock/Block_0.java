/*
 * Empty Block subclass that types the elements of the block_0 list.
 */
package com.talnoria.elevatorguard.bean.apiblock;

public class Block_0  extends Block {
}
