/*
 * Checks the pinyin fields that ProjectBean derives from a name: full upper-case pinyin, its first
 * letter, and an abbreviation made of each syllable's initial. It also checks that sorting
 * SearchableBean objects orders them by that pinyin rather than by the characters' order.
 */
package com.talnoria.elevatorguard.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The A-Z pickers (projects, contacts) sort by pinyin, group by its first letter and search by the
 * upper-case pinyin and abbreviation.
 */
public class SearchableBeanTest {

    @Test
    public void pinyinFirstLetterAndAbbreviation() {
        ProjectBean bean = new ProjectBean("北京花园", 7);
        assertEquals("BEIJINGHUAYUAN", bean.pinyin);
        assertEquals("B", bean.firstLetter);
        assertEquals("BJHY", bean.suoXie);
        assertEquals(7, bean.code);
    }

    @Test
    public void otherCharactersAreKeptUpperCase() {
        // Latin letters and digits pass through upper-cased, and a digit counts as its own
        // initial: "a座1号" gives pinyin AZUO1HAO and abbreviation AZ1H.
        ProjectBean bean = new ProjectBean("a座1号", 0);
        assertEquals("AZUO1HAO", bean.pinyin);
        assertEquals("A", bean.firstLetter);
        assertEquals("AZ1H", bean.suoXie);
    }

    @Test
    public void sortsByPinyin() {
        List<SearchableBean> list = new ArrayList<>();
        for (String name : Arrays.asList("上海", "北京", "广州", "阿城")) {
            list.add(new SearchableBean(name));
        }
        Collections.sort(list);
        List<String> names = new ArrayList<>();
        for (SearchableBean b : list) {
            names.add(b.name);
        }
        // 阿城 sorts first and 上海 (SHANGHAI) last, whatever order the names were added in.
        assertEquals(Arrays.asList("阿城", "北京", "广州", "上海"), names);
    }
}
