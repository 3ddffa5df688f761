package com.syromex.tianmei.ui.main.explore.search.entity;

/**
 * One hot search word.
 */
public class HotWordsEntity {
    private String words;

    public String getWords() {
        return words;
    }
}
