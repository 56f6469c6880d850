/*
 * Shows the device call log as a searchable list. On every resume, and on each swipe-to-refresh,
 * getAllCallLogs reads the log on a single background thread. It posts the result back to the UI
 * thread, where the adapter replaces its data and the title gains a count. Each query typed into
 * the search view in the options menu goes to the adapter's filter, which keeps the full list and
 * shows a filtered view of it. Tapping a row clears the filter and opens a bottom sheet for that
 * entry. The clear-all item asks for confirmation, deletes every log and reloads the list.
 */
package com.ralderio.evh.hellodial;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.UBT;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.TextUtils;
import com.ralderio.evh.util.Utility;
import com.ralderio.evh.views.OnItemClickListener;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.pelrivel.RichTextView;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RecentsFragment extends Fragment {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private CallLogAdapter callAdapter;
    /**
     * Single worker thread, so loads queued by resume, refresh or delete run one at a time in call
     * order. It is created in onViewCreated, which runs before onResume, so it exists before the
     * first load.
     */
    private ExecutorService executor;

    public RecentsFragment() {
        // Passing the layout to the super constructor lets Fragment inflate it without an
        // onCreateView override. setHasOptionsMenu makes the host call this fragment's menu
        // callbacks.
        super(R.layout.fragment_recents);
        setHasOptionsMenu(true);
    }

    public static RecentsFragment newInstance() {
        return new RecentsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.recents));
        recyclerView = view.findViewById(R.id.recyclerView);
        callAdapter = new CallLogAdapter();
        recyclerView.setAdapter(callAdapter);
        callAdapter.setEmptyView(view.findViewById(R.id.emptyView));
        callAdapter.setOnItemClickListener((i) -> {
            Utility.hideKeyboard(getView());
            // The position refers to the currently filtered list, so the entry is taken before
            // filter("") resets what getItem returns.
            CallLogInfo callLogInfo = callAdapter.getItem(i);
            callAdapter.filter("");
            CallsEntryBottomSheetFragment.newInstance(callLogInfo)
                    .showNow(getParentFragmentManager(), "CallLog");
        });
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this::getAllCallLogs);
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Its thread ends once a load still running has finished; a new view makes its own
        executor.shutdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces onPrepareOptionsMenu to run again, so the search query is cleared and its
        // listeners are rebound each time the fragment comes back.
        requireActivity().invalidateOptionsMenu();
        getAllCallLogs();
    }

    @Override
    public void onCreateOptionsMenu(@androidx.annotation.NonNull Menu menu, @androidx.annotation.NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_dialer_call_history, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@androidx.annotation.NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search1).getActionView();
        // Cleared before the listeners below are attached.
        searchView.setQuery("", false);
        // Refresh is disabled while searching because setItems resets filterCalls to the full
        // list, which would drop the shown filter.
        searchView.setOnSearchClickListener(view -> swipeRefresh.setEnabled(false));
        searchView.setOnCloseListener(() -> {
            swipeRefresh.setEnabled(true);
            return false;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the default handling; filtering already happens
                // on every keystroke.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                callAdapter.filter(s);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@androidx.annotation.NonNull MenuItem item) {
        if(item.getItemId() == R.id.action_clear_all_logs) {
            dialogDeleteLogs();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void dialogDeleteLogs(){
        // Without the write permission the menu item silently does nothing; no permission is
        // requested here.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_CALL_LOG) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        new MaterialDialog.Builder(requireActivity())
                .iconRes(R.drawable.ic_danger)
                .title(R.string.delete_all_call_logs)
                .content(R.string.delete_entire_call_logs)
                .positiveText(R.string.delete)
                .onPositive((dialog, which) -> {
                    CallLogInfo.deleteAllCallLogs(requireActivity());
                    // Reloading after the delete makes the list, the empty view and the title
                    // reflect the emptied log.
                    getAllCallLogs();
                    DBHandler.getInstance(requireActivity()).addUBT(UBT.TransIds.Home.RECENT_CLEAR_ALL);
                })
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> dialog.cancel())
                .show();
    }

    private void getAllCallLogs() {
        // Without the read permission the current list is left as it is, and a pull's spinner
        // stops.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CALL_LOG) !=
                PackageManager.PERMISSION_GRANTED) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        // The spinner is turned on before queuing and turned off only in the posted UI task, so it
        // covers the whole load.
        swipeRefresh.setRefreshing(true);
        // Taken here, as the fragment may have left its activity by the time the worker runs
        Context context = requireContext().getApplicationContext();
        executor.execute(() -> {
            List<CallLogInfo> logs = CallLogInfo.getAllCallLogs(context);
            // Skips the UI update if the fragment was detached during the load, or before the
            // posted block runs. post() moves the work onto the UI thread, because views must
            // only be touched there.
            if(isAdded()) {
                swipeRefresh.post(() -> {
                    if (!isAdded())
                        return;
                    callAdapter.setItems(logs);
                    swipeRefresh.setRefreshing(false);
                    // With 12 logs the title becomes the recents string followed by " (12)"; with
                    // none, no count is shown.
                    requireActivity().setTitle(getString(R.string.recents) + (logs.isEmpty()? "" : " ("+logs.size()+")"));
                });
            }
        });
    }

    /**
     * Holds two lists: listCalls with everything loaded and filterCalls with what is shown. All
     * positions, counts and getItem calls use filterCalls.
     */
    private class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.CallLogViewHolder> implements Filterable {

        private List<CallLogInfo> listCalls = new ArrayList<>();
        /**
         * At first both names point to the same list, so every item shows until a filter publishes
         * its own list.
         */
        private List<CallLogInfo> filterCalls = listCalls;
        /** One filter, so each query cancels the one still queued and results publish in order. */
        private Filter filter;
        private View emptyView;
        private OnItemClickListener onItemClickListener;

        public CallLogAdapter() {
        }

        public void setItems(List<CallLogInfo> callLogInfoList) {
            // A new list rather than the old one refilled, as a filter may be reading the old one
            // on its thread. A null argument leaves it empty. Pointing filterCalls at it drops any
            // active filter.
            this.listCalls = new ArrayList<>();
            if(callLogInfoList != null) this.listCalls.addAll(callLogInfoList);
            this.filterCalls = this.listCalls;
            notifyDataSetChanged();
            notifyEmptyView();
        }

        public CallLogInfo getItem(int pos) {
            return filterCalls.get(pos);
        }

        public void setEmptyView(View view) {
            this.emptyView = view;
        }

        private void notifyEmptyView() {
            if (this.emptyView != null){
                if (this.emptyView instanceof MaterialTextView){
                    ((MaterialTextView) this.emptyView).setText(listCalls.isEmpty()? R.string.no_recent_calls : R.string.no_results_found);
                }
                // Uses getItemCount, so the filtered size decides visibility, not the full list.
                this.emptyView.setVisibility(getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @NonNull
        @Override
        public CallLogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            return new CallLogViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_recent, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CallLogViewHolder holder, int position) {
            holder.bind(getItem(position), position);
        }

        @Override
        public int getItemCount() {
            return filterCalls.size();
        }

        public void filter(String constraint) {
            // The one Filter runs performFiltering on a worker thread and publishResults on the UI
            // thread, so results arrive later.
            getFilter().filter(constraint);
        }

        @Override
        public Filter getFilter() {
            if (filter == null) filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // A null or blank query yields a copy of every item, not the same list object.
                    String str = constraint != null ? constraint.toString().trim() : "";
                    List<CallLogInfo> filterCallLogs = new ArrayList<>();
                    if (str.isEmpty()) {
                        filterCallLogs.addAll(listCalls);
                    } else {
                        for (CallLogInfo callLog : listCalls) {
                            // The name test ignores case, while the number test is a plain
                            // substring test. For example, "ann" matches the name "Joanna", and
                            // "987" matches "+91 98765". Entries with a null name can still match
                            // on number.
                            if ((callLog.getName() != null && callLog.getName().toLowerCase().contains(str.toLowerCase()))
                                    || callLog.getNumber().contains(str)) {
                                filterCallLogs.add(callLog);
                            }
                        }
                    }
                    FilterResults result = new FilterResults();
                    result.values = filterCallLogs;
                    result.count = filterCallLogs.size();
                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null) {
                        filterCalls = (List<CallLogInfo>) results.values;
                        notifyDataSetChanged();
                        notifyEmptyView();
                    }
                }
            };
            return filter;
        }

        class CallLogViewHolder extends RecyclerView.ViewHolder {

            ShapeableImageView ivIcon;
            AppCompatTextView tvName;
            AppCompatTextView tvMobile;
            RichTextView tvDate;
            RichTextView tvDuration;

            public CallLogViewHolder(View itemView) {
                super(itemView);
                ivIcon = itemView.findViewById(R.id.ivIcon);
                tvName = itemView.findViewById(R.id.tvName);
                tvMobile = itemView.findViewById(R.id.tvMobile);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvDuration = itemView.findViewById(R.id.tvDuration);
            }

            public void bind(CallLogInfo callLog, int position) {
                // Reset on every bind because a recycled holder may still carry the missed-call
                // color.
                tvName.setTextColor(Color.BLACK);
                // Falls back to the number when the name is empty. A count above one is appended,
                // so three grouped calls from Alice show "Alice (3)".
                tvName.setText(TextUtils.isEmpty(callLog.getName()) ? callLog.getNumber() : callLog.getName());
                tvName.append(callLog.getLogCount() > 1? " (" + callLog.getLogCount() + ")" : "");
                tvMobile.setText(callLog.getNumber());
                Date logDate = new Date(callLog.getDate());
                tvDate.setText(DateUtils.dateTimeFormatter(logDate, DateUtils.FORMAT_FULL_DATE_TIME));
                // The duration is in seconds: 125 gives "2m 5s". Zero or less hides the view with
                // INVISIBLE, which keeps its space so rows stay aligned.
                long seconds = callLog.getDuration();
                if(seconds > 0) {
                    long minutes = seconds / 60;
                    seconds = seconds % 60;
                    tvDuration.setText(minutes + "m " + seconds + "s");
                    tvDuration.setVisibility(View.VISIBLE);
                }else tvDuration.setVisibility(View.INVISIBLE);
                // Outgoing calls get the outgoing icon. Missed calls get the missed icon plus a
                // colored name. Any other type gets the incoming icon.
                if (callLog.getType() == CallLog.Calls.OUTGOING_TYPE) {
                    ivIcon.setImageResource(R.drawable.ic_outgoing_call);
                }else if(callLog.getType() == CallLog.Calls.MISSED_TYPE) {
                    ivIcon.setImageResource(R.drawable.ic_miss_call);
                    tvName.setTextColor(Color.parseColor("#D8453E"));
                }else {
                    ivIcon.setImageResource(R.drawable.ic_incoming_call);
                }
                if(onItemClickListener != null) {
                    // Passes the position captured at bind time, which the fragment resolves
                    // through getItem against the filtered list.
                    itemView.setOnClickListener(v -> onItemClickListener.onItemClick(position));
                }
            }
        }
    }
}
