/*
 * Shows User objects as rows with a name and an avatar. usersList keeps the full set passed to
 * setItems, while the ArrayAdapter's own items hold what is currently shown. The filter matches
 * names against usersList and publishes the matches as the visible items, so narrowing never loses
 * the full set. Users with ID 0 are disabled and dimmed. Each row's avatar is an initials or icon
 * drawable, which Picasso replaces with the user's photo when one is set.
 */
package com.ralderio.evh.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.ralderio.evh.model.User;
import com.ralderio.evh.util.TextUtils;
import com.ralderio.evh.views.CircleTransform;
import com.squareup.picasso.Picasso;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserAdapter extends ArrayAdapter<User> {

    /**
     * The full, unfiltered list the filter reads from; it is kept by reference, so the caller's
     * later changes to it show in later filter results.
     */
    private List<User> usersList;

    public UserAdapter(Context context) {
        super(context, R.layout.adapter_item_user_selection, R.id.tvName);
        usersList = new ArrayList<>();
    }

    public UserAdapter(Context context, List<User> users) {
        super(context, R.layout.adapter_item_user_selection, R.id.tvName);
        setItems(users);
    }

    public void setItems(List<User> list) {
        if(list == null){
            list = new ArrayList<>();
        }
        usersList = list;
        // Turning notification off stops clear and addAll from each refreshing the list; the
        // single notifyDataSetChanged afterwards refreshes once and turns notification back on.
        super.setNotifyOnChange(false);
        super.clear();
        super.addAll(usersList);
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // A user whose ID is 0 is shown but cannot be selected.
        return getItemId(position) != 0;
    }

    @Override
    public long getItemId(int position) {
        // The ID is narrowed to int before being returned as long.
        return getItem(position).getId().intValue();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View mView = super.getDropDownView(position, convertView, parent);
        UserViewHolder viewHolder = new UserViewHolder(mView);
        viewHolder.bind(getItem(position), position);
        mView.setAlpha(isEnabled(position) ? 1 : 0.5f);
        return mView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View mView = super.getView(position, convertView, parent);
        UserViewHolder viewHolder = new UserViewHolder(mView);
        viewHolder.bind(getItem(position), position);
        // The avatar's selected state mirrors the row's checked state, but only in a ListView in
        // multiple-choice mode.
        if(parent instanceof ListView) {
            ListView lvList = (ListView) parent;
            if(lvList.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                viewHolder.ivPicture.setSelected(lvList.isItemChecked(position));
            }
        }
        // Alpha is reset on every call because rows are recycled.
        mView.setAlpha(isEnabled(position) ? 1 : 0.5f);
        return mView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterString;
                if (constraint == null) {
                    filterString = "";
                } else {
                    // Example: "  Ann " becomes "ann", which matches "Joanna"; an empty query
                    // publishes every user.
                    filterString = constraint.toString().trim().toLowerCase();
                }

                FilterResults filterResults = new FilterResults();
                ArrayList<User> filterList = new ArrayList<>();
                if(filterString.length() == 0) {
                    filterList.addAll(usersList);
                } else {
                    for (User user : usersList) {
                        if (user.getName().toLowerCase(Locale.getDefault()).contains(filterString)) {
                            filterList.add(user);
                        }
                    }
                }
                filterResults.values = filterList;
                filterResults.count = filterList.size();
                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the visible items with the matches; usersList itself is not changed.
                clear();
                addAll((ArrayList<User>) results.values);
            }
        };
    }

    class UserViewHolder{
        AppCompatTextView tvName;
        AppCompatImageView ivPicture;

        public UserViewHolder(View mView) {
            tvName = mView.findViewById(R.id.tvName);
            ivPicture = mView.findViewById(R.id.ivPicture);
        }

        public void bind(User item, int position) {
            tvName.setText(item != null ? item.getName() : "");
            setUserPic(ivPicture, item);
        }

        private void setUserPic(AppCompatImageView ivPicture, User user) {
            Drawable drawable;
            // Initials are used only for a non-null user with a nonzero ID and a first name. For
            // example, "Ada"/"Lovelace" gives "AL", and ColorGenerator keys the color on that
            // text, so the same initials always get the same color.
            if (user != null && user.getId().intValue() != 0 && user.getFirstName() != null && !user.getFirstName().isEmpty()) {
                // Initials avatar from first and last name
                StringBuilder str = new StringBuilder();
                str.append(user.getFirstName().charAt(0)).append("");
                if (TextUtils.isNotNull(user.getLastName())) {
                    str.append(user.getLastName().charAt(0));
                }
                String text = str.toString();
                drawable = TextDrawable
                        .builder()
                        .round()
                        .build(text,
                                ColorGenerator.MATERIAL.getColor(text)
                        );
            } else {
                // mutate keeps the white tint from affecting other users of the shared drawable.
                drawable = ivPicture.getResources().getDrawable(R.drawable.ic_hello_user).mutate();
                DrawableCompat.setTint(drawable, Color.WHITE);
            }
            // A photo still loading for the row's previous user would land on this one
            Picasso.get().cancelRequest(ivPicture);
            ivPicture.setImageDrawable(drawable);
            // photoUri takes precedence over photoUrl. The chosen photo is resized to 150×150,
            // center-cropped and circled, and the fallback drawable shows while it loads and if it
            // fails.
            if (TextUtils.isNotNull(user.getPhotoUri())) {
                Picasso.get()
                        .load(Uri.parse(user.getPhotoUri()))
                        .resize(150, 150)
                        .centerCrop()
                        .transform(new CircleTransform())
                        .placeholder(drawable)
                        .error(drawable)
                        .into(ivPicture);
            } else if (TextUtils.isNotNull(user.getPhotoUrl())) {
                Picasso.get()
                        .load(Uri.parse(user.getPhotoUrl()))
                        .resize(150, 150)
                        .centerCrop()
                        .transform(new CircleTransform())
                        .placeholder(drawable)
                        .error(drawable)
                        .into(ivPicture);
            }
        }
    }
}
