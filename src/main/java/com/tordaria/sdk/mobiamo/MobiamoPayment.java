/*
 * Carries the fields of one Mobiamo payment, set by the caller through setters, to
 * MobiamoDialogActivity as a Serializable Intent extra. postData turns those fields into a
 * parameter map, signs it and sends it to MobiamoServer on a worker thread. On the main thread it
 * then fills the shared MobiamoResponse and tells a ResponseListener whether the payment went
 * through.
 */
package com.tordaria.sdk.mobiamo;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tordaria.sdk.mobiamo.utils.CryptoUtils;
import com.tordaria.sdk.mobiamo.utils.ResponseCode;
import com.tordaria.sdk.mobiamo.utils.ResponseKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import servers.MobiamoServer;

/**
 * A Mobiamo payment request. It travels to MobiamoDialogActivity in the Intent and posts itself,
 * signed, to the payment server.
 */
public class MobiamoPayment implements Serializable {

    /**
     * A fixed id, so the request that the activity reads back from the Intent deserializes against
     * this class.
     */
    private static final long serialVersionUID = 1L;

    String uid;
    String applicationKey;
    String productId;
    String productName;
    String amount;
    String currency;
    String secretKey;
    int signVersion;

    public static Intent createIntent(MobiamoPayment request, Context context) {

        // The activity reads the request back from the same REQUEST_MESSAGE key.
        Intent intent = new Intent(context, MobiamoDialogActivity.class);
        intent.putExtra(ResponseKey.REQUEST_MESSAGE, request);
        return intent;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setApplicationKey(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setSignVersion(int signVersion) {
        this.signVersion = signVersion;
    }

    /**
     * Signs the parameters with the secret key (sha256 for sign version 2, md5 otherwise) and posts
     * them off the main thread. The server's answer reaches the listener on the main thread.
     */
    void postData(final MobiamoResponse response, final ResponseListener listener, int requestType) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("key", applicationKey);
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("sign_version", Integer.toString(signVersion));
        params.put("request_type", Integer.toString(requestType));
        // The parameters are sorted before joining, so the signature does not depend on HashMap
        // order. The sign entry is added afterwards and is not part of the signed text.
        final Map<String, String> signed = CryptoUtils.toSortedMap(params);
        // The secret key is appended to the joined parameters and never sent as a parameter of its
        // own.
        String base = CryptoUtils.joinParams(signed) + secretKey;
        // Only sign version 2 selects sha256. Any other value, such as 0, 1 or 3, selects md5.
        signed.put("sign", signVersion == 2 ? CryptoUtils.sha256(base) : CryptoUtils.md5(base));

        // Created on the caller's thread but bound to the main looper, so the callback runs on the
        // UI thread wherever postData was called from.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking network call, hence the worker thread. Its boolean alone decides
                // success or failure.
                final boolean paid = MobiamoServer.post(signed);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response is filled in before the listener sees it: SUCCESSFUL with
                        // the success message, or FAILED with the fail message.
                        if (paid) {
                            response.setMessageStatus(ResponseCode.SUCCESSFUL);
                            response.setMessage(MobiamoHelper.getString(ResultCode.TRANSACTION_SUCCESS));
                            listener.onSuccess(response);
                        } else {
                            response.setMessageStatus(ResponseCode.FAILED);
                            response.setMessage(MobiamoHelper.getString(ResultCode.TRANSACTION_FAIL));
                            listener.onFailure(response);
                        }
                    }
                });
            }
        }).start();
    }
}
