/*
 * Empty Block subclass that types the elements of the block_10 list.
 */
package com.talnoria.elevatorguard.bean.apiblock;

public class Block_10 extends Block {

}
