package com.talnoria.elevatorguard.bean.tagcorrespondencelist;

import com.talnoria.elevatorguard.bean.apiblock.Block;

/**
 * One home tag. It has the shape of a home-page block (name, content, image, id, jump).
 */
public class TagCorrespondenceList extends Block {
}
