/*
 * Fills the author header of a post inside a list row: circular portrait, name, date, optional
 * role and a follow button. The logged-in user's id is read once when the holder is built. Each
 * inject compares it with the entry's user id and hides the follow button on the user's own posts.
 * Portrait and follow taps go to two optional listeners passed with each inject, along with the
 * row position the caller supplies.
 */
package com.syromex.tianmei.ui.main.explore.dynamics.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.syromex.tianmei.R;
import com.syromex.tianmei.common.listener.OnItemClickListener;
import com.syromex.tianmei.ui.main.explore.dynamics.adapter.DynamicAdapter;
import com.syromex.tianmei.utils.SpManager;
import com.syromex.tianmei.utils.Utils;

public class ViewHolderForRole {

    private Context mContext;

    private ImageView portrait;
    private TextView actionFollow;
    private TextView date;
    private TextView name;
    private TextView role;

    private CircleCrop transform;
    private String userIdOfMine;

    public ViewHolderForRole(@NonNull View itemView) {
        mContext = itemView.getContext();

        portrait = (ImageView) itemView.findViewById(R.id.portrait);
        actionFollow = (TextView) itemView.findViewById(R.id.action_follow);
        date = (TextView) itemView.findViewById(R.id.date);
        name = (TextView) itemView.findViewById(R.id.name);
        role = (TextView) itemView.findViewById(R.id.role);

        transform = new CircleCrop();
        // The stored login id is an int and is turned into a string so it can be compared as text
        // with the entry's user id; it is read only here, once per holder.
        userIdOfMine = String.valueOf(SpManager.getInstance().getInt("LOGIN_ID"));
    }

    public void inject(final DynamicAdapter.Dummy dummy, final int position,
                       @Nullable OnItemClickListener<DynamicAdapter.Dummy> onPortraitClick,
                       @Nullable OnItemClickListener<DynamicAdapter.Dummy> onActionFollowClick) {
        // A non-empty portrait URL is loaded with a placeholder; a null or empty one falls back to
        // the bundled default image, and both are cropped to a circle.
        if (dummy.getPortrait() != null && !dummy.getPortrait().equals("")) {
            Glide.with(mContext)
                    .load(dummy.getPortrait())
                    .transform(transform)
                    .placeholder(R.mipmap.holder_portrait_default)
                    .into(portrait);
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.holder_portrait_default_skyworth)
                    .fallback(R.mipmap.holder_portrait_default_skyworth)
                    .transform(transform)
                    .into(portrait);
        }

        boolean hasFollowed = dummy.hasFollowed();
        // TextUtils.equals treats two nulls as equal and a single null as unequal.
        boolean isMine = TextUtils.equals(userIdOfMine, dummy.getUserId());
        actionFollow.setVisibility(isMine ? View.GONE : View.VISIBLE);
        // Text, colour and border are updated only when the button is shown.
        if(!isMine) {
            actionFollow.setText(hasFollowed ? R.string.action_has_followed : R.string.action_follow);
            actionFollow.setTextColor(ContextCompat.getColor(mContext, hasFollowed ? R.color.colorLight : R.color.colorPrimaryLight));
            actionFollow.setBackgroundResource(hasFollowed ? R.drawable.bg_action_border_gray : R.drawable.bg_action_border_light_blue);
        }

        date.setText(Utils.checkString(dummy.getDate()));
        name.setText(Utils.checkString(dummy.getName()));

        String roleString = dummy.getRole();
        // INVISIBLE, unlike GONE, keeps the space the label takes in the layout.
        role.setVisibility(TextUtils.isEmpty(roleString) ? View.INVISIBLE : View.VISIBLE);
        role.setText(Utils.checkString(roleString));

        // Listeners are set again on every inject, replacing those of the entry previously shown
        // in this row; a null listener makes the tap do nothing.
        portrait.setOnClickListener(v -> {
            if (onPortraitClick != null) {
                onPortraitClick.onClick(v, position, dummy);
            }
        });

        actionFollow.setOnClickListener(v -> {
            if (onActionFollowClick != null) {
                onActionFollowClick.onClick(v, position, dummy);
            }
        });
    }
}
