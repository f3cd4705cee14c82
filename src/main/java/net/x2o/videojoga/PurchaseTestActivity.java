/*
 * Shows the activity_purchase_test layout and nothing more; no billing calls are made here.
 */
package net.x2o.videojoga;

import android.app.Activity;
import android.os.Bundle;

/**
 * The menu's "Billing" screen.
 */
public class PurchaseTestActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_purchase_test);
    }
}
