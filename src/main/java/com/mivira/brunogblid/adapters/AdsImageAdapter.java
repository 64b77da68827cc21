/*
 * Binds a list of Banner items to square image cells, loading each banner's URL through one
 * ImageLoader created per adapter. Cells are recycled through a ViewHolder kept in the view's tag,
 * and setData swaps in the whole list at once.
 */
package com.mivira.brunogblid.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivira.brunogblid.Model.Banner;
import com.mivira.brunogblid.R;
import com.mivira.brunogblid.Utils.DeviceUtil;
import com.mivira.brunogblid.imageloader.ImageLoader;
import com.mivira.brunogblid.widgets.SquareImageView;

import java.util.ArrayList;
import java.util.List;

public class AdsImageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts as an empty list so getCount returns 0 before setData is called.
	 */
	private List<Banner> mBannerImages = new ArrayList<Banner>();
	private ImageLoader mImageLoader;
	private static int sScreenWidth;

	public AdsImageAdapter(Activity ctx) {
		mContext = ctx;
		mImageLoader = new ImageLoader(mContext);
		sScreenWidth = DeviceUtil.getWidth(ctx);
	}

	/**
	 * Keeps the caller's list reference as is; a null list makes getCount and getItem throw
	 * NullPointerException.
	 */
	public void setData(List<Banner> banners) {
		mBannerImages = banners;
	}

	@Override
	public int getCount() {
		return mBannerImages.size();
	}

	@Override
	public Banner getItem(int position) {
		return mBannerImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Only a fresh cell is inflated and looked up; a recycled one reuses the holder stored in
		// its tag.
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(mContext);
			convertView = li.inflate(R.layout.square_imageview, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.imgBanner = (SquareImageView) convertView
					.findViewById(R.id.img_banner);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// A null URL loads nothing and clears the cell, so a recycled cell drops the previous
		// banner's picture.
		String url = getItem(position).getUrlResource();

		if (url != null) {
			mImageLoader.displayImage(url, viewHolder.imgBanner);
		} else {
			viewHolder.imgBanner.setImageDrawable(null);
		}

		return convertView;
	}

	static class ViewHolder {
		SquareImageView imgBanner;
	}

}
