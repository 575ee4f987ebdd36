package com.syrator.lockscreen.activity;

import android.support.v4.app.Fragment;

/**
 * Base of the settings fragments: after a settings change they ask the host activity for an ad.
 */
public class BaseFragment extends Fragment {

    /**
     * The host is always LockScreenActivity, which shows an interstitial only if one has loaded.
     */
    public void displayAd() {
        ((LockScreenActivity) getActivity()).loadAdmob();
    }
}
