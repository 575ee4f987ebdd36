/*
 * Hosts the settings screens: on first creation it puts SettingHomeFragment in R.id.container, and
 * each time it is created it starts or stops the lockscreen service to match the stored enabled
 * flag. A HomeWatcher finishes the activity when Home is pressed or long-pressed, and it watches
 * only between onResume and onStop. Each resume also requests an interstitial ad, which loadAdmob
 * shows only once it has loaded. Colors confirmed in the HSL color fragment are sent out as a
 * broadcast under SettingSubFragment.COLOR_CHANGED_ACTION.
 */
package com.syrator.lockscreen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syrator.lockscreen.R;
import com.syrator.lockscreen.config.HomeWatcher;
import com.syrator.lockscreen.utils.LockscreenController;
import com.syrator.lockscreen.utils.OnHomePressedListener;
import com.syrator.lockscreen.utils.Store;

import it.moondroid.colormixer.HSLFragment;

public class LockScreenActivity extends AppCompatActivity implements HSLFragment.OnColorChangeListener{

    private HomeWatcher mHomeWatcher;
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen);
        // Initialize AdMob interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Initialize HomeWatcher
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {
            @Override
            public void onHomeLongPressed() {
                LockScreenActivity.this.finish();
            }

            @Override
            public void onHomePressed() {
                LockScreenActivity.this.finish();
            }
        });
        // Initialize Lockscreen
        if (Store.isAppLockEnabled(this)) {
            LockscreenController.getInstance(this).startLockscreenService();
        } else {
            LockscreenController.getInstance(this).stopLockscreenService();
        }
        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new SettingHomeFragment(), SettingHomeFragment.class.getName()).commit();
        }
    }

    @Override
    public void onColorChange(int i) {

    }

    @Override
    public void onColorConfirmed(int i) {
        Intent intent = new Intent(SettingSubFragment.COLOR_CHANGED_ACTION);
        // Receivers must read the chosen color int under the key "color".
        intent.putExtra("color", i);
        sendBroadcast(intent);
    }

    @Override
    public void onColorCancel() {

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from stopping the watcher is printed and swallowed so onStop always
        // completes; startWatch in onResume is guarded the same way.
        try {
            mHomeWatcher.stopWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        AdRequest adRequest = new AdRequest.Builder()

                .build();
        // A new ad is requested on every resume; until it reports loaded, loadAdmob does nothing.
        mInterstitialAd.loadAd(adRequest);
        try {
            mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void loadAdmob(){
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
