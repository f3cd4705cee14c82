/*
 * Subclasses name a layout and a container id in their constructor and supply newFragment.
 * onCreate inflates the layout and adds a new fragment only on the activity's first creation,
 * passing it the intent extras.
 */
package net.x2o.videojoga;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows one fragment in a layout's container, with the intent's extras as its arguments.
 */
abstract class FragmentHostActivity extends FragmentActivity {
    private final int layoutId;
    private final int containerId;

    FragmentHostActivity(int layoutId, int containerId) {
        this.layoutId = layoutId;
        this.containerId = containerId;
    }

    abstract Fragment newFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);

        // A restored activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment = newFragment();
            // An empty bundle is used instead of null, so the fragment can read its arguments
            // without a null check.
            fragment.setArguments(extras != null ? extras : new Bundle());
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }
}
