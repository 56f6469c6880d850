/*
 * Keeps the list of ignored numbers in step with the database through one path: loadIgnoredCalls
 * reads every row on a background thread and replaces the adapter's contents on the UI thread.
 * Adding from the dialog and deleting from a row each write on a background thread and then call
 * loadIgnoredCalls. The screen therefore shows a fresh full read after each change rather than a
 * patched list, and the swipe spinner stays on during each load.
 */
package com.ralderio.evh.hellodial;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.ContactItem;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.TextUtils;

import java.util.List;

import io.cytalor.dialer.R;
import io.cytalor.dialer.databinding.ActivityIgnoredCallListBinding;
import io.cytalor.dialer.databinding.ItemIgnoredCallBinding;

/**
 * Numbers whose calls never prompt to add a lead: listed, added by hand and deleted.
 */
public class IgnoredCallListActivity extends AppCompatActivity {

    private ActivityIgnoredCallListBinding binding;
    private DBHandler dbHandler;
    private IgnoredCallAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityIgnoredCallListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.ignored_numbers);

        dbHandler = DBHandler.getInstance(this);
        adapter = new IgnoredCallAdapter();
        binding.listView.setAdapter(adapter);
        // With no rows, the list view hides itself and shows the empty view instead.
        binding.listView.setEmptyView(binding.emptyView);
        binding.swipeRefresh.setOnRefreshListener(this::loadIgnoredCalls);
        binding.fabAdd.setOnClickListener(this::fabAddOnClick);

        loadIgnoredCalls();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes the screen, returning to whatever opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadIgnoredCalls() {
        // Turned on before the read, so both a swipe and a reload after an edit show progress
        // until the list is replaced.
        binding.swipeRefresh.setRefreshing(true);
        AsyncTask.execute(() -> {
            List<ContactItem> list = dbHandler.getAllIgnoreCall();
            runOnUiThread(() -> {
                // The adapter is cleared and refilled on the UI thread, because changing it
                // notifies the list view.
                adapter.clear();
                adapter.addAll(list);
                binding.swipeRefresh.setRefreshing(false);
            });
        });
    }

    private void fabAddOnClick(View view) {
        new MaterialDialog.Builder(this)
                .title(R.string.add_number)
                .inputType(InputType.TYPE_CLASS_PHONE)
                .input(getString(R.string.add_number), "", (dialog, input) -> {
                    // Blank or whitespace-only input is refused with a toast, and nothing is
                    // written.
                    String number = input.toString().trim();
                    if (TextUtils.isNull(number)) {
                        DialogUtils.showToastShort(this, R.string.mobile_invalid);
                        return;
                    }
                    AsyncTask.execute(() -> {
                        // The contact's name when the number is saved, otherwise none.
                        dbHandler.addIgnoreCall(new ContactItem(number, ContactItem.getContactDisplayName(this, number)));
                        // The reload starts its own background read. Posting it to the UI thread
                        // lets it touch the refresh spinner.
                        runOnUiThread(this::loadIgnoredCalls);
                    });
                })
                .negativeText(R.string.cancel)
                .show();
    }

    private class IgnoredCallAdapter extends ArrayAdapter<ContactItem> {

        IgnoredCallAdapter() {
            super(IgnoredCallListActivity.this, R.layout.item_ignored_call);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is rebound instead of being inflated again.
            ItemIgnoredCallBinding item = convertView == null
                    ? ItemIgnoredCallBinding.inflate(getLayoutInflater(), parent, false)
                    : ItemIgnoredCallBinding.bind(convertView);
            ContactItem contact = getItem(position);
            item.tvName.setText(contact.getContactName());
            // Rows with no saved name show just the number.
            item.tvName.setVisibility(TextUtils.isNull(contact.getContactName()) ? View.GONE : View.VISIBLE);
            item.tvNumber.setText(contact.getPhoneNumber());
            // The listener is set again on each bind, so a recycled row deletes the number it now
            // shows. Deletion matches by phone number.
            item.bDelete.setOnClickListener(v -> AsyncTask.execute(() -> {
                dbHandler.deleteIgnoreCall(contact.getPhoneNumber());
                runOnUiThread(IgnoredCallListActivity.this::loadIgnoredCalls);
            }));
            return item.getRoot();
        }
    }
}
