/*
 * Holds one option's display state inside a question. option, description and answer are fixed at
 * construction, while choiced and replyed change as the user answers. An option is right when
 * answer equals option. SubjectEntity stores lists of these as JSON through Gson, so the field
 * names are the keys inside stored rows.
 */
package com.zalvenor.dldjk.entity;

/**
 * One option of a question: its letter, its text, the letter again when it is a right option
 * (else ""), whether the user chose it and whether the question has been answered.
 */
public class OptionEntity {

    private String option;
    private String description;
    private boolean choiced;
    private String answer;
    private boolean replyed;

    public OptionEntity(String option, String description, boolean choiced, String answer, boolean replyed) {
        this.option = option;
        this.description = description;
        this.choiced = choiced;
        this.answer = answer;
        this.replyed = replyed;
    }

    public String getOption() {
        return option;
    }

    public String getDescription() {
        return description;
    }

    public boolean isChoiced() {
        return choiced;
    }

    public void setChoiced(boolean choiced) {
        this.choiced = choiced;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isReplyed() {
        return replyed;
    }

    public void setReplyed(boolean replyed) {
        this.replyed = replyed;
    }
}
