/*
 * Hosts every screen as fragments in RootLayout, starting with the search screen, and records this
 * screen's density for later fragments.
 */
package com.valdaren.bighiung.app;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity implements
        BaseSearchFragement.OnFragmentInteractionListener,
        ItemDetailFragement.OnFragmentInteractionListener,
        HighLevelSearchFragment.OnFragmentInteractionListener,
        HighLevelSearchResultsFragment.OnFragmentInteractionListener,
        YonTableFragment.OnFragmentInteractionListener {

    /**
     * Pixels per dp of this screen, read by YonTableFragment.
     */
    public static float SCREEN_DENSITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, before any fragment is made, so every fragment reads this screen's value.
        SCREEN_DENSITY = getResources().getDisplayMetrics().density;
        setContentView(R.layout.activity_main);
        // After a rotation or restart the fragment manager restores its own fragments, so adding
        // the search screen then would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.RootLayout, new BaseSearchFragement()).commit();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
