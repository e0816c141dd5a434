/*
 * Read-only holder of the inspection-date answer, with field names spelled as the JSON keys; the
 * nested CheJian keeps the date as the text that was sent, not parsed.
 */
package com.zalvenor.dldjk.entity;

/**
 * Answer of the inspection-date query:
 * {"error_code":0,"reason":"...","result":{"date":"yyyy年MM月dd日","msg":"..."}}.
 * A non-zero error_code carries its reason and no result.
 */
public class CheJianResult {

    private int error_code;
    private String reason;
    private CheJian result;

    public int getError_code() {
        return error_code;
    }

    public String getReason() {
        return reason;
    }

    public CheJian getResult() {
        return result;
    }

    /**
     * The next inspection date and a short note on the rule that gave it.
     */
    public static class CheJian {
        private String date;
        private String msg;

        public String getDate() {
            return date;
        }

        public String getMsg() {
            return msg;
        }
    }
}
