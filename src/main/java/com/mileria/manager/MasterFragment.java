/*
 * Base fragment that reports each screen to Tracking under the runtime subclass's simple name and
 * hosts a banner ad in the pubLinearLayout container of the subclass layout. onViewCreated looks
 * up that container, and every onResume calls reloadPub to destroy any previous banner and build a
 * new one. onDestroy releases the last banner. The container is hidden when an ad fails, and is
 * made visible only when one loads while isPubVisible is true.
 */
package com.mileria.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MasterFragment extends Fragment {

    private AdView adView;
    LinearLayout pubLayout;
    /**
     * Read only when an ad finishes loading. Setting it false stops later loads from showing the
     * container, but does not hide a banner already visible.
     */
    boolean isPubVisible = true;

    @Override
    public void onDestroy() {
        // Failures in destroy are caught so super.onDestroy still runs.
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadPub();
    }

    @Override
    public void onStart() {
        String className = getClass().getSimpleName();
        Tracking.trackScreen(getActivity(), className);
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // A layout without this id yields null. A view of another type throws
            // ClassCastException, which the catch turns into null, so reloadPub then only logs an
            // error.
            pubLayout = (LinearLayout) getView().findViewById(R.id.pubLinearLayout);
        } catch (Exception e) {
            pubLayout = null;
            adView = null;
        }
    }

    public void reloadPub() {
        if (pubLayout == null) {
            Log.e(getClass().getName(), "No pubLayout");
        } else {
            // The old banner is destroyed and the container emptied and hidden until the new ad's
            // onAdLoaded shows it again.
            if (adView != null) {
                adView.destroy();
                pubLayout.removeAllViews();
                pubLayout.setVisibility(View.GONE);
            }

            adView = new AdView(getActivity());

            // Compares the exact runtime class name, so only that class uses bannerID2, not its
            // subclasses.
            if ("com.mileria.fragment.TeleComFragment".equals(getClass().getName())) {
                adView.setAdUnitId(getString(R.string.bannerID2));
            } else {
                adView.setAdUnitId(getString(R.string.bannerID));
            }

            adView.setAdSize(AdSize.BANNER);

            adView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Removes the banner added below and hides the empty container.
                    if (pubLayout != null) {
                        pubLayout.removeAllViews();
                        pubLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoaded() {
                    try {
                        if (pubLayout != null && isPubVisible)
                            pubLayout.setVisibility(View.VISIBLE);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);

            pubLayout.addView(adView);
        }
    }
}
