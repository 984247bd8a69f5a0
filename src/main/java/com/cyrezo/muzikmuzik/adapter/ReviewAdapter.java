package com.cyrezo.muzikmuzik.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyrezo.muzikmuzik.R;
import com.cyrezo.muzikmuzik.object.ReviewList;

/**
 * Review rows for ReviewList entries. super is passed 0 because getView inflates
 * textViewResourceId.
 */
public final class ReviewAdapter extends ArrayAdapter<ReviewList> {
		private final int textViewResourceId;
		public Context mContext;

		private Typeface type;
		private static class ViewHolder {
			public TextView commentator;
			public TextView commentDate;
			public RatingBar rating;
			public TextView comment;
		}

		public ReviewAdapter(final Context context, final int textViewResourceId) {
			super(context, 0);
			this.textViewResourceId = textViewResourceId;
			mContext = context;
			// One bold typeface is loaded once and applied to every text field of each row.
			this.type = Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto_Bold.ttf");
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

			ReviewList entry = getItem(position);

			/* Setup the ViewHolder and return it */
			
			viewHolder.commentator.setText(entry.getCommentator());
			viewHolder.commentator.setTypeface(type);
			
			// Formatting with "%s" turns the date into its string form, or "null" when the date is
			// null.
			String formattedSubTitle = String.format("%s", entry.getCommentDate());
			viewHolder.commentDate.setText(formattedSubTitle);
			viewHolder.commentDate.setTypeface(type);
			
			viewHolder.comment.setText(entry.getComment());
			viewHolder.comment.setTypeface(type);
			
			// The rating is passed straight to the RatingBar, which applies its own step and
			// clamping.
			viewHolder.rating.setRating(entry.getRating());
			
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
		private ViewHolder getViewHolder(final View workingView) {

			Object tag = workingView.getTag();
			ViewHolder viewHolder = null;

			/* Try to get the viewHolder back to avoid unnecessary rendering */
			if ((null == tag) || (!(tag instanceof ViewHolder))) {
				/* If we fail to get it, just re-render all objects */
				viewHolder = new ViewHolder();
				// These ids must exist in the layout passed as textViewResourceId, or getView
				// throws when it binds.
				viewHolder.commentator = (TextView) workingView.findViewById(R.id.nameCommentator);
				viewHolder.commentDate = (TextView) workingView.findViewById(R.id.commentDate);
				viewHolder.rating = (RatingBar) workingView.findViewById(R.id.ratingComment);
				viewHolder.comment = (TextView) workingView.findViewById(R.id.comment);

				workingView.setTag(viewHolder);

			} else {
				/* If we get it, return it to re-set all the present objects */
				viewHolder = (ViewHolder) tag;
			}
			return viewHolder;
		}
	}
