/*
 * Fills FullScreenImageActivity's ViewPager with one ImageView per ImageItem, loaded by Glide and
 * turned by the item's rotation. setImages copies the given list, so changes made to the caller's
 * list reach the pager only when they are passed in again. A tap on a page goes to
 * activity.toggleControls. refresh reads the pager and pageChangeListener from the activity to set
 * the title again.
 */
package com.qualeza.compassvault.Image;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.qualeza.compassvault.R;

import java.util.ArrayList;

import model.ImageItem;

/** The viewer's pages: each photo with its rotation; a tap shows or hides the controls. */
public class ImagePagerAdapter extends PagerAdapter {

    ArrayList<ImageItem> images = new ArrayList<>();
    FullScreenImageActivity activity;

    public ImagePagerAdapter(FullScreenImageActivity activity) {
        this.activity = activity;
    }

    public void setImages(ArrayList<ImageItem> images) {
        // Cleared and refilled, so this list is never the caller's own list.
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    /** Rebuilds the pages; a removal can keep the pager's index, so the title is set again for the page shown. */
    public void refresh() {
        notifyDataSetChanged();
        ViewPager pager = activity.findViewById(R.id.viewpagerImageSlide);
        // Called by hand because the pager fires onPageSelected only when its index changes.
        activity.pageChangeListener.onPageSelected(pager.getCurrentItem());
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is rebuilt on refresh, so a rotation or a removal shows at once. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = new ImageView(activity);
        // The rotation is applied to the view only; the file on disk is not changed.
        page.setRotation(images.get(position).getRotation());
        Glide.with(activity).load(images.get(position).getPath()).fitCenter().placeholder(R.drawable.loading).into(page);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.toggleControls();
            }
        });
        // The page must be added to the container before it is returned; isViewFromObject then
        // matches the returned object to that same view.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned as this page's key.
        container.removeView((View) object);
    }
}
