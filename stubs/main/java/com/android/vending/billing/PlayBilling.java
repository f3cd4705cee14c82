/*
 * STAND-IN for Google Play's in-app billing service, which can't run off a device. It knows no
 * product listing and answers every purchase unpaid. Only a test's own call (setListing,
 * answerNextPurchasePaid, reset) gives it a price or a paid answer.
 */
package com.android.vending.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayBilling {

    /** Receives the store's answers. */
    public interface Listener {
        /** Prices by product id, for the ids the store lists. */
        void onPrices(Map<String, String> prices);

        /** A purchase's answer; signed data and signature are null when it is not paid. */
        void onPurchaseAnswered(String productId, boolean paid, String signedData, String signature);
    }

    private static final Map<String, String> listings = new HashMap<String, String>();
    private static Listener listener;
    private static String paidSignedData;
    private static String paidSignature;
    /** Every product id a purchase was asked for, in order. */
    public static final List<String> purchasesAsked = new ArrayList<String>();

    private PlayBilling() {
    }

    public static synchronized void connect(Listener storeListener) {
        listener = storeListener;
    }

    /** Answers with the prices of the listed ids among those asked for. */
    public static synchronized void queryPrices(List<String> productIds) {
        Map<String, String> known = new HashMap<String, String>();
        for (String id : productIds) {
            if (listings.containsKey(id)) known.put(id, listings.get(id));
        }
        if (listener != null) listener.onPrices(known);
    }

    /** Answers unpaid unless a test asked for a paid answer to this purchase. */
    public static synchronized void purchase(Activity activity, String productId) {
        purchasesAsked.add(productId);
        String signedData = paidSignedData;
        String signature = paidSignature;
        paidSignedData = null;
        paidSignature = null;
        if (listener != null) listener.onPurchaseAnswered(productId, signedData != null, signedData, signature);
    }

    /** Test call: the store lists the product at this price from now on. */
    public static synchronized void setListing(String productId, String price) {
        listings.put(productId, price);
        if (listener != null) listener.onPrices(Collections.singletonMap(productId, price));
    }

    /** Test call: forget listings, purchases asked and any paid answer. */
    public static synchronized void reset() {
        listings.clear();
        purchasesAsked.clear();
        paidSignedData = null;
        paidSignature = null;
    }

    /** Test call: the next purchase is answered paid with this signed data and signature. */
    public static synchronized void answerNextPurchasePaid(String signedData, String signature) {
        paidSignedData = signedData;
        paidSignature = signature;
    }
}
