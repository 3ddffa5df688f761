package com.syromex.tianmei.ui.main.my.entity;

/**
 * One common question with its answer.
 */
public class CommonProblemEntity {
    private String title;
    private String answer;

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }
}
