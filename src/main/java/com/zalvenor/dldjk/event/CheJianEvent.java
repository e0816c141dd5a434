/*
 * Immutable message carrying the outcome of the inspection-date query to its receiver, which
 * checks isSuccess before reading getCheJian.
 */
package com.zalvenor.dldjk.event;

import com.zalvenor.dldjk.entity.CheJianResult;

/**
 * Result of the inspection-date query; cheJian is null when it failed.
 */
public class CheJianEvent {

    private boolean success;
    private String reason;
    private CheJianResult.CheJian cheJian;

    public CheJianEvent(boolean success, String reason, CheJianResult.CheJian cheJian) {
        this.success = success;
        this.reason = reason;
        this.cheJian = cheJian;
    }

    public boolean isSuccess() {
        return success;
    }

    public CheJianResult.CheJian getCheJian() {
        return cheJian;
    }
}
