/*
 * Holds an order id, a success flag and the RequestEntity they belong to, all fixed at
 * construction. It extends Observable, but nothing in the class marks it changed or notifies
 * observers.
 */
package com.qualevel.gamesdk.billing;

import com.sylavik.sdk.data.RequestEntity;

import java.util.Observable;

public class BillingEntity extends Observable {
    private String orderId;
    private boolean status;
    private RequestEntity requestEntity;

    public BillingEntity(String orderId, boolean status, RequestEntity requestEntity) {
        this.orderId = orderId;
        this.status = status;
        this.requestEntity = requestEntity;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isStatus() {
        return status;
    }

    public RequestEntity getRequestEntity() {
        return requestEntity;
    }
}
