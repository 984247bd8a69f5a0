/*
 * Fills a list of categories from CategoryObject.CategoryItemObject entries in the adapter's item
 * list. getView reuses or inflates a row through getWorkingView. Through getViewHolder it obtains
 * a ViewHolder whose text views were looked up and given Roboto fonts once. It sets the category
 * name and clears the second line. It then asks the application's shared ImageManager to load the
 * icon described by an ImageTag from the constructor's factory.
 */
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
import com.cyrezo.muzikmuzik.main.ApplicationGameCenter;
import com.cyrezo.muzikmuzik.object.CategoryObject;

public final class CategoryAdapter extends ArrayAdapter<CategoryObject.CategoryItemObject> {

    public Context mContext;

    /**
     * Icon request size given to ImageTagFactory, 50 wide and 50 high.
     */
    private int SIZE = 50;
    private final int textViewResourceId;

    private ImageManager imageManager;
    private ImageTagFactory imageTagFactory;

    /**
     * The given layout id is inflated for new rows; 0 goes to the base because the overridden
     * getView never uses the base layout.
     */
    public CategoryAdapter(Context context, int textViewResourceId) {
        super(context, 0);

        this.textViewResourceId = textViewResourceId;
        mContext = context;

        imageManager = ApplicationGameCenter.getImageLoader();
        // avatar_default is both placeholder and error image, so categories without a loadable
        // icon still show an image.
        imageTagFactory = ImageTagFactory.getInstance(SIZE, SIZE, R.drawable.avatar_default);
        imageTagFactory.setErrorImageId(R.drawable.avatar_default);
        imageTagFactory.setSaveThumbnail(true);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View workingView = getWorkingView(convertView);

        final ViewHolder viewHolder = getViewHolder(workingView);

        CategoryObject.CategoryItemObject entry = this.getItem(position);

        viewHolder.categoryView.setText(entry.getName());

        // The second line is always cleared, so a recycled row never keeps text from an earlier
        // entry.
        viewHolder.categorySubView.setText("");

        // The loader reads its request from the ImageView's tag, so the tag is set before load().
        // This also replaces any request left on a recycled row.
        final ImageTag tag = imageTagFactory.build(entry.getIcon());
        viewHolder.icon.setTag(tag);
        imageManager.getLoader().load(viewHolder.icon);

        return workingView;

    }

    private View getWorkingView(View convertView) {

        // A null convertView means nothing to reuse. The row is inflated with no parent, so its
        // root layout params are not applied.
        if (convertView == null) {

            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            return inflater.inflate(textViewResourceId, null);

        } else {

            return convertView;

        }

    }

    private ViewHolder getViewHolder(View workingView) {

        final Object tag = workingView.getTag();
        ViewHolder viewHolder = null;

        // New rows lack a ViewHolder tag, so their views are found here once. Fonts are read from
        // assets only in this branch, which means once per inflated row rather than on every bind.
        // An asset missing from fonts/ makes createFromAsset fail here.
        if ((null == tag) || (tag instanceof ViewHolder == false)) {

            viewHolder = new ViewHolder();

            viewHolder.icon = (ImageView) workingView.findViewById(R.id.image);
            viewHolder.categoryView = (TextView) workingView.findViewById(R.id.nameCategories);
            viewHolder.categorySubView = (TextView) workingView.findViewById(R.id.samplePackage);

            Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto_Bold.ttf");
            Typeface type2 = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto_Regular.ttf");
            viewHolder.categoryView.setTypeface(type);
            viewHolder.categorySubView.setTypeface(type2);

            workingView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) tag;

        }

        return viewHolder;

    }

    private static class ViewHolder {
        public TextView categoryView, categorySubView;
        public ImageView icon;
    }

}
