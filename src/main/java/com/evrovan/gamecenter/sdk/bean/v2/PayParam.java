/*
 * Builds a string-keyed payment map. Each Builder setter stores one fixed key with a boxed value
 * and returns the builder for chaining.
 */
package com.evrovan.gamecenter.sdk.bean.v2;

import java.util.HashMap;

/**
 * 支付参数，通过Builder组装成键值表
 *
 */
public class PayParam {

    private HashMap<String, Object> data;

    /**
     * Keeps the builder's map itself, not a copy. Later setter calls on the same Builder therefore
     * also change this PayParam, and repeated build() calls share one map.
     */
    private PayParam(Builder builder) {
        this.data = builder.data;
    }

    /**
     * Returns the live map. Keys never set are absent, and setting a key twice keeps the last
     * value.
     */
    public HashMap<String, Object> getData() {
        return data;
    }

    public static class Builder {

        private HashMap<String, Object> data = new HashMap<String,Object>();

        public Builder() {

        }

        public Builder setCurrency(String currency) {
            data.put("currency", currency);
            return this;
        }

        public Builder setRate(float rate) {
            data.put("rate", rate);
            return this;
        }

        public Builder setProductName(String productName) {
            data.put("product_name", productName);
            return this;
        }

        public Builder setAmount(int amount) {
            data.put("amount", amount);
            return this;
        }

        public Builder setAppData(String appData) {
            data.put("app_data", appData);
            return this;
        }

        public Builder setAppModes(boolean landscape) {
            data.put("appmodes", landscape);
            return this;
        }

        public PayParam build() {
            return new PayParam(this);
        }

    }
}
