/*
 * Shows gallery photos full screen in a ViewPager, one page per entry in the list handed over by
 * the gallery fragment, opening at the tapped position. The list is kept in a static field that
 * the inner pager adapter reads for its count, titles and image URLs, so onCreate must set it
 * before the adapter is attached. Each page loads its bitmap through the shared ImageLoader, sets
 * it on the ImageView when loading completes, and makes it zoomable with PhotoViewAttacher. A
 * parallax transformer moves each page's image while swiping, and the close icon finishes the
 * activity.
 */
package uk.quaririx.release.Galleries;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xgc1986.parallaxPagerTransformer.ParallaxPagerTransformer;

import java.util.ArrayList;
import java.util.HashMap;

import uk.co.senab.photoview.PhotoViewAttacher;
import uk.quaririx.release.App;
import uk.quaririx.release.AppService;
import uk.quaririx.release.R;

public class PhotoGalleryItemActivity extends AppCompatActivity
{
    static String TAG = "App";
    /**
     * Because this field is static, every instance of the activity shares it, and it holds
     * whatever list the most recent onCreate stored.
     */
    static ArrayList<HashMap<String, String>> photoGalleryList;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery_item);
        RelativeLayout main_lnr = (RelativeLayout) findViewById(R.id.main_lnr);
        main_lnr.setBackgroundColor(Color.parseColor(AppService.itembackgroundstrict));
        Intent intent = getIntent();
        String position = intent.getStringExtra("position");
        // The unchecked cast relies on the sender putting an ArrayList<HashMap<String, String>>
        // under "list".
        photoGalleryList = (ArrayList<HashMap<String, String>>) intent.getSerializableExtra("list");
        ViewPager viewPager = (ViewPager) findViewById(R.id.pagerPhotoGallery);
        // Pages are inflated with the application context rather than this activity.
        viewPager.setAdapter(new PhotoGalleryItemAdapter(App.getContext()));
        // R.id.image tells the transformer which view inside each page to shift. false keeps the
        // normal drawing order of pages.
        viewPager.setPageTransformer(false, new ParallaxPagerTransformer(R.id.image));
        // This is called after setAdapter so the pager already knows the page count. For example,
        // "3" opens the fourth photo.
        viewPager.setCurrentItem(Integer.parseInt(position));
        ImageView imageView = (ImageView) findViewById(R.id.closeBtn);
        String theme = AppService.mobileitemtheme;
        // Only the exact value "light" selects ic_menu_dark. A null theme or any other value gets
        // ic_menu.
        if (theme != null && theme.equals("light")) {
            imageView.setImageResource(R.drawable.ic_menu_dark);
        } else {
            imageView.setImageResource(R.drawable.ic_menu);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    class PhotoGalleryItemAdapter extends PagerAdapter
    {
        LayoutInflater mLayoutInflater;
        private DisplayImageOptions options;

        PhotoGalleryItemAdapter(Context context) {
            this.mLayoutInflater = LayoutInflater.from(context);

            // Images are cached on disk only, not in memory. ImageScaleType.EXACTLY decodes each
            // bitmap scaled down to the target size.
            this.options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(android.R.color.transparent)
                    .showImageOnFail(android.R.color.transparent)
                    .showImageOnLoading(android.R.color.transparent)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view that instantiateItem returned is removed here when ViewPager drops the
            // page.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photoGalleryList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its root view, the same object that instantiateItem
            // returns.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View layoutView = mLayoutInflater.inflate(R.layout.photo_gallery_row, container, false);
            final ImageView imageView = (ImageView) layoutView.findViewById(R.id.image);
            // Attached before the bitmap arrives; update() after loading recalculates the zoom
            // bounds. Each page keeps its own attacher.
            final PhotoViewAttacher mAttacher = new PhotoViewAttacher(imageView);
            final ProgressBar progressBar = (ProgressBar) layoutView.findViewById(R.id.loading);
            TextView title = (TextView) layoutView.findViewById(R.id.title);
            title.setTextColor(Color.WHITE);
            title.setTypeface(App.font_light);
            title.setTextSize(20);
            title.setText(photoGalleryList.get(position).get("title"));

            // loadImage hands back a bitmap without binding it to a view, which is why
            // onLoadingComplete sets it on the ImageView itself.
            ImageLoader.getInstance().loadImage(photoGalleryList.get(position).get("url_image"), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    progressBar.setVisibility(View.GONE);
                    imageView.setImageBitmap(bitmap);
                    mAttacher.update();
                }

            });
            // PagerAdapter requires the page to be added to the container before it is returned as
            // its key.
            container.addView(layoutView, 0);
            return layoutView;
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved. After the activity is recreated, the starting page comes
            // from the intent's position again.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
    }
}
