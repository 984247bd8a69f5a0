/*
 * Fills list rows with friend-achievement entries, one AchievementFriendsItems per row from the
 * ArrayAdapter's item list. For each row, getView gets a view from getWorkingView, which recycles
 * or inflates one. It then gets a ViewHolder from getViewHolder, which caches the child views in
 * the row's tag. It copies four text values and the icon into those children. Icons are loaded
 * asynchronously through the application-wide ImageManager, using tags built by one
 * ImageTagFactory that the constructor sets up.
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
import com.cyrezo.muzikmuzik.object.AchievementFriendsItems;

public final class AchievementFriendsAdapter extends ArrayAdapter<AchievementFriendsItems> {

    public Context mContext;

    /**
     * Width and height, both 50, passed to ImageTagFactory for the icon requests.
     */
    private int SIZE = 50;
    private final int textViewResourceId;

    private ImageManager imageManager;
    private ImageTagFactory imageTagFactory;

    /**
     * textViewResourceId is the whole row layout inflated for new rows. The base class gets 0
     * because getView is overridden and never uses the base layout.
     */
    public AchievementFriendsAdapter(Context context, int textViewResourceId) {
        super(context, 0);

        this.textViewResourceId = textViewResourceId;
        mContext = context;

        imageManager = ApplicationGameCenter.getImageLoader();
        // avatar_default serves as both the loading placeholder and the error image, so a row
        // whose icon is missing or fails to load shows the default avatar.
        imageTagFactory = ImageTagFactory.getInstance(SIZE, SIZE, R.drawable.avatar_default);
        imageTagFactory.setErrorImageId(R.drawable.avatar_default);
        imageTagFactory.setSaveThumbnail(true);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View workingView = getWorkingView(convertView);

        final ViewHolder viewHolder = getViewHolder(workingView);

        final AchievementFriendsItems entry = this.getItem(position);

        viewHolder.nameGame.setText(entry.getName());
        viewHolder.company.setText(entry.getCompany());
        viewHolder.friends.setText(entry.getFriends());
        viewHolder.me.setText(entry.getMe());

        // The loader reads the request from the ImageView's tag, so the tag must be set before
        // load(). A recycled row gets a new tag, so its old icon request is replaced.
        final ImageTag tag = imageTagFactory.build(entry.getIcon());
        viewHolder.icon.setTag(tag);
        imageManager.getLoader().load(viewHolder.icon);

        return workingView;

    }

    private View getWorkingView(View convertView) {

        // A null convertView means the list has no row to recycle. The row is inflated without a
        // parent, so its root layout params are not applied.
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

        // A freshly inflated row has no ViewHolder tag, so its children are looked up once and
        // cached. Recycled rows reuse the cached holder and skip findViewById.
        if ((null == tag) || (tag instanceof ViewHolder == false)) {

            viewHolder = new ViewHolder();

            viewHolder.icon = (ImageView) workingView.findViewById(R.id.image_friends);
            viewHolder.nameGame = (TextView) workingView.findViewById(R.id.game_name_friends);
            viewHolder.company = (TextView) workingView.findViewById(R.id.company_friends);
            viewHolder.friends = (TextView) workingView.findViewById(R.id.friends_friends);
            viewHolder.me = (TextView) workingView.findViewById(R.id.me_friends);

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
