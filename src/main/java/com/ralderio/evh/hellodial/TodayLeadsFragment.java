/*
 * Shows the leads whose next follow-up falls on today's local date, one page at a time, with
 * search, sort and stage/potential filters, and reports the unsearched total to the parent as a
 * tab badge. refreshLeads is the one path that builds the SQL filter, loads a page, sets up the
 * paging arrows and the clear-filter bar, and posts the badge. The filter lists, offset and search
 * text are shared fields that the filter dialog, search box, paging buttons and clear button
 * change before they call refreshLeads. Saved filters are read from SharedPref when the view is
 * created; the neutral dialog button writes them back.
 */
package com.ralderio.evh.hellodial;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralderio.evh.adapter.VisitorAdapter;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.model.LeadStage;
import com.ralderio.evh.model.QueryValues;
import com.ralderio.evh.model.UBT;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.LocaleUtils;
import com.ralderio.evh.util.TextUtils;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TodayLeadsFragment extends Fragment {
    private DBHandler dbHandler;
    private FirebaseAnalytics analytics;
    private ListView listViewLead;
    private VisitorAdapter dataAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private AppCompatImageButton lst_previous, lst_next;
    private String searchQ;
    private String whereQuery = "";
    private int offset = 0;
    /**
     * Holds stage ids, which become the stageId IN clause; it starts from the saved default filter
     * in onViewCreated.
     */
    private List<Integer> selectedStageIds = new ArrayList<>();
    /**
     * Holds English potential names, never the localized ones shown in the dialog, so they match
     * the stored column values.
     */
    private List<String> selectedPotentials = new ArrayList<>();
    private MaterialButton cardClearFilter;

    public TodayLeadsFragment() {
        // Passing the layout to the Fragment constructor lets the base class inflate it, so no
        // onCreateView is needed. setHasOptionsMenu is needed for onCreateOptionsMenu to be called
        // at all.
        super(R.layout.fragment_today_leads);
        setHasOptionsMenu(true);
    }

    public static TodayLeadsFragment newInstance() {
        return new TodayLeadsFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dbHandler = DBHandler.getInstance(requireActivity());
        analytics = FirebaseAnalytics.getInstance(requireActivity());
        analytics.logEvent(getClass().getSimpleName(), null);

        listViewLead = view.findViewById(R.id.listViewLead);
        listViewLead.setEmptyView(view.findViewById(R.id.emptyView));

        dataAdapter = new VisitorAdapter(listViewLead);
        dataAdapter.setActivity(requireActivity());
        listViewLead.setAdapter(dataAdapter);

        lst_previous = view.findViewById(R.id.lst_previous);
        lst_next = view.findViewById(R.id.lst_next);

        selectedPotentials = SharedPref.getDialFilterPotentials();
        selectedStageIds = SharedPref.getDialFilterStageIds();
        cardClearFilter = view.findViewById(R.id.cardClearFilter);
        // Clearing empties both lists and also saves them empty, so the cleared filter is still in
        // place on the next launch.
        cardClearFilter.setOnClickListener(v -> {
            whereQuery = "";
            offset = 0;
            selectedStageIds.clear();
            selectedPotentials.clear();
            SharedPref.setDialFilterPotentials(selectedPotentials);
            SharedPref.setDialFilterStageIds(selectedStageIds);
            refreshLeads();
        });

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.red, R.color.colorPrimary);

        swipeRefresh.setOnRefreshListener(() -> {
            refreshLeads();
            // The list loads synchronously inside refreshLeads, so the spinner can be stopped at
            // once.
            swipeRefresh.setRefreshing(false);
        });

        implementListViewClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the menu recreates the SearchView, and searchQ is reset to match, so a
        // returning user sees the unsearched list.
        requireActivity().invalidateOptionsMenu();
        searchQ = null;
        refreshLeads();
    }

    /**
     * Runs on the UI thread and can be called repeatedly. It reads selectedStageIds,
     * selectedPotentials, searchQ and offset, so callers set those first. For example, stages 2
     * and 5 with potentials Low and High give "stageId IN (2,5)" and "potential IN
     * ('Low','High')".
     */
    public void refreshLeads() {
        ArrayList<QueryValues> items = new ArrayList<>();
        if (selectedStageIds.size() > 0) {
            // Choosing every stage is treated the same as choosing none, so no clause is added and
            // the clear-filter bar stays hidden.
            if (dbHandler.getAllLeadStages().size() != selectedStageIds.size()) {
                String where = "stageId IN (" + TextUtils.join(",", selectedStageIds) + ")";
                items.add(new QueryValues(where));
            }
        }
        if (selectedPotentials.size() > 0) {
            // The full list is measured against the length of the potential array, so ticking
            // every potential also adds no clause.
            if (getResources().getStringArray(R.array.potential).length != selectedPotentials.size()) {
                String where = "potential IN ('" + TextUtils.join("','", selectedPotentials) + "')";
                items.add(new QueryValues(where));
            }
        }
        // whereQuery is taken before the today clause is added, so it holds only the user's
        // filters. That keeps the clear-filter bar hidden when no filter is set.
        whereQuery = DBHandler.getWhereClause(items);
        items.add(new QueryValues("date(nextFollow,'localtime') == date('now','localtime')"));
        String todayWhereQuery = DBHandler.getWhereClause(items);

        List<Visitor> visitors = dbHandler.getAllVisitorFilter(0, todayWhereQuery, searchQ, offset, SharedPref.getUserLeadSort());

        dataAdapter.setItems(visitors);

        // a full page of 50 means there may be more leads after it
        int count = 0;
        // The count starts at offset + LIMIT, so it is the number of rows on later pages. With
        // offset 0 and a full first page, it counts from the second page onward; a short page
        // skips the query and leaves count at 0.
        if (visitors.size() >= DBHandler.LIMIT) count = dbHandler.getAllVisitorFilterCount(0, todayWhereQuery, searchQ, offset + DBHandler.LIMIT);
        if (offset == 0 && count == 0) {
            lst_previous.setVisibility(View.INVISIBLE);
            lst_next.setVisibility(View.INVISIBLE);
        } else {
            lst_previous.setVisibility(View.VISIBLE);
            lst_next.setVisibility(View.VISIBLE);
        }
        // The icons show whether each arrow can act, but the arrows stay visible whenever any
        // paging exists.
        lst_previous.setImageResource(offset == 0 ? R.drawable.ic_previous_disable : R.drawable.ic_previous);
        lst_next.setImageResource(count == 0 ? R.drawable.ic_next_disable : R.drawable.ic_next);
        // The tags carry paging state to the click listeners: previous holds the current offset,
        // and next holds the number of rows after this page.
        lst_previous.setTag(offset);
        lst_next.setTag(count);

        // Counted with no search and no offset, so the badge and filter label show every lead that
        // passes the filters today, not just the searched page.
        count = dbHandler.getAllVisitorFilterCount(0, todayWhereQuery, null, null);
        if (TextUtils.isNotNull(whereQuery)) {
            cardClearFilter.setVisibility(View.VISIBLE);
            cardClearFilter.setText(getString(R.string.filtered_result) + " (" + count + ")");
            // The larger top padding leaves room for the clear-filter bar so the first row isn't
            // covered.
            listViewLead.setPadding((int) getResources().getDimension(R.dimen.dp_4), (int) getResources().getDimension(R.dimen.dp_32), (int) getResources().getDimension(R.dimen.dp_4), (int) getResources().getDimension(R.dimen.dp_80));
        } else {
            cardClearFilter.setVisibility(View.GONE);
            cardClearFilter.setText(getString(R.string.filtered_result));
            listViewLead.setPadding((int) getResources().getDimension(R.dimen.dp_4), (int) getResources().getDimension(R.dimen.dp_4), (int) getResources().getDimension(R.dimen.dp_4), (int) getResources().getDimension(R.dimen.dp_80));
        }

        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", 0);
        bundle.putInt("badge", count);
        // The parent listens on the "LeadsTab" key, and tabIndex 0 tells it which tab's badge to
        // update.
        getParentFragmentManager().setFragmentResult("LeadsTab", bundle);
    }

    private void implementListViewClickListeners() {
        listViewLead.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(getActivity(), LeadInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", dataAdapter.getItem(i).getId());

            // The ids of every row on the current page are sent along, so the detail screen can
            // step through this page's leads in the same order.
            ArrayList<Integer> pageVisitorIds = new ArrayList<>();
            for (int position = 0; position < dataAdapter.getCount(); position++) {
                pageVisitorIds.add(dataAdapter.getItem(position).getId());
            }
            bundle.putIntegerArrayList(LeadInfoActivity.VISITOR_IDS, pageVisitorIds);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        lst_next.setOnClickListener(view -> {
            // A tag of 0 means no rows exist past this page, so the offset isn't advanced.
            if (view.getTag() != null && (int) view.getTag() > 0) {
                offset += DBHandler.LIMIT;
                refreshLeads();
            } else
                DialogUtils.showToastShort(getActivity(), getString(R.string.no_more_leads));
        });
        lst_previous.setOnClickListener(view -> {
            // The tag is the current offset, so going back stops at offset 0 and the offset can
            // never go negative.
            if (view.getTag() != null && (int) view.getTag() > 0) {
                offset -= DBHandler.LIMIT;
                refreshLeads();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_leads, menu);

        MenuItem search = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) search.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's own handling. Filtering
                // already happens on every keystroke below.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQ = newText;
                // Changed search text can shrink the result, so paging restarts at the first page
                // to avoid landing past the end.
                offset = 0;
                refreshLeads();
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_sort) {
            dialogSort();
        } else if (itemId == R.id.action_filter) {
            dialogFilter();
        }
        return super.onOptionsItemSelected(item);
    }

    private void dialogSort() {
        // The stored sort is 1-based, and 0 preselects the first entry. For example, a stored 3
        // checks item 2, and choosing item 2 saves 3.
        int position = SharedPref.getUserLeadSort();

        new MaterialDialog.Builder(requireActivity())
                .title(R.string.sort_leads_by)
                .items(R.array.sort_by_items)
                .itemsCallbackSingleChoice(position > 0 ? position - 1 : position, (materialDialog, view, which, text) -> {
                    SharedPref.setUserLeadSort(which + 1);
                    // onResume is reused to reload, so it also clears the search text and rebuilds
                    // the menu.
                    onResume();
                    return true;
                }).build().show();
    }

    private void dialogFilter() {
        View filterView = View.inflate(getActivity(), R.layout.dialog_filter_hellodial, null);
        ListView listViewFilterFollowup = filterView.findViewById(R.id.listViewFilterFollowup);
        // This screen lists only today's follow-ups, so the follow-up filter section of the shared
        // dialog layout is hidden.
        listViewFilterFollowup.setVisibility(View.GONE);
        filterView.findViewById(R.id.titleFollowup).setVisibility(View.GONE);

        final List<LeadStage> stages = dbHandler.getAllLeadStages();
        final ListView listViewFilterStage = filterView.findViewById(R.id.listViewFilterStage);
        listViewFilterStage.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listViewFilterStage.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_dialog_multiple_choice, stages));

        // stored values are the English names, the list shows the localized ones
        final List<String> potentialsEN = Arrays.asList(LocaleUtils.getStringArrayByLocale(getActivity(), R.array.potential, "en"));
        final List<String> displayStatuses = Arrays.asList(LocaleUtils.getStringArrayByLocale(getActivity(), R.array.potential));
        final ListView listViewFilterPotential = filterView.findViewById(R.id.listViewFilterPotential);
        listViewFilterPotential.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listViewFilterPotential.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.simple_dialog_multiple_choice, displayStatuses));

        // OK applies the ticked filters for this session only. Set as default applies them and
        // also saves them to SharedPref, which onViewCreated loads next time. Cancel changes
        // nothing.
        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .customView(filterView, false)
                .positiveText(R.string.okay)
                .neutralText(R.string.set_as_default)
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> dialog.cancel())
                .onPositive((dialog, which) -> {
                    selectedStageIds.clear();
                    SparseBooleanArray checkedItemPositions = listViewFilterStage.getCheckedItemPositions();
                    for (int i = 0; i < stages.size(); i++) {
                        // Row positions match the stages list because the adapter was built from
                        // that same list.
                        if (checkedItemPositions.get(i, false))
                            selectedStageIds.add(stages.get(i).getId());
                    }

                    selectedPotentials.clear();
                    SparseBooleanArray checkedPotential = listViewFilterPotential.getCheckedItemPositions();
                    for (int i = 0; i < potentialsEN.size(); i++) {
                        if (checkedPotential.get(i, false)) selectedPotentials.add(potentialsEN.get(i));
                    }

                    if (!selectedStageIds.isEmpty()) dbHandler.addUBT(UBT.TransIds.Home.FILTER_LEAD_STAGE);
                    if (!selectedPotentials.isEmpty()) dbHandler.addUBT(UBT.TransIds.Home.FILTER_POTENTIAL);

                    // A new filter starts at its first page
                    offset = 0;
                    refreshLeads();
                })
                .onNeutral((dialog, which) -> {
                    selectedStageIds.clear();
                    SparseBooleanArray checkedItemPositions = listViewFilterStage.getCheckedItemPositions();
                    for (int i = 0; i < stages.size(); i++) {
                        if (checkedItemPositions.get(i, false))
                            selectedStageIds.add(stages.get(i).getId());
                    }

                    selectedPotentials.clear();
                    SparseBooleanArray checkedPotential = listViewFilterPotential.getCheckedItemPositions();
                    for (int i = 0; i < potentialsEN.size(); i++) {
                        if (checkedPotential.get(i, false)) selectedPotentials.add(potentialsEN.get(i));
                    }

                    SharedPref.setDialFilterPotentials(selectedPotentials);
                    SharedPref.setDialFilterStageIds(selectedStageIds);
                    offset = 0;
                    refreshLeads();

                    if (!selectedStageIds.isEmpty())
                        dbHandler.addUBT(UBT.TransIds.Home.FILTER_LEAD_STAGE);
                    if (!selectedPotentials.isEmpty())
                        dbHandler.addUBT(UBT.TransIds.Home.FILTER_POTENTIAL);
                }).build();

        // The ticks are set from the current selection before the dialog shows, so reopening it
        // shows what is applied now, not what is saved.
        for (int i = 0; i < stages.size(); i++)
            listViewFilterStage.setItemChecked(i, selectedStageIds.contains(stages.get(i).getId()));
        for (int pos = 0; pos < potentialsEN.size(); pos++)
            listViewFilterPotential.setItemChecked(pos, selectedPotentials.contains(potentialsEN.get(pos)));
        materialDialog.show();
    }

}
