/*
 * Shows event lists in a ListView or spinner, one row per list, with a menu for editing, deleting,
 * cloning and viewing list info. setItems keeps the full list in eventList and loads it into the
 * ArrayAdapter's displayed list; getFilter narrows only the displayed list, always searching from
 * eventList. ViewHolder.bind fills each row from DBHandler counts and SharedPref's current event,
 * and it also starts a visitor sync for unsynced lists when the device is online. Deleting sends a
 * DELETE request through RestUtil, and only EventResponseListener removes the event locally and
 * reports the new count. setActivity must be called before the menu is used, because the plan
 * check receives fragmentActivity.
 */
package com.ralderio.evh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.Request;
import com.android.volley.Response;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.jobworker.HelloSyncWorker;
import com.ralderio.evh.model.Event;
import com.ralderio.evh.rest.ErrorResponseListener;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.PhoneUtils;
import com.ralderio.evh.util.RoleChecker;
import com.google.android.material.imageview.ShapeableImageView;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventAdapter extends ArrayAdapter<Event> {
    private FragmentActivity fragmentActivity;
    /**
     * Holds the full, unfiltered event list; the displayed items inside ArrayAdapter can be a
     * filtered subset of it.
     */
    private List<Event> eventList;
    /**
     * Builds the round letter badges used as row thumbnails; one builder is reused for every row.
     */
    private TextDrawable.IBuilder mDrawableBuilder = TextDrawable.builder().round();
    private DBHandler dbHandler;
    /**
     * May be null. When set, it is told the displayed row count after each successful delete.
     */
    private OnEventListCountListener listener;

    public interface OnEventListCountListener {
        void onListCount(int count);
    }

    public EventAdapter(Context context,
                        List<Event> events,
                        OnEventListCountListener listener) {
        // ArrayAdapter inflates event_selection_row and writes each item's toString() into
        // tvListName; getView then replaces that text with the event name.
        super(context, R.layout.event_selection_row, R.id.tvListName);
        this.listener = listener;
        dbHandler = DBHandler.getInstance(context);
        setItems(events);
    }

    /**
     * The given list becomes eventList itself, with no copy, and a null list becomes an empty one.
     */
    public void setItems(List<Event> events) {
        if (events == null) events = new ArrayList<>();
        eventList = events;

        // Batch clear/addAll into a single notifyDataSetChanged()
        setNotifyOnChange(false);
        // Per ArrayAdapter's documented behaviour, notifyDataSetChanged sets the notify-on-change
        // flag back to true, so later clear/addAll calls, such as those in the filter, each notify
        // on their own.
        clear();
        addAll(eventList);
        notifyDataSetChanged();
    }

    public void setActivity(FragmentActivity activity) {
        fragmentActivity = activity;
    }

    /**
     * Row ids are the local event ids, unboxed from getId(), so the id 0 entry gets row id 0.
     */
    @Override
    public long getItemId(int pos) {
        return getItem(pos).getId();
    }

    /**
     * Drop-down rows are created but not bound: they show only the toString() text that
     * ArrayAdapter writes, and the options icon is hidden so no menu can be opened there.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final View row = super.getDropDownView(position, convertView, parent);
        ViewHolder holder = new ViewHolder(row);
        holder.ivOptions.setVisibility(View.GONE);
        return row;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // A fresh ViewHolder is built on every call, which means a findViewById lookup for each
        // row view each time.
        View row = super.getView(position, convertView, parent);
        final Event item;
        final ViewHolder holder = new ViewHolder(row);
        item = getItem(position);
        holder.bind(position, item);

        // Each tap inflates a new popup. The menu listener is attached after show(), which still
        // works because the listener is only read when an item is chosen.
        holder.ivOptions.setOnClickListener(v1 -> {
            PopupMenu popup = new PopupMenu(
                    v1.getContext(), v1);
            popup.getMenuInflater().inflate(
                    R.menu.event_edit_delete, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(item1 -> {
                switch (item1.getItemId()) {
                    case R.id.event_edit:
                        // The edit, delete and clone cases all check network first, then list
                        // permission, then the plan. If the network check fails, the menu does
                        // nothing further here; if the role check fails, an alert shows the user's
                        // current role.
                        if (PhoneUtils.checkNetworkConnection(parent.getContext())) {
                            if (RoleChecker.hasListPermissions()) {
                                if (DialogUtils.checkPlanUpgrade(fragmentActivity)) {
                                    // Only the unsynced case, where the server id is null or 0, is
                                    // handled here: a toast reports that the list has not synced
                                    // yet and a visitor sync is started.
                                    if (item.getServerEventId() == null || item.getServerEventId() == 0) {
                                        DialogUtils.showToastShort(getContext(),
                                                getContext().getString(R.string.list_info_not_sync));
                                        HelloSyncWorker.syncGetVisitor();
                                    }

                                }
                            } else {
                                DialogUtils.alertDialog(parent.getContext(), getContext().getString(R.string.authorize_fail),
                                        getContext().getString(R.string.current_role, Account.getUserRole()),
                                        getContext().getString(R.string.close));
                            }
                        }
                        break;
                    case R.id.event_delete:
                        if (PhoneUtils.checkNetworkConnection(parent.getContext())) {
                            if (RoleChecker.hasListPermissions()) {
                                if (DialogUtils.checkPlanUpgrade(fragmentActivity)) {
                                    // Deleting needs a server id because deleteEvent builds its
                                    // URL from it, so an unsynced list only gets the toast and a
                                    // sync.
                                    if (item.getServerEventId() == null || item.getServerEventId() == 0) {
                                        DialogUtils.showToastShort(getContext(),
                                                getContext().getString(R.string.list_info_not_sync));
                                        HelloSyncWorker.syncGetVisitor();
                                    } else {
                                        // The count comes back as a String, so an empty list is
                                        // detected by comparing it with "0".
                                        String countVisitor = String.valueOf(dbHandler.getAllVisitorCount(item.getId()));
                                        if (countVisitor != null && countVisitor.equals("0")) {
                                            // An empty list needs a single confirmation before
                                            // deleteEvent runs.
                                            new MaterialDialog.Builder(parent.getContext())
                                                    .title(R.string.delete_list)
                                                    .content(getContext().getString(R.string.list_being_deleted, item.getName()))
                                                    .positiveText(R.string.delete)
                                                    .negativeText(R.string.cancel)
                                                    .onNegative((dialog, which) -> dialog.dismiss())
                                                    .onPositive((dialog, which) -> deleteEvent(item)).show();
                                        } else {
                                            // A list that still has leads needs a second confirmation
                                            new MaterialDialog.Builder(parent.getContext())
                                                    .title(R.string.delete_list)
                                                    .content(
                                                            R.string.deleting_list,
                                                            item.getName(),
                                                            item.getName(),
                                                            String.valueOf(dbHandler.getAllVisitorCount(item.getId()))
                                                    )
                                                    .positiveText(R.string.delete)
                                                    .negativeText(R.string.cancel)
                                                    .onNegative((dialog, which) -> dialog.dismiss())
                                                    .onPositive((dialog, which) -> {
                                                        // Confirming the first dialog opens the final delete
                                                        // confirmation; only its positive button calls
                                                        // deleteEvent.
                                                        new MaterialDialog.Builder(parent.getContext())
                                                                .title(R.string.delete_list)
                                                                .content(getContext().getString(R.string.list_being_deleted, item.getName()))
                                                                .positiveText(R.string.delete)
                                                                .negativeText(R.string.cancel)
                                                                .onNegative((dialog1, which1) -> dialog1.dismiss())
                                                                .onPositive((dialog1, which1) -> deleteEvent(item)).show();
                                                        // The first dialog is closed only after the second
                                                        // has been shown, so the user never sees a gap with
                                                        // no dialog on screen.
                                                        dialog.dismiss();
                                                    }).show();
                                        }
                                    }

                                }
                            } else {
                                DialogUtils.alertDialog(parent.getContext(), getContext().getString(R.string.authorize_fail),
                                        getContext().getString(R.string.current_role, Account.getUserRole()),
                                        getContext().getString(R.string.close));
                            }
                        }
                        break;
                    case R.id.event_clone:
                        if (PhoneUtils.checkNetworkConnection(parent.getContext())) {
                            if (RoleChecker.hasListPermissions()) {
                                if (DialogUtils.checkPlanUpgrade(fragmentActivity)) {
                                    if (item.getServerEventId() == null || item.getServerEventId() == 0) {
                                        DialogUtils.showToastShort(getContext(),
                                                getContext().getString(R.string.list_info_not_sync));
                                        HelloSyncWorker.syncGetVisitor();
                                    }

                                }
                            } else {
                                DialogUtils.alertDialog(parent.getContext(), getContext().getString(R.string.authorize_fail),
                                        getContext().getString(R.string.current_role, Account.getUserRole()),
                                        getContext().getString(R.string.close));
                            }
                        }
                        break;
                    case R.id.event_listinfo:
                        // List info checks only the role, not the network, because it shows data
                        // already held on the device.
                        if (RoleChecker.hasListPermissions()) {
                            View infoView = View.inflate(parent.getContext(), R.layout.list_view_info, null);
                            AlertDialog alertDialog = new AlertDialog.Builder(parent.getContext())
                                    .setCancelable(true)
                                    .setView(infoView)
                                    .create();
                            AppCompatTextView tvListName = infoView.findViewById(R.id.info_tv_listName);
                            tvListName.setText(item.getName());
                            AppCompatTextView tvCreatedDate = infoView.findViewById(R.id.info_tv_crOn);
                            AppCompatImageButton listEdit = infoView.findViewById(R.id.listEdit_iv);
                            AppCompatImageButton listInfo = infoView.findViewById(R.id.listInfo_iv);
                            AppCompatImageButton closeDialog = infoView.findViewById(R.id.iv_close);
                            AppCompatTextView listfollowupcount = infoView.findViewById(R.id.info_tv_listfolcount);
                            AppCompatTextView listcount = infoView.findViewById(R.id.info_tv_listcount);
                            AppCompatTextView listOwner = infoView.findViewById(R.id.info_tv_listowner);
                            AppCompatTextView imgSendGreet = infoView.findViewById(R.id.imgSendGreet);
                            AppCompatTextView imgSendBusi = infoView.findViewById(R.id.imgSendBusi);

                            // A non-empty live created date is preferred over the local created
                            // date. For either one, the first whitespace-separated token is taken
                            // as year-month-day.
                            if (item.getLiveCreatedDate() != null && !item.getLiveCreatedDate().equals("")) {
                                String[] liveCreatedDateParts = item.getLiveCreatedDate().split("\\s+");
                                // Only the first word of the manager's name is shown as the owner.
                                String[] listOwnerName = item.getEventManagerName().split("\\s+");
                                // When the manager name is exactly one space, both the owner and
                                // the created-on lines are left unset.
                                if (!(item.getEventManagerName().equals(" "))) {
                                    String[] dateParts = liveCreatedDateParts[0].split("-");
                                    listOwner.setText(getContext().getString(R.string.list_owner) + ": " + listOwnerName[0]);
                                    // A date token of the form A-B-C is reversed to C-B-A, so a
                                    // year-month-day value is shown as day-month-year. The date
                                    // must have at least three '-' parts.
                                    tvCreatedDate.setText(getContext().getString(R.string.create_on) + ": " + dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0]);
                                }

                            } else {
                                String[] createdDateParts = item.getCreatedDate().split("\\s+");
                                String[] listOwnerName = item.getEventManagerName().split("\\s+");
                                if (!(item.getEventManagerName().equals(" "))) {
                                    String[] dateParts = createdDateParts[0].split("-");
                                    listOwner.setText(getContext().getString(R.string.list_owner) + ": " + listOwnerName[0]);
                                    tvCreatedDate.setText(getContext().getString(R.string.create_on) + ": " + dateParts[2] + "-" + dateParts[1] + "-" + dateParts[0]);
                                }

                            }

                            // The edit button in the info dialog repeats the menu's checks, but in
                            // the order permission then network. It always closes the info dialog
                            // afterwards, even when the action was refused.
                            listEdit.setOnClickListener(v -> {
                                if (RoleChecker.hasListPermissions()) {
                                    if (PhoneUtils.checkNetworkConnection(parent.getContext())) {
                                        if (item.getServerEventId() == null || item.getServerEventId() == 0) {
                                            DialogUtils.showToastShort(getContext(),
                                                    getContext().getString(R.string.list_info_not_sync));
                                            HelloSyncWorker.syncGetVisitor();
                                        }
                                    }
                                } else {
                                    DialogUtils.alertDialog(parent.getContext(), getContext().getString(R.string.authorize_fail),
                                            getContext().getString(R.string.current_role, Account.getUserRole()),
                                            getContext().getString(R.string.close));
                                }
                                alertDialog.dismiss();
                            });
                            // A greeting value of 0 shows the check_box drawable, and any other
                            // value shows ic_unchecked. Share list uses the same mapping below.
                            if (item.getGreeting() == 0) {
                                imgSendGreet.setCompoundDrawablesRelativeWithIntrinsicBounds
                                        (R.drawable.check_box, 0, 0, 0);
                            } else {
                                imgSendGreet.setCompoundDrawablesRelativeWithIntrinsicBounds
                                        (R.drawable.ic_unchecked, 0, 0, 0);
                            }
                            if (item.getShareList() == 0) {
                                imgSendBusi.setCompoundDrawablesRelativeWithIntrinsicBounds
                                        (R.drawable.check_box, 0, 0, 0);
                            } else {
                                imgSendBusi.setCompoundDrawablesRelativeWithIntrinsicBounds
                                        (R.drawable.ic_unchecked, 0, 0, 0);
                            }
                            // The lead count is reused from the text bind placed on tvCount, so no
                            // second database query is made.
                            listcount.setText(getContext().getString(R.string.number_of_lead)
                                    + ": " + holder.tvCount.getText());
                            // The follow-up count comes from tvCount's tag, where bind stored it
                            // as a String for this dialog.
                            listfollowupcount.setText(getContext().getString(R.string.number_of_followup)
                                    + ": " + holder.tvCount.getTag());
                            listInfo.setOnClickListener(v -> DialogUtils.alertDialogStacked(parent.getContext(), getContext().getString(R.string.list),
                                    getContext().getString(R.string.list_help_to_make_logical_group), getContext().getString(R.string.got_it)));
                            closeDialog.setOnClickListener(v -> alertDialog.dismiss());
                            alertDialog.show();
                        } else {
                            DialogUtils.alertDialog(parent.getContext(), getContext().getString(R.string.authorize_fail),
                                    getContext().getString(R.string.current_role, Account.getUserRole()),
                                    getContext().getString(R.string.close));
                        }
                        break;
                }
                // Returning true marks every menu click as handled, including ids with no matching
                // case.
                return true;
            });
        });
        return row;
    }

    /**
     * Looks up the row's child views once for each getView call; bind then fills them for a single
     * event.
     */
    private class ViewHolder {
        AppCompatTextView tvCount;
        AppCompatImageView ivOptions;
        AppCompatTextView tvListName;
        AppCompatImageView ivThumbnail;
        CardView cardView;
        ShapeableImageView ivSync;

        public ViewHolder(View v) {
            tvListName = v.findViewById(R.id.tvListName);
            tvCount = v.findViewById(R.id.tvCount);
            ivThumbnail = v.findViewById(R.id.ivThumbnail);
            ivOptions = v.findViewById(R.id.ivOptions);
            cardView = v.findViewById(R.id.cardView);
            ivSync = v.findViewById(R.id.ivSync);
        }

        public void bind(int position, Event item) {
            // Both counts are queried from the database on every bind, keyed by the local event
            // id.
            int count = dbHandler.getAllVisitorCount(item.getId());
            int countFollowup = dbHandler.getVisitorFollowUpCountForEvent(item.getId());
            int currentEventId = SharedPref.getCurrentEventId();
            tvCount.setText(count + "");
            // The follow-up count is stored as the view's tag because the row has no visible field
            // for it, and the info dialog reads it back from there.
            tvCount.setTag(countFollowup + "");
            tvListName.setText(item.getName());

            // The sync badge appears only for unsynced lists that are real lists; the id 0 entry
            // never shows it.
            if (item.getServerEventId() == null || item.getServerEventId() == 0) {
                if (item.getId() != 0)
                    ivSync.setVisibility(View.VISIBLE);
                else
                    ivSync.setVisibility(View.GONE);
            } else {
                ivSync.setVisibility(View.GONE);
            }
            // An unsynced list triggers HelloSyncWorker.syncGetVisitor every time its row is bound
            // while online, so scrolling can start several syncs.
            if (PhoneUtils.checkNetworkConnection(getContext())) {
                if (item.getServerEventId() == null || item.getServerEventId() == 0) {
                    HelloSyncWorker.syncGetVisitor();
                }
            }

            // The id 0 entry is drawn with the all_leads image and a hidden, still space-taking
            // options icon, so its menu cannot be opened.
            if (item.getId() == 0) {
                ivOptions.setVisibility(View.INVISIBLE);
                ivThumbnail.setImageResource(R.drawable.all_leads);
            } else {
                ivOptions.setVisibility(View.VISIBLE);
                // The badge letter is the first character of the name, or empty text for an empty
                // name. ColorGenerator picks the colour from the item, so the same event gets the
                // same colour.
                TextDrawable drawable = mDrawableBuilder.build(item.getName().isEmpty() == false ? String.valueOf(item.getName().charAt(0)) : "", ColorGenerator.MATERIAL.getColor(item));
                ivThumbnail.setImageDrawable(drawable);
            }
            // The row whose id matches the saved current event id is highlighted with
            // colorPrimaryLight; its thumbnail is marked selected unless it is the id 0 entry.
            if (item.getId().equals(currentEventId)) {
                cardView.setCardBackgroundColor(cardView.getContext().getResources().getColor(R.color.colorPrimaryLight));
                ivThumbnail.setSelected((item.getId() == 0) ? false : true);
            } else {
                cardView.setCardBackgroundColor(cardView.getContext().getResources().getColor(R.color.cardBackgroundColor));
                ivThumbnail.setSelected(false);
            }
        }
    }

    /**
     * Shows a progress dialog and starts the DELETE request. Local removal happens only in
     * EventResponseListener, after the request succeeds.
     */
    public void deleteEvent(Event event) {
        DialogUtils.showpDialog(getContext(), getContext().getString(R.string.deleting_list_wait));
        RestUtil restUtil = RestUtil.getInstance();
        restUtil.setErrorListener(new ErrorResponseListener(getContext()));
        restUtil.setResponseListener(new EventResponseListener(event));
        // The path is "event/event/" followed by the server id, so a value such as 42 gives
        // "event/event/42". The listeners are set just before this call so that this event's
        // response is handled here.
        restUtil.requestJSONObject("EventDelete", Request.Method.DELETE, "event/event/" + event.getServerEventId());
    }

    /**
     * Completes a delete once the server responds: the row is removed from the database, from the
     * displayed list and from eventList, and the new count is reported.
     */
    private class EventResponseListener implements Response.Listener {
        Event event;

        public EventResponseListener(Event event) {
            this.event = event;
        }

        @Override
        public void onResponse(Object response) {
            // Any exception is printed and swallowed, so the progress dialog below is still
            // hidden.
            try {
                dbHandler.deleteEvent(event);
                // The event is removed from both lists; otherwise it would come back the next time
                // the filter rebuilds the display from eventList.
                remove(event);
                eventList.remove(event);
                notifyDataSetChanged();
                if (listener != null) {
                    // getCount gives the displayed count, which under an active filter can be
                    // smaller than eventList.
                    listener.onListCount(getCount());
                }
                // Told once the server has deleted it
                DialogUtils.showToastShort(getContext(), event.getName() + " " + getContext().getString(R.string.deleted));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The progress dialog is hidden whether or not the local removal succeeded.
            DialogUtils.hidepDialog();
        }
    }

    /**
     * Filtering runs asynchronously through Android's Filter, so the displayed list changes later,
     * in publishResults.
     */
    public void filter(String charSequence) {
        getFilter().filter(charSequence);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call, so every filter request gets its own instance.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A null or blank query becomes "", which brings back the whole eventList.
                // Otherwise the query is trimmed and lower-cased, so "  Exp " becomes "exp".
                String filterPattern = charSequence == null ? "" : charSequence.toString().trim().toLowerCase();
                List<Event> filteredList = new ArrayList<>();

                if (filterPattern.isEmpty()) {
                    filteredList.addAll(eventList);
                } else {
                    for (Event eventItem : eventList) {
                        // Matching is a case-insensitive substring test on the event's toString(),
                        // so "exp" matches any event whose toString() contains "Exp" or "EXP".
                        if (eventItem.toString().toLowerCase(Locale.getDefault()).contains(filterPattern)) {
                            filteredList.add(eventItem);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the displayed list is replaced; eventList stays whole, so the next query
                // again searches every event.
                clear();
                addAll((ArrayList) filterResults.values);
            }
        };
    }
}
