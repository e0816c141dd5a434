/*
 * Question record that Gson fills from the question bank answers; HttpUtils.tiKu parses a list of
 * them. Gson sets the private fields by name through reflection, so a field whose JSON key is
 * absent keeps its default value: null, or 0 for id. It has getters only, so instances are
 * read-only once parsed.
 */
package com.leon.core.model;

/**
 * 题库题目：单选、多选（答案为多个字母）或判断（四个选项为空，答案为 正确/错误）
 */
public class Subject {
    private int id;
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String answer;
    private String pic;
    private String explain;

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getAnswer() {
        return answer;
    }

    public String getPic() {
        return pic;
    }

    public String getExplain() {
        return explain;
    }
}
