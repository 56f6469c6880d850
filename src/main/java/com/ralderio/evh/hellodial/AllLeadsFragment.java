/*
 * Lists leads from the local database one page at a time, narrowed by stage, potential and
 * follow-up filters and by text typed into the toolbar search. The three filter selections live in
 * fields that onViewCreated loads from SharedPref. The filter dialog replaces them, and only its
 * neutral button or the clear-filter card writes them back. Each change to filters, search, sort
 * or page ends in refreshLeads. It builds the WHERE clause, loads one page, sets the paging
 * buttons, shows the clear-filter card with the filtered total and sends that total to the parent
 * as a "LeadsTab" result.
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

import java.time.LocalDate;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AllLeadsFragment extends Fragment {

    private ListView listViewLead;
    private SwipeRefreshLayout swipeRefresh;

    private VisitorAdapter dataAdapter;
    private MaterialButton cardClearFilter;
    private AppCompatImageButton lst_next, lst_previous;
    /**
     * Row offset of the current page. It starts at 0 and moves in steps of DBHandler.LIMIT through
     * the paging buttons, and it goes back to 0 whenever filters or search change, so a new result
     * opens on its first page.
     */
    private int offset = 0;
    private String searchQ;
    /**
     * refreshLeads rebuilds this from the three selections on every call. An empty clause hides
     * the clear-filter card.
     */
    private String whereQuery = "";
    private List<String> selectedPotentials;
    private List<Integer> selectedStageIds;
    /**
     * Position picked in the follow-up list of the filter dialog. 0 adds no follow-up condition,
     * and 1 to 6 choose the date conditions built in refreshLeads.
     */
    private int selectedFollowup;
    private DBHandler dbHandler;
    private FirebaseAnalytics analytics;

    /**
     * The lists start empty and follow-up starts at 0, so the fields are never null before
     * onViewCreated replaces them with the saved defaults. setHasOptionsMenu lets the fragment
     * supply the search, filter and sort menu.
     */
    public AllLeadsFragment() {
        super(R.layout.fragment_all_leads);
        setHasOptionsMenu(true);
        selectedStageIds = new ArrayList<>();
        selectedPotentials = new ArrayList<>();
        selectedFollowup = 0;
    }

    public static AllLeadsFragment newInstance() {
        return new AllLeadsFragment();
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        dbHandler = DBHandler.getInstance(requireActivity());
        analytics = FirebaseAnalytics.getInstance(requireActivity());
        analytics.logEvent(getClass().getSimpleName(), null);

        listViewLead = rootView.findViewById(R.id.listViewLead);
        listViewLead.setEmptyView(rootView.findViewById(R.id.emptyView));
        dataAdapter = new VisitorAdapter(listViewLead);
        dataAdapter.setActivity(requireActivity());
        listViewLead.setAdapter(dataAdapter);

        lst_previous = rootView.findViewById(R.id.lst_previous);
        lst_next = rootView.findViewById(R.id.lst_next);

        // The saved defaults are reloaded each time the view is created, so a filter applied with
        // OK alone lasts only until the view is created again.
        selectedFollowup = SharedPref.getDialFilterFollowup();
        selectedPotentials = SharedPref.getDialFilterPotentials();
        selectedStageIds = SharedPref.getDialFilterStageIds();

        cardClearFilter = rootView.findViewById(R.id.cardClearFilter);
        // Clearing resets paging and empties both the in-memory selections and the saved defaults,
        // so the next view creation also starts unfiltered.
        cardClearFilter.setOnClickListener(view -> {
            whereQuery = "";
            offset = 0;
            selectedStageIds.clear();
            selectedPotentials.clear();
            selectedFollowup = 0;
            SharedPref.setDialFilterFollowup(0);
            SharedPref.setDialFilterPotentials(selectedPotentials);
            SharedPref.setDialFilterStageIds(selectedStageIds);
            refreshLeads();
        });

        swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.red, R.color.colorPrimary);
        // The spinner is turned off as soon as refreshLeads returns, because the list query
        // returns its rows directly on this thread.
        swipeRefresh.setOnRefreshListener(() -> {
            refreshLeads();
            swipeRefresh.setRefreshing(false);
        });

        // Runs last because it attaches listeners to lst_next and lst_previous, which are looked
        // up above.
        implementListViewClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the options menu brings back an empty search view, so searchQ is cleared
        // before the reload. offset is kept, so the current page survives a return to this screen.
        requireActivity().invalidateOptionsMenu();
        searchQ = null;
        refreshLeads();
    }

    public void refreshLeads() {

        ArrayList<QueryValues> queryValues = new ArrayList<>();
        String wQuery = "";

        // A selection that covers every stage adds no condition. Example: with 5 stages, picking
        // the two with ids 3 and 7 gives "stageId IN (3,7)".
        if (selectedStageIds.size() > 0 && dbHandler.getAllLeadStages().size() != selectedStageIds.size()) {
            wQuery = "stageId IN (" + TextUtils.join(",", selectedStageIds) + ")";
            queryValues.add(new QueryValues(wQuery));
        }
        // The same rule applies to potentials, checked against the length of the potential array.
        // The selected values are quoted one by one, so two picks give potential IN ('a','b').
        if (selectedPotentials.size() > 0 && getResources().getStringArray(R.array.potential).length != selectedPotentials.size()) {
            wQuery = "potential IN ('" + TextUtils.join("','", selectedPotentials) + "')";
            queryValues.add(new QueryValues(wQuery));
        }

        if (selectedFollowup > 0) {
            // Option 1 matches leads whose next follow-up falls on yesterday in local time.
            if (selectedFollowup == 1) {
                wQuery = "date(nextFollow,'localtime') == date('now','localtime','-1 days')";
            } else if (selectedFollowup == 2) {
                // With Sunday-start weeks the day-of-week field runs from 1 to 7, so its minimum
                // and maximum give the Sunday and Saturday of the current week. On a Wednesday
                // that is the Sunday three days earlier and the Saturday three days later.
                // LocalDate prints as yyyy-MM-dd, which SQLite date() reads.
                TemporalField dayOfWeekField = WeekFields.SUNDAY_START.dayOfWeek();

                LocalDate today = LocalDate.now();
                LocalDate start = today.with(dayOfWeekField, dayOfWeekField.range().getMinimum());
                LocalDate end = today.with(dayOfWeekField, dayOfWeekField.range().getMaximum());
                wQuery = "date(nextFollow,'localtime')  between date('" + start.toString() + "') and date('" + end.toString() + "')";
            } else if (selectedFollowup == 3) {
                TemporalField dayOfWeekField = WeekFields.SUNDAY_START.dayOfWeek();

                // Same calculation as option 2, applied to a date one week back, so the range
                // covers last Sunday-to-Saturday week.
                LocalDate dayLastWeek = LocalDate.now().minusWeeks(1); // Get a date in the previous week
                LocalDate start = dayLastWeek.with(dayOfWeekField, dayOfWeekField.range().getMinimum());
                LocalDate end = dayLastWeek.with(dayOfWeekField, dayOfWeekField.range().getMaximum());
                wQuery = "date(nextFollow,'localtime')  between date('" + start + "') and date('" + end + "')";
            } else if (selectedFollowup == 4) {
                // Option 4 runs from the first to the last day of the current month: start of
                // month, plus one month, minus one day.
                wQuery = "date(nextFollow,'localtime')  between date('now','localtime','start of month') and date('now','localtime','start of month','+1 month','-1 day')";
            } else if (selectedFollowup == 5) {
                // Option 5 covers the whole previous month, ending the day before the current
                // month starts.
                wQuery = "date(nextFollow,'localtime')  between date('now','localtime','start of month','-1 month') and date('now','localtime','start of month','-1 day')";
            } else if (selectedFollowup == 6) {
                // In parentheses, so the "or" stays inside this condition; a lead given no date
                // has NULL, which only IS NULL matches.
                wQuery = "(nextFollow='' or nextFollow is null)";
            } else {
                // Any other positive position gives an empty condition, which is still added to
                // the list.
                wQuery = "";
            }
            queryValues.add(new QueryValues(wQuery));
        }

        // The combined clause is shared by the page query, both counts and the card check below.
        whereQuery = DBHandler.getWhereClause(queryValues);


        // Loads the page at offset with the saved sort order. The search text narrows this page
        // and the next-page count.
        List<Visitor> visitors = dbHandler.getAllVisitorFilter(0, whereQuery, searchQ, offset, SharedPref.getUserLeadSort());
        dataAdapter.setItems(visitors);
        // Pages hold 50 rows. A short page means no next page, so the count query is skipped.
        // Otherwise the count taken from offset + 50 shows whether a next page exists, and it is
        // stored as the tag on the next button.
        int count = visitors.size() < DBHandler.LIMIT ? 0 : dbHandler.getAllVisitorFilterCount(0, whereQuery, searchQ, (offset + DBHandler.LIMIT));

        // Both arrows hide only on a first page with no next page. Otherwise both show, and the
        // disabled icons mark the ends.
        if (offset == 0 && count == 0) {
            lst_previous.setVisibility(AppCompatImageButton.INVISIBLE);
            lst_next.setVisibility(AppCompatImageButton.INVISIBLE);
        } else {
            lst_previous.setVisibility(AppCompatImageButton.VISIBLE);
            lst_next.setVisibility(AppCompatImageButton.VISIBLE);
        }

        lst_previous.setImageResource((offset == 0) ? R.drawable.ic_previous_disable : R.drawable.ic_previous);
        lst_next.setImageResource((count == 0) ? R.drawable.ic_next_disable : R.drawable.ic_next);
        // The tags carry the state the click handlers read: previous acts while its tag (the
        // offset) is above 0, and next acts while its count is above 0. Example: offset 0, a full
        // page and 12 more rows gives previous disabled and next enabled, and tapping next sets
        // offset to 50.
        lst_previous.setTag(offset);
        lst_next.setTag(count);

        // Unlike the next-page count, this passes null for both the search text and the offset.
        // Its result shows on the card and becomes the tab badge.
        int totalCount = dbHandler.getAllVisitorFilterCount(0, whereQuery, null, null);


        if (TextUtils.isNotNull(whereQuery)) {
            cardClearFilter.setVisibility(View.VISIBLE);
            cardClearFilter.setText(getString(R.string.filtered_result) + " (" + totalCount + ")");

            // While the card shows, the top padding grows from dp_4 to dp_32. The bottom padding
            // stays dp_80 in both branches.
            listViewLead.setPadding((int) getResources().getDimension(R.dimen.dp_4),
                    (int) getResources().getDimension(R.dimen.dp_32),
                    (int) getResources().getDimension(R.dimen.dp_4),
                    (int) getResources().getDimension(R.dimen.dp_80));
        } else {
            cardClearFilter.setVisibility(View.GONE);
            cardClearFilter.setText(getString(R.string.filtered_result));
            listViewLead.setPadding((int) getResources().getDimension(R.dimen.dp_4),
                    (int) getResources().getDimension(R.dimen.dp_4),
                    (int) getResources().getDimension(R.dimen.dp_4),
                    (int) getResources().getDimension(R.dimen.dp_80));
        }

        // Every refresh sends the parent tab index 1 and the filtered total under the "LeadsTab"
        // result key.
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", 1);
        bundle.putInt("badge", totalCount);
        getParentFragmentManager().setFragmentResult("LeadsTab", bundle);
    }

    private void implementListViewClickListeners() {
        // Passes the tapped lead's id plus the ids of every lead on the current page, in list
        // order, under LeadInfoActivity.VISITOR_IDS.
        listViewLead.setOnItemClickListener((listView, view, position, l) -> {
            Intent intent = new Intent(getActivity(), LeadInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("id", dataAdapter.getItem(position).getId());

            ArrayList<Integer> listIds = new ArrayList<>();
            for (int k = 0; k < dataAdapter.getCount(); k++) {
                listIds.add(dataAdapter.getItem(k).getId());
            }
            bundle.putIntegerArrayList(LeadInfoActivity.VISITOR_IDS, listIds);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        lst_next.setOnClickListener(view -> {
            // A null or zero tag means there are no rows past this page, so a toast is shown
            // instead of paging.
            if (view.getTag() != null && (int) view.getTag() > 0) {
                offset += DBHandler.LIMIT;
                refreshLeads();
            } else {
                DialogUtils.showToastShort(getActivity(), getString(R.string.no_more_leads));
            }
        });

        lst_previous.setOnClickListener(view -> {
            // The tag holds the current offset, so on the first page a tap does nothing.
            if (view.getTag() != null && (int) view.getTag() > 0) {
                offset -= DBHandler.LIMIT;
                refreshLeads();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_leads, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to the default handling. Filtering already happens
                // on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each text change goes back to the first page and reloads with the new text.
                searchQ = s;
                offset = 0;
                refreshLeads();
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_filter:
                dialogFilter();
                break;
            case R.id.action_sort:
                dialogSort();
                break;
        }
        // The item is always passed on to the superclass, even after it has been handled here.
        return super.onOptionsItemSelected(item);
    }

    private void dialogSort() {

        // The saved sort is 1-based, and both 0 and 1 preselect the first item. Example: a saved 3
        // checks item 2, and picking item 0 saves 1.
        int ix = SharedPref.getUserLeadSort();
        new MaterialDialog.Builder(requireActivity())
                .title(R.string.sort_leads_by)
                .items(R.array.sort_by_items).itemsCallbackSingleChoice(ix > 0 ? ix - 1 : ix, (dialog, itemView, which, text) -> {
            SharedPref.setUserLeadSort(which + 1);
            // Calling onResume directly reloads the list, which also clears the search text and
            // rebuilds the menu. Returning true keeps the picked choice.
            onResume();
            return true;
        }).build().show();
    }

    private void dialogFilter() {
        View viewDialog = View.inflate(getActivity(), R.layout.dialog_filter_hellodial, null);

        // The position in this single-choice list becomes selectedFollowup, so the item order must
        // match the cases in refreshLeads.
        List<String> followupSections = Arrays.asList(getResources().getStringArray(R.array.filter_dial_followup));
        ListView listViewFilterFollowup = viewDialog.findViewById(R.id.listViewFilterFollowup);
        listViewFilterFollowup.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listViewFilterFollowup.setAdapter(
                new ArrayAdapter<>(getActivity(), R.layout.simple_dialog_single_choice, followupSections));

        List<LeadStage> stages = dbHandler.getAllLeadStages();
        ListView listViewFilterStage = viewDialog.findViewById(R.id.listViewFilterStage);
        listViewFilterStage.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listViewFilterStage.setAdapter(
                new ArrayAdapter<>(getActivity(), R.layout.simple_dialog_multiple_choice, stages));

        // The list shows labels in the current locale, but selections are read from the English
        // array at the same index. Saved potentials and the query therefore stay in English
        // whatever the display language.
        List<String> potentialsEN = Arrays.asList(LocaleUtils.getStringArrayByLocale(getActivity(), R.array.potential, "en"));
        List<String> potentials = Arrays.asList(LocaleUtils.getStringArrayByLocale(getActivity(), R.array.potential));
        ListView listViewFilterPotential = viewDialog.findViewById(R.id.listViewFilterPotential);
        listViewFilterPotential.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listViewFilterPotential.setAdapter(
                new ArrayAdapter<>(getActivity(), R.layout.simple_dialog_multiple_choice, potentials));

        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .customView(viewDialog, false)
                .positiveText(R.string.okay)
                .neutralText(R.string.set_as_default)
                .negativeText(R.string.cancel)
                .onPositive((dialog, which) -> {
                    // getCheckedItemPosition returns -1 when nothing is checked, and refreshLeads
                    // treats that the same as 0.
                    selectedFollowup = listViewFilterFollowup.getCheckedItemPosition();

                    selectedStageIds.clear();
                    SparseBooleanArray sparseBooleanArray = listViewFilterStage.getCheckedItemPositions();
                    // Checked positions are mapped back to stage ids through the same stages list
                    // the adapter shows.
                    for (int i = 0; i < stages.size(); i++) {
                        if (sparseBooleanArray.get(i, false)) {
                            selectedStageIds.add(stages.get(i).getId());
                        }
                    }

                    selectedPotentials.clear();
                    SparseBooleanArray sparseBooleanArrayPotential = listViewFilterPotential.getCheckedItemPositions();
                    for (int i = 0; i < potentialsEN.size(); i++) {
                        if (sparseBooleanArrayPotential.get(i, false)) {
                            selectedPotentials.add(potentialsEN.get(i));
                        }
                    }

                    // Pressing OK applies the filter only for this screen and does not save it.
                    // The neutral button below does the same work and also saves the filter as the
                    // default. A new filter starts at its first page.
                    offset = 0;
                    refreshLeads();
                    // After the reload, a usage event is logged for each filter part that is set.
                    if (!selectedStageIds.isEmpty()) {
                        dbHandler.addUBT(UBT.TransIds.Home.FILTER_LEAD_STAGE);
                    }

                    if (!selectedPotentials.isEmpty()) {
                        dbHandler.addUBT(UBT.TransIds.Home.FILTER_POTENTIAL);
                    }

                    if (selectedFollowup != 0) {
                        dbHandler.addUBT(UBT.TransIds.Home.FILTER_FOLLOWUP);
                    }


                })
                .onNeutral((dialog, which) -> {
                    // Reads the three lists the same way as onPositive, then saves them as the
                    // defaults that onViewCreated loads.
                    selectedFollowup = listViewFilterFollowup.getCheckedItemPosition();

                    selectedStageIds.clear();
                    SparseBooleanArray sparseBooleanArray = listViewFilterStage.getCheckedItemPositions();
                    for (int i = 0; i < stages.size(); i++) {
                        if (sparseBooleanArray.get(i, false)) {
                            selectedStageIds.add(stages.get(i).getId());
                        }
                    }

                    selectedPotentials.clear();
                    SparseBooleanArray sparseBooleanArrayPotential = listViewFilterPotential.getCheckedItemPositions();
                    for (int i = 0; i < potentialsEN.size(); i++) {
                        if (sparseBooleanArrayPotential.get(i, false)) {
                            selectedPotentials.add(potentialsEN.get(i));
                        }
                    }

                    SharedPref.setDialFilterFollowup(selectedFollowup);
                    SharedPref.setDialFilterPotentials(selectedPotentials);
                    SharedPref.setDialFilterStageIds(selectedStageIds);

                    offset = 0;
                    refreshLeads();
                    if (!selectedStageIds.isEmpty()) {
                        dbHandler.addUBT(UBT.TransIds.Home.FILTER_LEAD_STAGE);
                    }

                    if (!selectedPotentials.isEmpty()) {
                        dbHandler.addUBT(UBT.TransIds.Home.FILTER_POTENTIAL);
                    }

                    if (selectedFollowup != 0) {
                        dbHandler.addUBT(UBT.TransIds.Home.FILTER_FOLLOWUP);
                    }
                })
                .build();

        // The checks are set from the current selections before showing, so the dialog opens on
        // the filter in use.
        listViewFilterFollowup.setItemChecked(selectedFollowup, true);

        for (int i = 0; i < stages.size(); i++) {
            listViewFilterStage.setItemChecked(i, selectedStageIds.contains(stages.get(i).getId()));
        }

        for (int i = 0; i < potentialsEN.size(); i++) {
            listViewFilterPotential.setItemChecked(i, selectedPotentials.contains(potentialsEN.get(i)));
        }

        materialDialog.show();
    }

}
