// Stand-in for the Baidu ad SDK's com.baidu.mobads.sdk.api.RequestParameters (ad service, not served here):
// a plain value built by its Builder.
package com.baidu.mobads.sdk.api;

public final class RequestParameters {

    private final int downloadAppConfirmPolicy;

    private RequestParameters(Builder builder) {
        downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
    }

    public static class Builder {

        private int downloadAppConfirmPolicy;

        public Builder downloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
