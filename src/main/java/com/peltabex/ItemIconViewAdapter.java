/*
 * Supplies square icon views for the items of whichever category is currently showing in the
 * shared model data. getCount and getView both read the item list from Models on every call, so
 * changing the showing category and then calling notifyDataSetChanged is enough to swap the
 * contents. Each icon gets one of four backgrounds: empty, in use, unlocked or locked. The lock
 * depends on the item's position and on an unlock flag that refreshLockState caches and that the
 * constructor sets first.
 */
package com.peltabex;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peltabex.data.GameAssets;
import com.peltabex.data.Models;
import com.peltabex.data.type.ModelItem;
import com.peltabex.util.BitmapCache;
import com.ironsource.mobilcore.MobileCoreClient;

import syvinex.girl.wedding.R;

public class ItemIconViewAdapter extends BaseAdapter {

	private Activity activity;
    private BitmapCache bitmapCache = null;
	/**
	 * Icons take 90% of the cell size passed in, so a subViewSize of 100 gives icons of 90 by 90
	 * pixels.
	 */
	private int imageViewSize = 0;
    /**
     * Cached result of MobileCoreClient.hasUnlocked; only refreshLockState updates it, so the lock
     * look can lag until that method runs again.
     */
    private boolean _unlock_flag = false;
	public ItemIconViewAdapter(Activity activity, int subViewSize) {
		this.activity = activity;
		bitmapCache = BitmapCache.getSharedBitmapCache(activity);
		imageViewSize = (int) (0.9*subViewSize);
        refreshLockState();
	}

	public int getCount() {
		return Models.getSharedModels(activity).getCurrentModelData().getshowingCateItems().size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

    // builds or reuses the icon view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout imageLayout;
		ImageView imageView;
		SparseArray<ModelItem> currentList = Models.getSharedModels(activity).getCurrentModelData()
				.getshowingCateItems();

        if (convertView == null) { // if it's not recycled, initialize some attributes
			imageLayout = new LinearLayout(activity);
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(imageViewSize, imageViewSize));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(16, 16, 16, 16);
			// The tag lets a recycled layout find its ImageView again through findViewWithTag,
			// which compares the boxed tag with equals.
			imageView.setTag(-234);
			imageLayout.addView(imageView);
		} else {
			imageLayout = (LinearLayout) convertView;
			imageView = (ImageView) imageLayout.findViewWithTag(-234);
			// Clearing the old bitmap keeps a recycled view from showing the previous item's icon
			// while the new one loads.
			imageView.setImageBitmap(null);
		}

        // valueAt picks the entry at this position in key order, not the entry whose key equals
        // the position.
        ModelItem item = currentList.valueAt(position);
        // index -1 marks the empty item
        if(item.getIndex() == -1) {
            imageView.setBackgroundResource(R.drawable.footer_detail_item_bg_null);
            bitmapCache.loadBitmap(GameAssets.NULL_IMAGE_ICON, imageView);
        } else {
            if (item.getIndex() == Models.getSharedModels(activity).getCurrentModelData().getShowingCategoryInUsedItem().getIndex()) {
                imageView.setBackgroundResource(R.drawable.footer_detail_item_bg_sel);
            } else if (!(position > 3) || _unlock_flag) {
                imageView.setBackgroundResource(R.drawable.footer_detail_item_bg);
            } else {
                imageView.setBackgroundResource(R.drawable.footer_detail_item_bg_lock);
            }
            bitmapCache.loadBitmap(Models.getSharedModels(activity).getCurrentModelData().getItemIconPath(item), imageView);
        }

		return imageLayout;
	}

    public void refreshLockState() {
        _unlock_flag = MobileCoreClient.hasUnlocked(activity);
        this.notifyDataSetChanged();
    }
}
