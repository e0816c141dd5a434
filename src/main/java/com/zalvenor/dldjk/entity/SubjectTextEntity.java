/*
 * Maps to the xUtils table "subject_text": a Long id column and a single str column that holds the
 * whole cached list, so the list is written and read back in one piece.
 */
package com.zalvenor.dldjk.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A cached question list, kept as one JSON text.
 */
@Table(name = "subject_text")
public class SubjectTextEntity {

    @Column(name = "id", isId = true)
    private Long id;
    @Column(name = "str")
    private String str;

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
