/*
 * Collects a payment outcome field by field through setters, and isCompleted reports success by
 * comparing the stored status with ResponseCode.SUCCESSFUL.
 */
package com.tordaria.sdk.mobiamo;

import com.tordaria.sdk.mobiamo.payment.PWSDKResponse;
import com.tordaria.sdk.mobiamo.utils.ResponseCode;

/**
 * The outcome of a Mobiamo payment, handed back in the result Intent.
 */
public class MobiamoResponse extends PWSDKResponse {

    private static final long serialVersionUID = 1L;

    /**
     * Read only by isCompleted. An int field starts at 0, so before setMessageStatus is called the
     * response counts as completed only if ResponseCode.SUCCESSFUL is 0.
     */
    private int messageStatus;
    private String message;
    private String price;
    private String productId;
    private String productName;

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * True once the payment completed.
     */
    public boolean isCompleted() {
        return messageStatus == ResponseCode.SUCCESSFUL;
    }
}
