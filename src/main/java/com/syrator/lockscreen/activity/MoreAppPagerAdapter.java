/*
 * Supplies ViewPager pages of app banners, pairing packNames[i] with bannerItems[i] by index so
 * getPackageName(pos) names the app for the banner at pos. getCount uses the length of packNames,
 * so both arrays must keep the same length and order. Each page is inflated into the container
 * when the pager asks for it and removed in destroyItem. The page view itself is the key object,
 * which isViewFromObject compares by identity.
 */
package com.syrator.lockscreen.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.syrator.lockscreen.R;

public class MoreAppPagerAdapter extends PagerAdapter {
    String [] packNames = {
            "org.medialocker.droidvault",
            "com.indianrail.erail.trainstatus",
            "com.camera.meecam",
            "com.EasySelfieCamera",
            "com.sketch.draw.paint",
            "com.santa.adventure.snow.christmas"
    };
    int [] bannerItems = {
          R.mipmap.banner_vault,
          R.mipmap.banner_railway_enquary,
          R.mipmap.banner_meecam,
          R.mipmap.banner_easyselfie,
          R.mipmap.banner_sketchpad,
          R.mipmap.banner_iceskating,
    };

    LayoutInflater inflater;
    Context context;

    public MoreAppPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return packNames.length;
    }

    /**
     * Throws ArrayIndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public String getPackageName(int pos){
        return packNames[pos];
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        return v == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.pager_item, container,
                false);
        ImageView bannerView = (ImageView) itemView.findViewById(R.id.banner_view);
        bannerView.setImageResource(bannerItems[position]);
        // ViewPager never performs a click itself, so a tap on the page is handed to it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((View) v.getParent()).performClick();
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, and the cast requires the root of
        // pager_item to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }

}
