/*
 * Stand-in for the Play billing service, which can't be had here (its client talks to the Play Store
 * over an obfuscated interface): only the members that S8GoogleIAB calls.
 */
package com.android.billingclient.api;

import java.util.List;

public final class SkuDetailsParams {
    private String skuType;
    private List<String> skusList;

    public String getSkuType() {
        return skuType;
    }

    public List<String> getSkusList() {
        return skusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
