/*
 * Builds its popup once, in the constructor: a horizontal LinearLayout inside a focusable,
 * wrap-content PopupWindow. addActionItem appends a TextView per item and fixes that item's index.
 * A tap reports the index and action id to the click listener, then dismisses the window. The
 * window's own dismiss callback then calls the dismiss listener, so every close, tap or not,
 * reaches it.
 */
package com.cyrezo.muzikmuzik.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup of action items shown by an anchor view. A tap on an item tells the listener and
 * closes the popup.
 */
public class QuickAction {

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private Context mContext;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	private List<PopupMenuActionItem> mActionItems = new ArrayList<PopupMenuActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;

	public QuickAction(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.HORIZONTAL);
		// Focusable, so the window takes input while it is shown.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setOutsideTouchable(true);
		// The listener is read at dismiss time, so it may be set after construction or left null.
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mDismissListener != null)
					mDismissListener.onDismiss();
			}
		});
	}

	public void addActionItem(final PopupMenuActionItem action) {
		// pos is the list size before adding, which is the item's index. The first item gets 0 and
		// the third gets 2, and getActionItem(pos) returns it.
		final int pos = mActionItems.size();
		mActionItems.add(action);

		TextView item = new TextView(mContext);
		item.setText(action.getTitle());
		// The icon goes in the top slot, above the title. A null icon leaves the title alone.
		item.setCompoundDrawablesWithIntrinsicBounds(null, action.getIcon(), null, null);
		item.setPadding(20, 10, 20, 10);
		item.setClickable(true);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read at tap time, so the listener can be set after items are added. With none
				// set, a tap only dismisses.
				if (mItemClickListener != null)
					mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
				mWindow.dismiss();
			}
		});
		mTrack.addView(item);
	}

	public PopupMenuActionItem getActionItem(int index) {
		// An index not yet added throws IndexOutOfBoundsException.
		return mActionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void show(View anchor) {
		// Opens below the anchor view.
		mWindow.showAsDropDown(anchor);
	}
}
