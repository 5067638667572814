/*
 * Stand-in for the Play billing service, which can't be had here (its client talks to the Play Store
 * over an obfuscated interface): only the members that S8GoogleIAB calls.
 */
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
