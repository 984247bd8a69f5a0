/*
 * Fills ranking list rows from AchievementRankItems in the adapter's item list. getView takes a
 * recycled row or inflates a new one via getWorkingView. It gets that row's cached ViewHolder via
 * getViewHolder and writes name, company, points and game into it. It then requests the icon from
 * the application's shared ImageManager using an ImageTag from the constructor's factory.
 * Recycling relies on the ViewHolder stored as each row's tag.
 */
package com.cyrezo.muzikmuzik.adapter;

import android.content.Context;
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
import com.cyrezo.muzikmuzik.object.AchievementRankItems;

public final class AchievementRankAdapter extends ArrayAdapter<AchievementRankItems> {

    public Context mContext;

    /**
     * Requested icon size, 50 for both width and height, used when building image tags.
     */
    private int SIZE = 50;
    private final int textViewResourceId;

    private ImageManager imageManager;
    private ImageTagFactory imageTagFactory;

    /**
     * textViewResourceId names the row layout inflated when no view can be recycled. The base
     * adapter receives 0 because its layout is never used by the overridden getView.
     */
    public AchievementRankAdapter(Context context, int textViewResourceId) {
        super(context, 0);

        this.textViewResourceId = textViewResourceId;
        mContext = context;

        imageManager = ApplicationGameCenter.getImageLoader();
        // Missing or failed icons fall back to avatar_default, which is also shown while loading.
        // Saved thumbnails let the loader reuse scaled images.
        imageTagFactory = ImageTagFactory.getInstance(SIZE, SIZE, R.drawable.avatar_default);
        imageTagFactory.setErrorImageId(R.drawable.avatar_default);
        imageTagFactory.setSaveThumbnail(true);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View workingView = getWorkingView(convertView);

        final ViewHolder viewHolder = getViewHolder(workingView);

        final AchievementRankItems entry = this.getItem(position);

        viewHolder.nameGame.setText(entry.getName());
        viewHolder.company.setText(entry.getCompany());
        // The holder fields named friends and me hold the point and game values for this layout,
        // matching the point_rank and game_rank views looked up in getViewHolder.
        viewHolder.friends.setText(entry.getPoint());
        viewHolder.me.setText(entry.getGame());

        // Setting the tag first is required because the loader reads what to fetch from the
        // ImageView's tag. A recycled row's stale request is replaced by this one.
        final ImageTag tag = imageTagFactory.build(entry.getIcon());
        viewHolder.icon.setTag(tag);
        imageManager.getLoader().load(viewHolder.icon);

        return workingView;

    }

    private View getWorkingView(View convertView) {

        // Null means there is no old row to reuse, so the layout is inflated without a parent and
        // its root layout params are ignored.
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

        // Only rows lacking a ViewHolder tag, which means newly inflated ones, pay for the four
        // findViewById calls. The result is stored as the tag for reuse on later binds.
        if ((null == tag) || (tag instanceof ViewHolder == false)) {

            viewHolder = new ViewHolder();

            viewHolder.icon = (ImageView) workingView.findViewById(R.id.image_rank);
            viewHolder.nameGame = (TextView) workingView.findViewById(R.id.game_name);
            viewHolder.company = (TextView) workingView.findViewById(R.id.company_rank);
            viewHolder.friends = (TextView) workingView.findViewById(R.id.point_rank);
            viewHolder.me = (TextView) workingView.findViewById(R.id.game_rank);

            workingView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) tag;

        }

        return viewHolder;

    }

    private static class ViewHolder {
        public TextView nameGame, company, friends, me;
        public ImageView icon;
    }

}
