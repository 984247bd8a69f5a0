/*
 * Fills list rows with personal-achievement entries, each an AchievementPersonalItems from the
 * adapter's item list. getView recycles or inflates a row through getWorkingView. It fetches or
 * builds the cached ViewHolder through getViewHolder, then binds three text fields. It then hands
 * the icon to the shared ImageManager through an ImageTag from the factory set up in the
 * constructor. Row layout and child ids are fixed to the personal layout's views.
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
import com.cyrezo.muzikmuzik.object.AchievementPersonalItems;

public final class AchievementPersonalAdapter extends ArrayAdapter<AchievementPersonalItems> {

    public Context mContext;

    /**
     * Both dimensions of the requested icon thumbnail, 50 by 50, given to the tag factory.
     */
    private int SIZE = 50;
    private final int textViewResourceId;

    private ImageManager imageManager;
    private ImageTagFactory imageTagFactory;

    /**
     * The layout id given here is inflated for every new row. Passing 0 to the base is harmless,
     * since the overridden getView never uses the base class's own layout.
     */
    public AchievementPersonalAdapter(Context context, int textViewResourceId) {
        super(context, 0);

        this.textViewResourceId = textViewResourceId;
        mContext = context;

        imageManager = ApplicationGameCenter.getImageLoader();
        // One factory serves every row. Its default and error images are both avatar_default, and
        // thumbnails are saved so repeat loads can reuse them.
        imageTagFactory = ImageTagFactory.getInstance(SIZE, SIZE, R.drawable.avatar_default);
        imageTagFactory.setErrorImageId(R.drawable.avatar_default);
        imageTagFactory.setSaveThumbnail(true);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View workingView = getWorkingView(convertView);

        final ViewHolder viewHolder = getViewHolder(workingView);

        final AchievementPersonalItems entry = this.getItem(position);

        viewHolder.nameGame.setText(entry.getName());
        viewHolder.company.setText(entry.getCompany());
        viewHolder.achievement.setText(entry.getAchievement());

        // The tag is attached before load() because the loader takes the icon address and size
        // from the ImageView's tag. On a recycled row this overwrites the previous entry's
        // request.
        final ImageTag tag = imageTagFactory.build(entry.getIcon());
        viewHolder.icon.setTag(tag);
        imageManager.getLoader().load(viewHolder.icon);

        return workingView;

    }

    private View getWorkingView(View convertView) {

        // With nothing to recycle, a new row is inflated with a null parent, so it is not attached
        // here and its root layout params are not applied.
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

        // A tag that is absent or not a ViewHolder marks a row not yet prepared. Its four children
        // are found once and stored on the row, so later binds of the same view avoid
        // findViewById.
        if ((null == tag) || (tag instanceof ViewHolder == false)) {

            viewHolder = new ViewHolder();

            viewHolder.icon = (ImageView) workingView.findViewById(R.id.image_personal);
            viewHolder.nameGame = (TextView) workingView.findViewById(R.id.game_name_personal);
            viewHolder.company = (TextView) workingView.findViewById(R.id.company_personal);
            viewHolder.achievement = (TextView) workingView.findViewById(R.id.achievement_personal);

            workingView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) tag;

        }

        return viewHolder;

    }

    private static class ViewHolder {
        public TextView nameGame, company, achievement;
        public ImageView icon;
    }

}
