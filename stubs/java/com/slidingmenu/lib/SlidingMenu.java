// Stand-in for the SlidingMenu library (com.slidingmenu.lib), which is not on Maven Central.
// A FrameLayout holding two frames: the menu ("behind") frame and the content ("above") frame on
// top of it. When the menu is shown, the behind frame becomes visible and the content frame is
// shifted right so that only a strip of behindOffset pixels of it stays visible; a tap on that
// strip closes the menu again. No animation and no drag gestures.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	private FrameLayout mBehind;
	private FrameLayout mAbove;
	private View mMenu;
	private boolean mMenuShowing;
	private int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
		mBehindOffset = (int) (60 * context.getResources().getDisplayMetrics().density);

		mBehind = new FrameLayout(context);
		LayoutParams behindParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// the menu leaves room for the strip of content that stays visible
		behindParams.rightMargin = mBehindOffset;
		mBehind.setVisibility(View.GONE);
		addView(mBehind, behindParams);

		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Puts the view into the content area, replacing the previous content. */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	/** Puts the view into the menu area behind the content, replacing the previous menu. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
		mMenu = view;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/** Opens the menu. Without a menu view there is nothing to open and nothing happens. */
	public void showMenu() {
		if (mMenu == null)
			return;
		mMenuShowing = true;
		update();
	}

	public void showContent() {
		mMenuShowing = false;
		update();
	}

	public void toggle() {
		if (mMenuShowing)
			showContent();
		else
			showMenu();
	}

	private void update() {
		mBehind.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
		mAbove.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// the shift depends on the width, which is 0 until the first layout
		update();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// while the menu is open, touches on the visible strip of content belong to us
		if (mMenuShowing && ev.getX() >= getWidth() - mBehindOffset)
			return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMenuShowing && ev.getX() >= getWidth() - mBehindOffset) {
			if (ev.getAction() == MotionEvent.ACTION_UP)
				showContent();
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
