package com.cyrezo.muzikmuzik.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.main.ApplicationGameCenter;
import com.cyrezo.muzikmuzik.object.FriendsItemObject;

import java.util.ArrayList;

/**
 * List adapter for friends that is also Filterable. mData is what the list shows and
 * mOriginalValues is the unfiltered source. Both start as the same list that the caller passes in.
 */
public final class FriendsAdapter extends BaseAdapter implements Filterable {
		private final int textViewResourceId;
		public Context mContext;
		private final Object mLock = new Object();
		private ArrayFilter mFilter;
		private ArrayList<FriendsItemObject> mData;
		private ImageTagFactory imageTagFactory;
		private ImageManager imageManager;
		private int SIZE = 50;
		
		private static class ViewHolder {
			public TextView friendsName;
			public ImageView icon;
		}

		private ArrayList<FriendsItemObject> mOriginalValues;

		public FriendsAdapter(final Context context, final int textViewResourceId, ArrayList<FriendsItemObject> data) {
			this.textViewResourceId = textViewResourceId;
			this.mContext = context;
			this.imageManager = ApplicationGameCenter.getImageLoader();
			this.imageTagFactory = ImageTagFactory.getInstance(SIZE, SIZE,
					R.drawable.avatar_default);
			this.imageTagFactory.setErrorImageId(R.drawable.avatar_default);
			this.imageTagFactory.setSaveThumbnail(true);
			
			// mData and mOriginalValues point to one list object, so anything added through
			// addFriendsAdapter also becomes part of the unfiltered source until a filter swaps
			// mData.
			mData = data;
            mOriginalValues = data;
		}
		
		/**
		 * Adds to mData and then redraws. After a filter has run, mData is the filtered copy, so
		 * the new item is also added to mOriginalValues and stays after the next filter.
		 */
		public void addFriendsAdapter(FriendsItemObject item){
			synchronized (mLock) {
				if (mOriginalValues != mData)
					mOriginalValues.add(item);
			}
			mData.add(item);
			notifyDataSetChanged();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			View workingView = getWorkingView(convertView);
			ViewHolder viewHolder = getViewHolder(workingView);

			FriendsItemObject entry = getItem(position);

			/* Setup the ViewHolder and return it */
			
			viewHolder.friendsName.setText(entry.getDisplay());
			// The tag carries the icon URL plus the 50x50 size and the default avatar. The loader
			// reads the tag from the ImageView, so setTag has to run before load.
			ImageTag tag = imageTagFactory.build(entry.getIcon());
			viewHolder.icon.setTag(tag);
			imageManager.getLoader().load(viewHolder.icon);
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
		private View getWorkingView(final View convertView) {
			/* Try to get the current view out */
			View workingView = convertView;
			/* If the working view is null, inflate it */

			if (null == workingView) {
				// Inflation passes a null parent, so any layout params on the root of the row
				// layout are not applied.
				LayoutInflater inflater = (LayoutInflater) mContext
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
		private ViewHolder getViewHolder(final View workingView) {

			Object tag = workingView.getTag();
			ViewHolder viewHolder = null;

			/* Try to get the viewHolder back to avoid unnecessary rendering */
			if ((null == tag) || (!(tag instanceof ViewHolder))) {
				/* If we fail to get it, just re-render all objects */
				viewHolder = new ViewHolder();
				// The ids R.id.image and R.id.nameFriends have to exist in the layout passed as
				// textViewResourceId. If they are missing, the fields are null and getView throws.
				viewHolder.icon = ((ImageView) workingView.findViewById(R.id.image));
				viewHolder.friendsName = ((TextView) workingView.findViewById(R.id.nameFriends));
					
				// The font is loaded from assets only when a holder is built. Recycled rows keep
				// the typeface that is already set on them.
				Typeface type = Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto_Bold.ttf");
				viewHolder.friendsName.setTypeface(type);

				workingView.setTag(viewHolder);

			} else {
				/* If we get it, return it to re-set all the present objects */
				viewHolder = (ViewHolder) tag;
			}
			return viewHolder;
		}
		
		/**
		 * A single filter is created lazily and then reused for every call.
		 */
		public Filter getFilter() {
	        if (mFilter == null) {
	            mFilter = new ArrayFilter();
	        }
	        return mFilter;
	    }
		
		/**
		 * Matches when the lowercased display text starts with the prefix, or when any of its
		 * space-separated words does. For example, the prefix "jo" matches "Mary Jones" through
		 * "jones". Each item is added at most once.
		 */
		private class ArrayFilter extends Filter {
	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	            FilterResults results = new FilterResults();

	            // mOriginalValues is only null if the constructor was given null. In that case it
	            // falls back to a copy of mData.
	            if (mOriginalValues == null) {
	                synchronized (mLock) {
	                    mOriginalValues = new ArrayList<FriendsItemObject>(mData);
	                }
	            }

	            // An empty or null prefix returns a copy of every original item. It never returns
	            // the live list.
	            if (prefix == null || prefix.length() == 0) {
	                ArrayList<FriendsItemObject> list;
	                synchronized (mLock) {
	                    list = new ArrayList<FriendsItemObject>(mOriginalValues);
	                }
	                results.values = list;
	                results.count = list.size();
	            } else {
	                // Both sides are lowercased with the default locale, so the match ignores
	                // case.
	                String prefixString = prefix.toString().toLowerCase();

	                ArrayList<FriendsItemObject> values;
	                synchronized (mLock) {
	                    values = new ArrayList<FriendsItemObject>(mOriginalValues);
	                }

	                final int count = values.size();
	                final ArrayList<FriendsItemObject> newValues = new ArrayList<FriendsItemObject>();

	                for (int i = 0; i < count; i++) {
	                    final FriendsItemObject value = values.get(i);
	                    // A null display field here throws a NullPointerException on the filter
	                    // worker thread.
	                    String valueText = value.display.toLowerCase();

	                    // First match against the whole, non-splitted value
	                    if (valueText.startsWith(prefixString)) {
	                        newValues.add(value);
	                    } else {
	                        // split(" ") leaves empty strings where spaces repeat. An empty word
	                        // never matches a non-empty prefix, so those entries are harmless.
	                        final String[] words = valueText.split(" ");
	                        final int wordCount = words.length;

	                        // Start at index 0, in case valueText starts with space(s)
	                        for (int k = 0; k < wordCount; k++) {
	                            if (words[k].startsWith(prefixString)) {
	                                newValues.add(value);
	                                break;
	                            }
	                        }
	                    }
	                }

	                results.values = newValues;
	                results.count = newValues.size();
	            }

	            return results;
	        }

	        @SuppressWarnings("unchecked")
			@Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	            // From here on, mData is the filtered copy. Zero results calls
	            // notifyDataSetInvalidated instead of notifyDataSetChanged.
	            mData = (ArrayList<FriendsItemObject>) results.values;
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
	        }
	    }

		/**
		 * @see android.widget.ListAdapter#getCount()
		 */

		public int getCount() {

			return mData.size();
		}

		/**
		 * @see android.widget.ListAdapter#getItem(int)
		 */

		public FriendsItemObject getItem(final int position) {

			return mData.get(position);
		}

		/**
		 * @see android.widget.ListAdapter#getItemId(int)
		 */

		public long getItemId(final int position) {
			// The id is just the position, so ids change whenever the filter changes.
			return position;
		}
	}
