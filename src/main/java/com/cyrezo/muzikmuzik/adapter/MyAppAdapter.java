/*
 * Adapts one list of Item rows into a list that mixes section headers and app entries, choosing
 * the row layout per item by isSection(). Headers fill a single bold title, while entries fill
 * title, author, status, rating and an icon loaded through the shared image loader. The
 * setScrolling flag is read on every getView call: while it is true, entries show the default
 * avatar instead of starting a download. The items list passed to the constructor is the one
 * getView, getCount and getItem read.
 */
package com.cyrezo.muzikmuzik.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.main.ApplicationGameCenter;
import com.cyrezo.muzikmuzik.object.Item;
import com.cyrezo.muzikmuzik.object.ItemEntryMyApp;
import com.cyrezo.muzikmuzik.object.ItemSectionMyApp;

import java.util.ArrayList;

public class MyAppAdapter extends ArrayAdapter<Item> {

	private Context context;
	private ArrayList<Item> items;
	private LayoutInflater vi;
	private ImageTagFactory imageTagFactory;
	private ImageManager imageManager;
	private int SIZE = 50;
	private boolean isScrolling = false;

	public MyAppAdapter(Context context, ArrayList<Item> items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;
		// The inflater is fetched once here and reused for every row inflated in getView.
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageManager = ApplicationGameCenter.getImageLoader();
		// Icons are requested at 50 by 50, and the default avatar serves both while loading and
		// when loading fails.
		this.imageTagFactory = ImageTagFactory.getInstance(SIZE, SIZE,
				R.drawable.avatar_default);
		this.imageTagFactory.setErrorImageId(R.drawable.avatar_default);
		this.imageTagFactory.setSaveThumbnail(true);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The list does not recycle these views.
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean hasStableIds() {
		// getItemId returns the position, so the ids are not stable.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		final Item i = items.get(position);
		// A null item falls through and returns convertView unchanged, which may itself be null.
		if (i != null) {

			if (i.isSection()) {
				final ItemSectionMyApp si = (ItemSectionMyApp) i;

				HeaderViewHolder hv;

				if (v == null) {
					v = vi.inflate(R.layout.myapp_headerrow_list, null);
					Typeface type = Typeface.createFromAsset(
							context.getAssets(),
							"fonts/Roboto_Bold.ttf");
					// Clearing the listeners and long-click flag keeps header rows from reacting
					// to taps like entry rows.
					v.setOnClickListener(null);
					v.setOnLongClickListener(null);
					v.setLongClickable(false);

					hv = new HeaderViewHolder();
					hv.Title = (TextView) v.findViewById(R.id.txtHeader);
					hv.Title.setTypeface(type);
					v.setTag(hv);
				} else {
					hv = (HeaderViewHolder) v.getTag();
				}

				hv.Title.setText(si.getTitle());

			} else {
				final ItemEntryMyApp ei = (ItemEntryMyApp) i;

				ItemViewHolder iv;

				if (v == null) {
					v = vi.inflate(R.layout.myapp_item_list, null);
					iv = new ItemViewHolder();
					
					Typeface type = Typeface.createFromAsset(
							context.getAssets(),
							"fonts/Roboto_Bold.ttf");
					Typeface type2 = Typeface.createFromAsset(
							context.getAssets(),
							"fonts/Roboto_Regular.ttf");
		
					iv.Title = (TextView) v.findViewById(R.id.title);
					iv.Title.setTypeface(type);
					iv.Developer = (TextView) v.findViewById(R.id.artist);
					iv.Developer.setTypeface(type2);
					iv.status = (TextView) v.findViewById(R.id.statusupdate);
					iv.status.setTypeface(type);
					iv.icon = (ImageView) v.findViewById(R.id.list_image);
					iv.rate = (RatingBar) v.findViewById(R.id.ratingBar);
				
				} else {

					iv = (ItemViewHolder) v.getTag();
				}

				// findViewById returns null when the inflated layout has no view with that id, so
				// each text field is set only if it was found.
				if (iv.Title != null) {
					iv.Title.setText(ei.getTitle());
				}

				if (iv.Developer != null) {
					iv.Developer.setText(ei.getAuthor());
				}
				
				if (iv.status != null) {
					iv.status.setText(ei.getStatus());
				}

				// The tag is built and attached even while scrolling, so the icon view already
				// carries its URL when a later pass calls load.
				ImageTag tag = imageTagFactory.build(ei.getIcon());
				Log.d("MyAppAdapter","" + ei.getIcon());
				iv.icon.setTag(tag);
				
				// While scrolling, the placeholder is shown and no request is made; the real icon
				// appears only when getView runs again with the flag false.
				if (!isScrolling) {
					imageManager.getLoader().load(iv.icon);
				}else{
					iv.icon.setImageResource((R.drawable.avatar_default));
				}

				
				
				if (iv.rate != null) {
					iv.rate.setRating(ei.getRate());
				}
			}
		}
		return v;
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
		this.isScrolling = isScrolling;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the list draws nothing rather than failing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Item getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, which is why hasStableIds returns false.
		return position;
	}

	private static class HeaderViewHolder {
		public TextView Title;
	}

	private static class ItemViewHolder {
		public ImageView icon;
		public TextView Title;
		public TextView status;
		public TextView Developer;
		public RatingBar rate;
	}
}
