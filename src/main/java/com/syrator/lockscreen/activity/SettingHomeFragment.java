/*
 * Builds the settings home screen: labels in an asset font open the preview, the settings
 * sub-screen, the wallpaper chooser, a share chooser, this app's store page and a publisher
 * search. Below them a ViewPager shows banners for other apps. currentSelected tracks the visible
 * banner; onPageSelected updates it along with the dot row, and both a banner tap and the animated
 * download icon open the store page for the package at that index. next() advances currentSelected
 * cyclically and scrolls the pager to it.
 */
package com.syrator.lockscreen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrator.lockscreen.R;

import java.util.ArrayList;

public class SettingHomeFragment extends BaseFragment {
    TextView previewText, settingText, wallpaperText, shareText, rateText, moreText;
    ViewPager moreAppPager;
    /**
     * Index of the visible banner, kept in step with the pager by onPageSelected and next.
     */
    int currentSelected = 0;
    /**
     * One dot per banner, in page order; selectDot indexes this list with the pager position, so
     * its six entries must match the adapter's six pages.
     */
    ArrayList<ImageView> dots;
    MoreAppPagerAdapter adapter;
    ImageView downloadIcon;
    Typeface font;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_home_screen, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The font is loaded once and shared by all six labels.
        font = Typeface.createFromAsset(getActivity().getAssets(), "hel_light.ttf");
        dots = new ArrayList<>();
        dots.add((ImageView) view.findViewById(R.id.pager_dot_1));
        dots.add((ImageView) view.findViewById(R.id.pager_dot_2));
        dots.add((ImageView) view.findViewById(R.id.pager_dot_3));
        dots.add((ImageView) view.findViewById(R.id.pager_dot_4));
        dots.add((ImageView) view.findViewById(R.id.pager_dot_5));
        dots.add((ImageView) view.findViewById(R.id.pager_dot_6));
        previewText = (TextView) view.findViewById(R.id.preview_text);
        settingText = (TextView) view.findViewById(R.id.setting_text);
        wallpaperText = (TextView) view.findViewById(R.id.wallpaper_text);
        shareText = (TextView) view.findViewById(R.id.share_text);
        rateText = (TextView) view.findViewById(R.id.rate_text);
        moreText = (TextView) view.findViewById(R.id.more_text);

        previewText.setTypeface(font);
        settingText.setTypeface(font);
        wallpaperText.setTypeface(font);
        shareText.setTypeface(font);
        rateText.setTypeface(font);
        moreText.setTypeface(font);
        downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        moreAppPager = (ViewPager) view.findViewById(R.id.more_app_pager);


        adapter = new MoreAppPagerAdapter(getActivity());
        moreAppPager.setAdapter(adapter);
        moreAppPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentSelected = position;
                selectDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The download icon's background must be an AnimationDrawable or this cast fails; since
        // onViewCreated already runs on the UI thread, the Runnable runs at once.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) downloadIcon.getBackground();
                frameAnimation.start();
            }
        });
        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PreviewActivity.class));

            }
        });
        settingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of addToBackStack, Back pops SettingSubFragment and brings this fragment
                // back.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, new SettingSubFragment(), SettingSubFragment.class.getName()).addToBackStack(SettingHomeFragment.class.getName()).commit();
            }
        });
        wallpaperText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChooseWallpaper.class));
            }
        });

        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketApp(adapter.getPackageName(currentSelected));

            }
        });

        // Banner pages forward their taps to the pager, which is how a tap on a banner reaches
        // this listener.
        moreAppPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarketApp(adapter.getPackageName(currentSelected));

            }
        });

        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(getActivity());
            }
        });
        rateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the store page for this app's own package.
                openMarketApp(getActivity().getApplicationContext().getPackageName());

            }
        });
        moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreApp();
            }
        });


    }


    /**
     * Clears every dot before filling one, so exactly one is full; dots.get throws if pos is 6 or
     * more.
     */
    private void selectDot(int pos) {
        for (ImageView view : dots) {
            view.setBackgroundResource(R.drawable.round_empty);
        }
        dots.get(pos).setBackgroundResource(R.drawable.round_full);
    }

    /**
     * Wraps around: with 6 banners, index 5 goes back to 0; onPageSelected then sets the same
     * value again once the pager settles.
     */
    public void next() {
        if (currentSelected < adapter.getCount() - 1) {
            currentSelected++;
        } else {
            currentSelected = 0;
        }
        // new Handler() binds to the calling thread's looper, so next must be called from a thread
        // that has one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                moreAppPager.setCurrentItem(currentSelected, true);
            }
        });
    }

    public void moreApp() {
        Intent pubPage = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "market://search?q=pub:Example+Studio"));
        pubPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(pubPage);
    }

    public void openMarketApp(String packageName) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void share(Context ctx) {
        // The shared text is the app name followed by a Play Store link built from this app's
        // package name.
        String text = ctx.getString(R.string.app_name) + "\n  https://play.google.com/store/apps/details?id=" + ctx.getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Best Lock Screen Ever");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent i = Intent.createChooser(sharingIntent, "Share SyraTor using");
        // NEW_TASK lets the chooser start even when ctx is not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);

    }
}
