/*
 * Immutable holder of one category name, created by CommonDataHelper and read through getName.
 */
package com.zalvenor.dldjk.entity;

/**
 * One question category; its name labels a tab of the exam prep page.
 */
public class CommonCategoryEntity {

    private String name;

    public CommonCategoryEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
