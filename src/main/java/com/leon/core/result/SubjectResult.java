/*
 * Gson maps the jiaZhaoTiKu answer into this nested shape: status at the top, and a Result object
 * that holds total and the Subject list.
 */
package com.leon.core.result;

import com.leon.core.model.Subject;

import java.util.List;

/**
 * Answer of jiaZhaoTiKu: status 0 is success, result holds the total and the questions.
 */
public class SubjectResult {
    private int status;
    private Result result;

    public int getStatus() {
        return status;
    }


    public Result getResult() {
        return result;
    }

    public static class Result {
        /**
         * Declared as a String, so Gson accepts total whether the answer sends it as text or as a
         * number.
         */
        private String total;
        private List<Subject> list;

        public String getTotal() {
            return total;
        }

        public List<Subject> getList() {
            return list;
        }
    }
}
