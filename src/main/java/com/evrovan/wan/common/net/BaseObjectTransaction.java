package com.evrovan.wan.common.net;

/**
 * A request whose answer (a beacon's reply) is handed as text to parseData, which makes the
 * object for the callback.
 */
public abstract class BaseObjectTransaction extends BaseStringTransaction {

    /**
     * Adds nothing; parsing and sending come from BaseStringTransaction.
     */
    public BaseObjectTransaction(HttpCallback callback) {
        super(callback);
    }
}
