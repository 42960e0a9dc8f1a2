/*
 * Stores a name with its pinyin, first pinyin letter and suoXie from ChineseUtils, all computed
 * once in the constructor, and orders instances by pinyin.
 */
package com.talnoria.elevatorguard.bean;

import com.talnoria.elevatorguard.common.utils.ChineseUtils;

public class SearchableBean implements Comparable<SearchableBean> {
    public String name;
    public String pinyin;
    public String firstLetter;
    public String suoXie;

    /**
     * name must give at least one pinyin character, because substring(0, 1) throws on an empty
     * string. Setting name later does not refresh the derived fields.
     */
    public SearchableBean(String name) {
        this.name = name;
        pinyin = ChineseUtils.getPinyin(name);
        firstLetter = pinyin.substring(0, 1);
        suoXie = ChineseUtils.getSuoXie(name);
    }

    @Override
    public int compareTo(SearchableBean city) {
        // Uses String.compareTo on the full pinyin, so "bei" sorts before "beijing".
        return pinyin.compareTo(city.pinyin);
    }
}
