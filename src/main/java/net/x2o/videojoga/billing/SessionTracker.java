/*
 * A lazily created singleton that PlayBilling reports to. track records product ids and asks for
 * their prices, and onPrices stores those that changed. purchase remembers the activity and starts
 * the store flow, and onPurchaseAnswered sends paid results to GoogleVerifier along with that
 * activity; stop clears the activity again. Screens read getPrice and watch lastChangeTime instead
 * of being called back.
 */
package net.x2o.videojoga.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.PlayBilling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.x2o.videojoga.api.GoogleVerifier;

/**
 * Sits between the album screens and the store: keeps the prices of the tracked products, starts
 * purchases and sends paid ones to the server for verification. lastChangeTime moves whenever
 * something it reports changes.
 */
public class SessionTracker implements PlayBilling.Listener {
    private static SessionTracker instance = null;

    /** Time of the last change, in milliseconds since the epoch. */
    public volatile long lastChangeTime = 0;
    /**
     * Maps a product id to its price string; only tracked ids are ever stored.
     */
    private final HashMap prices = new HashMap();
    private final ArrayList trackedIds = new ArrayList();
    private Activity purchaseActivity;

    protected SessionTracker() {
    }

    /**
     * Synchronized, so only one instance is made and connect is called once, on the first call.
     */
    public static synchronized SessionTracker getInstance() {
        if (instance == null) {
            instance = new SessionTracker();
            PlayBilling.connect(instance);
        }
        return instance;
    }

    /**
     * Asks the store for the prices of these product ids.
     */
    public void track(ArrayList productIds) {
        // Each id is kept only once, but the price query is sent for the whole list as given.
        for (Object id : productIds) {
            if (!trackedIds.contains(id)) trackedIds.add(id);
        }
        PlayBilling.queryPrices(productIds);
    }

    /**
     * The store's price for the product, or null while none is known.
     */
    public String getPrice(String productId) {
        return (String) prices.get(productId);
    }

    public void purchase(Activity activity, String productId) {
        purchaseActivity = activity;
        PlayBilling.purchase(activity, productId);
    }

    /**
     * Ends the purchase once the server answered its verification.
     */
    public void stop() {
        purchaseActivity = null;
        lastChangeTime = System.currentTimeMillis();
    }

    @Override
    public void onPrices(Map<String, String> storePrices) {
        boolean changed = false;
        for (Map.Entry<String, String> entry : storePrices.entrySet()) {
            // Example: with "a" tracked at "$1" and {a: "$1", b: "$2"} arriving, nothing changes,
            // because untracked b is ignored and lastChangeTime stays put. If a arrives as "$2",
            // that price is stored and the time moves.
            if (trackedIds.contains(entry.getKey()) && !entry.getValue().equals(prices.get(entry.getKey()))) {
                prices.put(entry.getKey(), entry.getValue());
                changed = true;
            }
        }
        if (changed) lastChangeTime = System.currentTimeMillis();
    }

    @Override
    public void onPurchaseAnswered(String productId, boolean paid, String signedData, String signature) {
        if (!paid) return;
        GoogleVerifier verifier = new GoogleVerifier(productId, signedData, signature);
        verifier.verify(purchaseActivity, new Handler(Looper.getMainLooper()));
    }
}
