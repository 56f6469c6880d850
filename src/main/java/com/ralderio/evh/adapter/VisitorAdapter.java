/*
 * Shows visitor leads as cards in a ListView and keeps a full source list apart from the rows
 * currently shown. setItems loads both lists. The filter narrows only the shown rows, and
 * selection, removal and the bulk updates all address visitors by shown position. Bulk actions
 * change the Visitor object, save it through DBHandler, and some of them also refresh the list.
 * getView lets ArrayAdapter inflate or reuse the row, then fills it through a fresh ViewHolder
 * that reads the adapter's selection, childEnable and isCalendarScreen state.
 */
package com.ralderio.evh.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.hellodial.LeadInfoActivity;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.model.User;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.TextUtils;
import com.ralderio.evh.views.CircleTransform;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;
import com.pelrivel.RichTextView;
import com.squareup.picasso.Picasso;

import io.cytalor.dialer.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VisitorAdapter extends ArrayAdapter<Visitor> {
    /**
     * Lead scores show with at most one decimal digit, so 3.46 shows as "3.5" and 7.0 as "7".
     */
    final DecimalFormat NUM_FORMAT = new DecimalFormat("#.#");
    /**
     * Read only during binding, where it decides whether the follow-up title is shown; setting it
     * does not refresh rows already drawn.
     */
    public boolean isCalendarScreen = false;
    /**
     * Full source for filtering and removal, held by reference to the list passed to setItems, so
     * removeAt also changes the caller's list; the shown rows may be a filtered subset of it.
     */
    private List<Visitor> visitorList;
    private DBHandler dbHandler;
    private ListView listView;
    /**
     * Holds adapter positions, not visitor ids, so selections point at whatever item sits at that
     * index after removal; filtering and setItems reset them.
     */
    private Set<Integer> mSelectedIndexes;
    private FragmentActivity activity;
    /**
     * When false, a row with no follow-up date does not open the lead details on tap.
     */
    private boolean childEnable = true;
    /**
     * One round builder reused for every row's initials badge.
     */
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().round();

    public VisitorAdapter(ListView listView) {
        this(listView, R.layout.visitor_adapter_item);
    }

    public VisitorAdapter(ListView listView, int resource) {
        // ArrayAdapter writes each item's toString() into tvName when it builds a row; bind then
        // overwrites that text with the full name.
        super(listView.getContext(), resource, R.id.tvName);
        this.listView = listView;
        this.visitorList = new ArrayList<>();
        dbHandler = DBHandler.getInstance(listView.getContext());
        // Also creates mSelectedIndexes, which every selection method and bind need to be
        // non-null.
        setItems(visitorList);
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the rows currently shown, which after filtering can be fewer than visitorList.
     */
    public List<Visitor> getItems() {
        List<Visitor> listItems = new ArrayList<>();
        for (int i = 0; i < super.getCount(); i++) {
            listItems.add(super.getItem(i));
        }
        return listItems;
    }

    public void setItems(List<Visitor> list) {
        if (null == list) {
            list = new ArrayList<>();
        }
        this.visitorList = list;
        mSelectedIndexes = new HashSet<>();
        // Turns off auto-notify so that clear and addAll don't each refresh the list; the single
        // notifyDataSetChanged below does the refresh, and ArrayAdapter turns auto-notify back on
        // there.
        super.setNotifyOnChange(false);
        super.clear();
        super.addAll(visitorList);
        super.notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Id comes from the visitor at that shown position, so the same visitor keeps its id when
        // a filter moves it.
        return getItem(position).getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The parent inflates the layout, or reuses convertView, and fills tvName before the
        // holder looks up the other views again on every call.
        convertView = super.getView(position, convertView, parent);
        VisitorAdapter.ViewHolder holder = new VisitorAdapter.ViewHolder(convertView);
        holder.bind(position, getItem(position));
        return convertView;
    }

    public void setChildEnable(boolean childEnable) {
        this.childEnable = childEnable;
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // Adds the position if it is missing and removes it if present, then refreshes, so the
        // card colour follows the new state.
        selectAt(position, !mSelectedIndexes.contains(position));
    }

    public void selectAt(int pos, boolean value) {
        if (value) {
            mSelectedIndexes.add(pos);
        } else {
            // The int is boxed, so Set.remove takes out the matching value rather than an index.
            mSelectedIndexes.remove(pos);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedIndexes.size();
    }

    public List<Integer> getSelectedIndexes() {
        // A copy in HashSet iteration order, not sorted; removeAt does not depend on the order.
        return new ArrayList<>(mSelectedIndexes);
    }


    public void clearSelection() {
        mSelectedIndexes.clear();
        notifyDataSetChanged();
    }

    public void selectAll() {
        // Selects positions 0 to getCount()-1 of the shown rows only, so with 4 of 20 visitors
        // shown after a filter, 4 indexes end up selected.
        mSelectedIndexes.clear();
        for (int i = 0; i < this.getCount(); i++) {
            mSelectedIndexes.add(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraints) {
                // A null, empty or blank constraint becomes "", which passes every visitor
                // through; any other text is trimmed and lower-cased in the default locale.
                String filterString = constraints == null ? "" : constraints.toString().trim().toLowerCase(Locale.getDefault());
                FilterResults results = new FilterResults();
                // Runs on the Filter's worker thread and reads visitorList as it is at that
                // moment.
                final List<Visitor> list = visitorList;
                int count = list.size();
                final ArrayList<Visitor> filteredList = new ArrayList<>();
                if (filterString.length() == 0) {
                    filteredList.addAll(list);
                } else {
                    Visitor visitor = null;
                    for (int i = 0; i < count; i++) {
                        visitor = list.get(i);
                        if ((TextUtils.isNotNull(visitor.getFirstName()) && visitor.getFirstName().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getLastName()) && visitor.getLastName().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getDesignation()) && visitor.getDesignation().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getOrganizationName()) && visitor.getOrganizationName().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getEmail()) && visitor.getEmail().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getPhone()) && visitor.getPhone().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getMobile()) && visitor.getMobile().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getDealSize()) && visitor.getDealSize().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getWebsite()) && visitor.getWebsite().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getAlternateWebsite()) && visitor.getAlternateWebsite().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getAddress1()) && visitor.getAddress1().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getAddress2()) && visitor.getAddress2().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getCity()) && visitor.getCity().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getCountry()) && visitor.getCountry().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getState()) && visitor.getState().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getPotential()) && visitor.getPotential().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getNotes()) && visitor.getNotes().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getCustomerGroup()) && visitor.getCustomerGroup().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getProductGroup()) && visitor.getProductGroup().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getTags()) && visitor.getTags().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getLeadNotes()) && visitor.getLeadNotes().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getOrgNotes()) && visitor.getOrgNotes().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getOtherNotes()) && visitor.getOtherNotes().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getCapturedUserName()) && visitor.getCapturedUserName().toLowerCase(Locale.getDefault()).contains(filterString)) || (TextUtils.isNotNull(visitor.getLiveCreatedDate()) && visitor.getLiveCreatedDate().toLowerCase(Locale.getDefault()).contains(filterString))) {
                            filteredList.add(visitor);
                        }
                    }
                }
                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown items with the filter result; visitorList itself is left
                // untouched, so clearing the filter brings everything back. The selected
                // positions would point at other rows now, so the selection is cleared.
                mSelectedIndexes.clear();
                VisitorAdapter.this.clear();
                addAll((ArrayList<Visitor>) results.values);
            }
        };
    }

    public void removeAt(Integer... positions) {
        List<Integer> list = Arrays.asList(positions);
        removeAt(list);
    }

    public void removeAt(List<Integer> positions) {
        // Collects the visitors before anything is removed, so later positions are not shifted by
        // earlier removals.
        List<Visitor> list = new ArrayList<>();
        for (int position : positions) {
            Visitor visitor = getItem(position);
            list.add(visitor);
            // Each removed visitor is saved with status 1; only the in-memory lists drop it.
            visitor.setStatus(1);
            dbHandler.updateVisitor(visitor);
        }
        visitorList.removeAll(list);
        // Rebuilds the shown rows from the whole visitorList, so an active filter is dropped and
        // the selection reset; with 3 of 10 filtered rows shown, removing one leaves all 9
        // remaining shown.
        setItems(visitorList);
    }

    public void assignTo(int position, Integer assignTo, int dontFollow, String dontFollowRes) {
        Visitor visitor = getItem(position);
        // Saves the current assignee as the previous one before overwriting it, and records the
        // logged-in account as the assigner.
        visitor.setAssignToPre(visitor.getAssignTo());
        visitor.setAssignTo(assignTo);

        visitor.setAssignBy(Account.getUserId());
        visitor.setDontFollowRes(dontFollowRes);
        visitor.setDontFollow(dontFollow);

        // dontFollowRes must not be null when dontFollow is 1; the next follow date is cleared
        // only when that reason is non-empty too.
        if (dontFollow == 1 && dontFollowRes.length() > 0)
            visitor.setNextFollowDate("");

        dbHandler.updateVisitor(visitor);
        notifyDataSetChanged();
    }

    public void bulkUpdateLeadStage(int position, int leadStageId, String leadStageName) {
        // Saves without refreshing the list, so the caller must call notifyDataSetChanged once its
        // bulk loop ends; the same holds for the two methods below.
        Visitor visitor = getItem(position);
        visitor.setLeadStageId(leadStageId);
        visitor.setLeadStage(leadStageName);
        dbHandler.updateVisitor(visitor);
    }

    public void bulkUpdatePotential(int position, String potential) {
        Visitor visitor = getItem(position);
        visitor.setPotential(potential);
        dbHandler.updateVisitor(visitor);
    }

    public void moveItem(int position, Event event) {
        // Only the event ids change; the visitor stays in this adapter's lists.
        Visitor visitor = getItem(position);
        visitor.setEventId(event.getId());
        visitor.setServerEventId(event.getServerEventId());
        dbHandler.updateVisitor(visitor);
    }

    public void markAsFavourite(List<Integer> positions) {
        // The toast count is the number of positions given, duplicates included, and it appears
        // before any save runs.
        DialogUtils.showToastShort(
                activity == null ? listView.getContext() : activity,
                getContext().getString(
                        R.string.leads_marked_favourite_count,
                        positions.size()
                )
        );
        for (int position : positions) {
            Visitor visitor = getItem(position);
            visitor.setFavourite(1);
            dbHandler.updateVisitor(visitor);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up one row's child views and fills them from a Visitor together with the adapter's
     * state.
     */
    public class ViewHolder {
        AppCompatTextView tvName;
        AppCompatTextView tvOrgName;
        RichTextView tvAssignedTo;
        RichTextView tvAssignedDate;
        AppCompatImageView ivThumbnail;
        MaterialBadgeTextView tvLeadScore;
        AppCompatTextView tvLeadStage;
        RichTextView tvPotential;
        AppCompatImageView ivSync;
        AppCompatImageView ivLock;
        CardView cardView;
        AppCompatTextView txtFollowMsg;

        ViewHolder(View convertView) {
            tvName = convertView.findViewById(R.id.tvName);
            tvOrgName = convertView.findViewById(R.id.tvOrgName);
            tvAssignedDate = convertView.findViewById(R.id.tvAssignedDate);
            tvAssignedTo = convertView.findViewById(R.id.tvAssignedTo);
            tvPotential = convertView.findViewById(R.id.tvPotential);
            tvLeadStage = convertView.findViewById(R.id.tvLeadStage);
            tvLeadScore = convertView.findViewById(R.id.tvLeadScore);
            ivThumbnail = convertView.findViewById(R.id.ivThumbnail);
            ivSync = convertView.findViewById(R.id.ivSync);
            ivLock = convertView.findViewById(R.id.ivLock);
            txtFollowMsg = convertView.findViewById(R.id.txtFollowMsg);
            cardView = convertView.findViewById(R.id.cardView);
        }

        public void bind(final int position, final Visitor visitor) {
            tvName.setText(visitor.getFullName());
            tvOrgName.setText(visitor.getOrganizationName());
            tvLeadScore.setText(NUM_FORMAT.format(visitor.getLeadScore()));
            // Visitors with modified equal to 1 get a different score text colour from all others.
            tvLeadScore.setTextColor(
                    tvLeadScore.getContext()
                            .getResources()
                            .getColor(
                                    visitor.getModified() == 1 ? R.color.light_cement : R.color.cool_white
                            )
            );
            tvLeadStage.setText(visitor.getLeadStage());
            // Rows are reused, so an old tap handler is removed first; only the no-follow-up-date
            // branch below sets a new one.
            tvAssignedDate.setOnClickListener(null);
            // Shown only on the calendar screen and only when the visitor has a follow title.
            txtFollowMsg.setVisibility(isCalendarScreen && TextUtils.isNotNull(visitor.getFollowTitle()) ? View.VISIBLE : View.GONE);
            txtFollowMsg.setText(visitor.getFollowTitle());

            // The stored potential is one of the English labels; any other value, empty or unset
            // too, shows as Low.
            if ("Not Relevant".equals(visitor.getPotential())) {
                tvPotential.setText(getContext().getString(R.string.not_relevant));
                TextViewCompat.setCompoundDrawableTintList(
                        tvPotential,
                        ColorStateList.valueOf(tvPotential.getContext().getResources().getColor(R.color.lgray))
                );
            } else if ("High".equals(visitor.getPotential())) {
                tvPotential.setText(getContext().getString(R.string.high));
                TextViewCompat.setCompoundDrawableTintList(
                        tvPotential,
                        ColorStateList.valueOf(tvPotential.getContext().getResources().getColor(R.color.lgreen))
                );
            } else if ("Medium".equals(visitor.getPotential())) {
                tvPotential.setText(getContext().getString(R.string.medium));
                TextViewCompat.setCompoundDrawableTintList(
                        tvPotential,
                        ColorStateList.valueOf(tvPotential.getContext().getResources().getColor(R.color.lblue))
                );
            } else {
                tvPotential.setText(getContext().getString(R.string.low));
                TextViewCompat.setCompoundDrawableTintList(
                        tvPotential,
                        ColorStateList.valueOf(tvPotential.getContext().getResources().getColor(R.color.lgold))
                );
            }

            // The sync icon shows until the visitor has a server id; the lock icon shows when the
            // lock status is 0.
            ivSync.setVisibility(visitor.getServerVisitorId() == null ? View.VISIBLE : View.GONE);
            ivLock.setVisibility(visitor.getLeadLockStatus() == 0 ? View.VISIBLE : View.GONE);

            // One database lookup per bound row; with no matching user the name is blank and its
            // icon tint is transparent.
            User user = dbHandler.getUser(visitor.getAssignTo());

            if (user != null) {
                tvAssignedTo.setText(user.getFirstName());
                TextViewCompat.setCompoundDrawableTintList(
                        tvAssignedTo,
                        tvAssignedTo.getHintTextColors()
                );
            } else {
                tvAssignedTo.setText("");
                TextViewCompat.setCompoundDrawableTintList(
                        tvAssignedTo,
                        ColorStateList.valueOf(Color.TRANSPARENT)
                );
            }

            // Resets the bell icon and hint-colour tint, because a reused row may still carry the
            // slashed bell or a date colour from another visitor; the branches below override
            // this.
            tvAssignedDate.setDrawableStart(R.drawable.ic_bell);
            TextViewCompat.setCompoundDrawableTintList(
                    tvAssignedDate,
                    tvAssignedDate.getHintTextColors()
            );

            // A do-not-follow flag takes priority over any follow date and shows its reason
            // instead.
            if (visitor.getDontFollow() == 1) {
                tvAssignedDate.setText(visitor.getDontFollowRes());
                tvAssignedDate.setDrawableStart(R.drawable.ic_bell_slash);
                TextViewCompat.setCompoundDrawableTintList(
                        tvAssignedDate,
                        ColorStateList.valueOf(tvAssignedDate.getContext().getResources().getColor(R.color.red2))
                );
            } else if (TextUtils.isNotNull(visitor.getNextFollowDate())) {
                // The stored date is converted from UTC to local time before the relative text and
                // the comparisons below.
                String date = DateUtils.utcToLocal(visitor.getNextFollowDate());
                tvAssignedDate.setText(DateUtils.getRelationTime(date));
                Date parsedDate = DateUtils.stringToDate(date);
                Date currentDate = new Date();

                if (null != parsedDate) {
                    // The day comparison formats both dates with DATE_STAMP. A follow-up earlier
                    // today shares the past-date tint, and one later today, or at this exact
                    // moment, gets its own tint. An earlier day uses the past tint and a later day
                    // a third tint. For example, at 10:00 a follow-up at 09:00 today and one
                    // yesterday share a tint, while 11:00 today and tomorrow differ. If the date
                    // fails to parse, the hint tint from above stays.
                    if (DateUtils.dateTimeFormatter(currentDate, DateUtils.DATE_STAMP).
                            equals(DateUtils.dateTimeFormatter(parsedDate, DateUtils.DATE_STAMP))) {
                        if (parsedDate.before(currentDate)) {
                            TextViewCompat.setCompoundDrawableTintList(
                                    tvAssignedDate,
                                    ColorStateList.valueOf(Color.parseColor("#ED5565"))
                            );
                        } else {
                            TextViewCompat.setCompoundDrawableTintList(
                                    tvAssignedDate,
                                    ColorStateList.valueOf(Color.parseColor("#1AB293"))
                            );
                        }
                    } else {
                        if (parsedDate.after(currentDate)) {
                            TextViewCompat.setCompoundDrawableTintList(
                                    tvAssignedDate,
                                    ColorStateList.valueOf(Color.parseColor("#0544D3"))
                            );
                        } else if (parsedDate.before(currentDate)) {
                            TextViewCompat.setCompoundDrawableTintList(
                                    tvAssignedDate,
                                    ColorStateList.valueOf(Color.parseColor("#ED5565"))
                            );
                        }
                    }
                }

            } else {
                // With no follow date the text is cleared; when children are enabled, tapping the
                // text opens the lead details.
                tvAssignedDate.setText("");
                if (childEnable) {
                    tvAssignedDate.setOnClickListener(v -> {
                        Intent intent = new Intent(getContext(), LeadInfoActivity.class);
                        // NEW_TASK is needed because the adapter's context may not be an Activity,
                        // and starting an activity from any other context needs this flag.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        // LeadInfoActivity receives the local visitor id under the key "id".
                        bundle.putInt("id", visitor.getId());
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                    });
                }
            }

            String thumbnailUri = null;

            // A local photo uri wins over the remote photo URL.
            if (TextUtils.isNotNull(visitor.getPhotoUri())) {
                thumbnailUri = visitor.getPhotoUri();
            } else if (TextUtils.isNotNull(visitor.getPhotoURL())) {
                thumbnailUri = visitor.getPhotoURL();
            }

            StringBuilder stringBuilder = new StringBuilder();
            // Initials come from the first letter of each name present; with neither name present
            // the badge text is empty.
            if (TextUtils.isNotNull(visitor.getFirstName())) {
                stringBuilder.append(visitor.getFirstName().charAt(0));
            }
            if (TextUtils.isNotNull(visitor.getLastName())) {
                stringBuilder.append(visitor.getLastName().charAt(0));
            }

            // Favourites show a star instead of initials and never load a photo.
            if (visitor.getFavourite() == 1) {
                stringBuilder = new StringBuilder("\u2605");
                thumbnailUri = null;
            }

            // The badge colour is drawn from ColorGenerator.MATERIAL with the visitor object as
            // its key.
            TextDrawable drawable = mDrawableBuilder.build(stringBuilder.toString(), ColorGenerator.MATERIAL.getColor(visitor));
            // A photo still loading for the row's previous visitor would land on this one
            Picasso.get().cancelRequest(ivThumbnail);
            ivThumbnail.setImageDrawable(drawable);

            if (null != thumbnailUri) {
                // The initials badge serves as both placeholder and error image; the photo is
                // cropped to 96x96 and made round by CircleTransform.
                Picasso.get().load(Uri.parse(thumbnailUri))
                        .placeholder(drawable)
                        .error(drawable)
                        .resize(96, 96)
                        .centerCrop()
                        .transform(new CircleTransform())
                        .into(ivThumbnail);
            }

            // Selection is looked up by shown position, so the thumbnail state and card colour
            // belong to whichever visitor is now at that index.
            ivThumbnail.setSelected(mSelectedIndexes.contains(position));
            cardView.setCardBackgroundColor(
                    ContextCompat.getColor(
                            getContext(),
                            mSelectedIndexes.contains(position) ?
                                    R.color.colorPrimaryLight :
                                    R.color.cardBackgroundColor
                    )
            );
        }

    }
}
