/*
 * Displays the map-test layout with no setup, loading or binding of its own.
 */
package com.galrolix.framework.fragment;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.galrolix.framework.R;
import com.google.android.gms.maps.SupportMapFragment;

public class GoogleMapTest extends BaseFragment<Void> {
    private SupportMapFragment googleMapFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.google_map_test;
    }

    @Override
    public void init() {
    }

    @Override
    public void load() throws Exception {
    }

    @Override
    public void bind() {
    }

    @Override
    public void onDestroyView() {
        // After the base teardown, looks up a fragment tagged "fragmentTag" in this fragment's
        // manager and removes it, allowing state loss so the removal still commits after state is
        // saved.
        super.onDestroyView();
        Log.d("GoogleMapTest", "OnDestroyView");
        Fragment f = getFragmentManager().findFragmentByTag("fragmentTag");
        if (f != null) {
            Log.d("GoogleMapTest", "remove");
            getFragmentManager().beginTransaction().remove(f).commitAllowingStateLoss();
        }
    }
}
