/*
 * Lets the user pick the lock screen background from a fixed list of images shown in a horizontal
 * RecyclerView strip, with the chosen image shown large above it. On creation the background
 * resource id saved in Store is looked up in imageDrawables to get the starting index, which
 * scrolls the strip and fills the preview. A tap on a thumbnail goes through the adapter's click
 * listener to switchImage, which moves the highlight, updates the preview and writes the new id
 * back to Store. selectPos is the state the activity and the adapter share.
 */
package com.syrator.lockscreen.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrator.lockscreen.R;
import com.syrator.lockscreen.utils.Store;

public class ChooseWallpaper extends AppCompatActivity {
    /**
     * Array order defines the adapter positions and the indexes selectPos refers to, while Store
     * keeps the resource id itself, so reordering changes which index a saved id maps to.
     */
    int [] imageDrawables = new int[]{
            R.mipmap.image_bg_1, R.mipmap.image_bg_2,
            R.mipmap.image_bg_3,R.mipmap.image_bg_4 ,
            R.mipmap.image_bg_5, R.mipmap.image_bg_6,
            R.mipmap.image_bg_7, R.mipmap.image_bg_8,
            R.mipmap.image_bg_9, R.mipmap.image_bg_10,
            R.mipmap.image_bg_11,R.mipmap.image_bg_12,
            R.mipmap.image_bg_13,R.mipmap.image_bg_14 ,
            R.mipmap.image_bg_15,R.mipmap.image_bg_16 ,
            R.mipmap.image_bg_17, R.mipmap.image_bg_19,
            R.mipmap.image_bg_20
    };
    Toolbar mToolbar;
    ImageView previewImage;
    RecyclerView imageGallery;
    GalleryAdapter galleryAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Index into imageDrawables of the current choice, which onBindViewHolder reads to decide
     * which row shows the selection layer.
     */
    int selectPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_preview_activity);
        mToolbar = (Toolbar) findViewById(R.id.preview_tool_bar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        // Computed before the adapter is attached, so the first bind already highlights the stored
        // choice.
        selectPos = getSelectPos();
        previewImage = (ImageView) findViewById(R.id.preview_image);
        imageGallery = (RecyclerView) findViewById(R.id.preview_image_gallery);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        imageGallery.setHasFixedSize(true);
        imageGallery.setLayoutManager(layoutManager);
        galleryAdapter = new GalleryAdapter();
        imageGallery.setAdapter(galleryAdapter);
        // Only brings the stored choice into view; the highlight comes from selectPos during
        // binding.
        layoutManager.scrollToPosition(selectPos);
        previewImage.setImageResource(imageDrawables[selectPos]);

    }

    /**
     * Linear search from the saved resource id to its index; if the id matches no entry, 0 is
     * returned, so the preview and highlight fall back to the first image.
     */
    public int getSelectPos() {
        int resId = Store.getBackgroundResource(this);
        for (int i = 0; i < imageDrawables.length; i++) {
            if (imageDrawables[i] == resId) {
                return i;
            }
        }
        return 0;
    }

    public void switchImage(int pos, GalleryAdapter.GalleryView holder) {
        Toast.makeText(this, "image saved", Toast.LENGTH_SHORT).show();
        // The old position is kept so both rows are rebound: without the first notify the previous
        // row keeps its selection layer visible. Tapping the already selected image notifies the
        // same row twice.
        int lastView = selectPos;
        selectPos = pos;
        galleryAdapter.notifyItemChanged(lastView);
        galleryAdapter.notifyItemChanged(selectPos);
        previewImage.setImageResource(imageDrawables[pos]);
        // The resource id, not the index, is saved; PreviewActivity reads this same value to set
        // its background.
        Store.setBackgroundResource(this, imageDrawables[pos]);
    }

    class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryView> {
        @Override
        public GalleryAdapter.GalleryView onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = View.inflate(ChooseWallpaper.this, R.layout.gallery_item, null);
            return new GalleryView(view);
        }

        @Override
        public void onBindViewHolder(final GalleryAdapter.GalleryView holder, int i) {
            holder.setImage(imageDrawables[i]);
            // The click listener reads the position back from this tag, so a recycled holder
            // always reports the row it was last bound to.
            holder.imageView.setTag(i);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseWallpaper.this.switchImage((Integer) v.getTag(), holder);
                }
            });
            // Both branches are needed because holders are recycled, and a reused holder would
            // otherwise keep the previous row's layer state.
            if (i == selectPos) {
                holder.layer.setVisibility(View.VISIBLE);
            } else {
                holder.layer.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return imageDrawables.length;
        }

        /**
         * Holds the thumbnail view and the overlay that marks the selected row.
         */
        class GalleryView extends RecyclerView.ViewHolder {
            ImageView imageView;
            ImageView layer;

            public GalleryView(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.gallery_icon);
                layer = (ImageView) itemView.findViewById(R.id.selected_layer);
            }

            public void setImage(int res) {
                this.imageView.setImageResource(res);
            }


        }

    }
}
