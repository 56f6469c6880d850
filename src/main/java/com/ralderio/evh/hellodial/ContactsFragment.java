/*
 * Lists the device's contacts, loading them on one background thread each time the fragment
 * resumes or the user pulls to refresh, then handing the result to the adapter on the main thread.
 * Text typed in the search view is passed to the adapter's filter on each change, and
 * pull-to-refresh is off while search is open. Tapping a row opens a bottom sheet for that contact
 * and clears the filter. The executor lives from onViewCreated to onDestroyView, which is the
 * window in which onResume can start a load.
 */
package com.ralderio.evh.hellodial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.ContactItem;
import com.ralderio.evh.model.UBT;
import com.ralderio.evh.util.AppPermissions;
import com.ralderio.evh.util.Utility;

import io.cytalor.dialer.R;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactsFragment extends Fragment {

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Single thread, so loads run one after another and their posts reach the main thread in the
     * same order; the newest list is applied last.
     */
    private ExecutorService executor;
    private ContactsAdapter contactsAdapter;

    public ContactsFragment() {
        super(R.layout.fragment_contacts);
        // Without this the fragment's options menu callbacks below are not called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle(getString(R.string.contacts));

        recyclerView = view.findViewById(R.id.recyclerView);
        contactsAdapter = new ContactsAdapter();
        recyclerView.setAdapter(contactsAdapter);
        contactsAdapter.setEmptyView(view.findViewById(R.id.emptyView));
        contactsAdapter.setOnItemClickListener(position -> {
            Utility.hideKeyboard(getView());

            // The position indexes the adapter's filtered list, so this is the row the user
            // actually tapped under the current query.
            ContactItem contactItem = contactsAdapter.getItem(position);
            CallLogInfo callLogInfo = new CallLogInfo(contactItem.getPhoneNumber());
            callLogInfo.setName(contactItem.getContactName());

            CallsEntryBottomSheetFragment bottomSheetFragment = CallsEntryBottomSheetFragment.newInstance(callLogInfo);
            // Added to the sheet's arguments before showNow, so the id is already there when the
            // sheet reads them.
            bottomSheetFragment.getArguments().putLong("contact_id", contactItem.getContactId());
            bottomSheetFragment.showNow(getParentFragmentManager(), "CallLog");

            contactsAdapter.filter("");
        });
        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(this::loadAllContacts);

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

        // Makes onPrepareOptionsMenu run again, which empties the search query each time the
        // fragment comes back.
        requireActivity().invalidateOptionsMenu();

        loadAllContacts();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_dialer_contacts, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem searchItem = menu.findItem(R.id.action_search2);
        SearchView searchView = ((SearchView) searchItem.getActionView());
        searchView.setQuery("", false);
        // A refresh calls setItems, which resets the filtered list to everything, so a pull during
        // a search would show rows that don't match the query still on screen.
        searchView.setOnSearchClickListener(v -> swipeRefresh.setEnabled(false));
        searchView.setOnCloseListener(() -> {
            swipeRefresh.setEnabled(true);
            return false;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                contactsAdapter.filter(newText);
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_new_contact) {
            // Records the CONTACT_CREATE event through DBHandler before opening the system screen
            // for inserting a new contact.
            DBHandler.getInstance(requireActivity()).addUBT(UBT.TransIds.Home.CONTACT_CREATE);
            startActivity(new Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.Contacts.CONTENT_TYPE));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadAllContacts() {
        // Without contact permission nothing loads, and a pull's spinner stops.
        if (!AppPermissions.hasPermission(requireContext(), AppPermissions.CONTACT_PERMISSION)) {
            swipeRefresh.setRefreshing(false);
            return;
        }
        // The spinner also shows for loads started by onResume, not only for pulls.
        swipeRefresh.setRefreshing(true);
        // Taken here, as the fragment may have left its activity by the time the worker runs
        Context context = requireContext().getApplicationContext();
        executor.execute(() -> {
            List<ContactItem> list = ContactItem.getAllContacts(context);
            // Skips the update once detached, checked again on the main thread as the fragment
            // can detach before the post runs.
            if (isAdded())
                recyclerView.post(() -> {
                    if (!isAdded())
                        return;
                    contactsAdapter.setItems(list);
                    swipeRefresh.setRefreshing(false);
                    // For example, 42 contacts give the contacts title followed by " (42)", while
                    // an empty list leaves the plain title with no count.
                    requireActivity().setTitle(getString(R.string.contacts) + (list.isEmpty() ? "" : " (" + list.size() + ")"));
                });
        });
    }
}
