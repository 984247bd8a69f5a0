package com.cyrezo.muzikmuzik.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.utils.LINK;
import com.cyrezo.muzikmuzik.main.ApplicationGameCenter;
import com.cyrezo.muzikmuzik.object.LaguDetailObject;

import java.util.Random;

/**
 * Grid cells for song detail objects. super is passed 0 because getView inflates
 * textViewResourceId itself.
 */
public final class GridAdapter extends ArrayAdapter<LaguDetailObject> {
		private final int textViewResourceId;
		public Context mContext;
		private boolean isScrolling = false;

		private Typeface type,type2;
		private ImageTagFactory imageTagFactory;
		private ImageManager imageManager;
		private int SIZE = 50;

		private static class ViewHolder {
			public TextView titleView;
			public TextView subTitleView;
			public ImageView imageView;
			public TextView priceView;
		}

		public GridAdapter(final Context context, final int textViewResourceId) {
			super(context, 0);
			this.textViewResourceId = textViewResourceId;
			this.mContext = context;
			
			// Both typefaces are loaded once here and set on every bind, which keeps recycled
			// cells consistent.
			this.type = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto_Bold.ttf");
			this.type2 = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto_Regular.ttf");

			int min = 0;
			int max = 10;

			Random r = new Random();
			// The value is in the range 0 to 9, and it is never read.
			int i1 = r.nextInt(max - min) + min;
			
			this.imageManager = ApplicationGameCenter.getImageLoader();
			// Covers are 50x50. The red gradation drawable is shown both while loading and on
			// error.
			this.imageTagFactory = ImageTagFactory.getInstance(SIZE, SIZE,
					R.drawable.icon_square_redgradation);
			
			
			this.imageTagFactory.setErrorImageId(R.drawable.icon_square_redgradation);
			this.imageTagFactory.setSaveThumbnail(true);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			View workingView = getWorkingView(convertView, position);
			ViewHolder viewHolder = getViewHolder(workingView, position);

			LaguDetailObject entry = getItem(position);

			/* Setup the ViewHolder and return it */
			
			viewHolder.titleView.setText(entry.getJudul());
			viewHolder.titleView.setTypeface(type);
			
			// A subtitle of "By Artist". A null artist gives "By null".
			String formattedSubTitle = String.format("By %s", entry.getArtist());
			viewHolder.subTitleView.setText(formattedSubTitle);
			viewHolder.subTitleView.setTypeface(type2);
			
			String harga  =entry.getHarga();
			// The price string "0" shows Free and anything else gets an "HK$" prefix. A null harga
			// throws here.
			if(harga.equals("0")){
				viewHolder.priceView.setText("Free");
			}
			else{
				viewHolder.priceView.setText("HK$"+ harga);
			}
			viewHolder.priceView.setTypeface(type);
			
			// The cover path is appended to a fixed server base. The tag must be set before load,
			// because the loader reads it from the view.
			ImageTag tag = imageTagFactory.build(LINK.BASE_URI+entry.getPathCover());
			viewHolder.imageView.setTag(tag);
			imageManager.getLoader().load(viewHolder.imageView);

			return workingView;
		}

		/**
		 * Try to get the current view out, if it is null, then we just
		 * inflate it.
		 * 
		 * @param convertView
		 *            tentative viewview that will be displayed
		 * @return the suggest method {@link #getView(int, View, ViewGroup)} will
		 *         work with.
		 */
		private View getWorkingView(final View convertView, final int position) {
			/* Try to get the current view out */
			View workingView = convertView;
			/* If the working view is null, inflate it */

			if (null == workingView) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				workingView = inflater.inflate(textViewResourceId, null);

			}

			return workingView;
		}

		/**
		 * Try to get the ViewHolder back to avoid unnecessary rendering, if it
		 * is null, then we just re-render all objects
		 * 
		 * @param workingView
		 *            the view will be used for next step
		 * @return the holder we return then we will re-set all the present objects
		 */
		private ViewHolder getViewHolder(final View workingView,
				final int position) {

			Object tag = workingView.getTag();
			ViewHolder viewHolder = null;

			/* Try to get the viewHolder back to avoid unnecessary rendering */
			if ((null == tag) || (!(tag instanceof ViewHolder))) {
				/* If we fail to get it, just re-render all objects */
				viewHolder = new ViewHolder();
				// These ids must exist in the inflated layout, or the setText calls in getView
				// throw.
				viewHolder.titleView = (TextView) workingView.findViewById(R.id.namePackage);
				viewHolder.subTitleView = (TextView) workingView.findViewById(R.id.companyPackage);
				viewHolder.imageView = (ImageView) workingView.findViewById(R.id.image);
				viewHolder.priceView = (TextView) workingView.findViewById(R.id.pricePackage);

				workingView.setTag(viewHolder);

			} else {
				/* If we get it, return it to re-set all the present objects */
				viewHolder = (GridAdapter.ViewHolder) tag;
			}
			return viewHolder;
		}

		/**
		 * @return the isScrolling
		 */
		public boolean isScrolling() {
			return isScrolling;
		}

		/**
		 * @param isScrolling
		 *            the isScrolling to set
		 */
		public void setScrolling(boolean isScrolling) {
			// This is stored but never read in this adapter, and loading still happens while
			// scrolling.
			this.isScrolling = isScrolling;
		}
	}
