/*
 * Bottom sheet for one phone number: it shows the name and number, lists that number's past calls
 * and offers call, SMS, email, WhatsApp, lead and contact actions. newInstance stores the
 * CallLogInfo in the arguments, and onViewCreated wires the views before handing the number to a
 * single-thread executor. That task looks up a matching Visitor in the local database and reads
 * the number's call log rows, then posts both back to the list. The lead, call and email handlers
 * read the visitor field, which stays null until that lookup ends. A contact_id argument switches
 * the sheet between contact mode, with an edit button, and call log mode, with a delete button.
 */
package com.ralderio.evh.hellodial;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralderio.evh.activity.QuickAddActivity;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.UBT;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.PhoneUtils;
import com.ralderio.evh.util.TextUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.pelrivel.RichTextView;

import io.cytalor.dialer.CallManager;
import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallsEntryBottomSheetFragment extends BottomSheetDialogFragment {
    private MaterialTextView tvName;
    private MaterialTextView tvNumber;
    private FloatingActionButton fabCall, fabSms, fabWA, fabWAB, fabEmail;
    private ExtendedFloatingActionButton fabViewLead, fabCall1;
    private LinearLayoutCompat linearViewLead, linearAddLead;
    private RecyclerView recyclerView;
    private FloatingActionButton fabClose, fabEdit, fabDelete;

    private DBHandler dbHandler;
    /**
     * Set on the executor thread by loadByNumber; it stays null until that lookup finishes, or
     * when no stored visitor has this number.
     */
    private Visitor visitor;
    private CallLogInfo callLog;
    private CallEntryAdapter callAdapter;
    /**
     * A single thread runs this sheet's lookups one after another; it is created in onViewCreated
     * and shut down in onDestroyView.
     */
    private ExecutorService executor;

    public CallsEntryBottomSheetFragment() {
        // STYLE_NO_FRAME leaves out the dialog frame, and the given theme styles the sheet.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_BottomSheetDialog);
    }

    // Material 1.6 has no layout constructor for this class, so the layout is inflated here.
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bottom_sheet_calls_entry, container, false);
    }

    /**
     * The key "CallLogInfo" must match the key read back in onViewCreated. contact_id is not set
     * here, so a sheet built only through this method opens in call log mode.
     */
    public static CallsEntryBottomSheetFragment newInstance(CallLogInfo callLog) {
        CallsEntryBottomSheetFragment fragment = new CallsEntryBottomSheetFragment();
        Bundle arg = new Bundle();
        arg.putSerializable("CallLogInfo", callLog);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvName = view.findViewById(R.id.tvName);
        tvNumber = view.findViewById(R.id.tvNumber);
        fabCall = view.findViewById(R.id.fabCall);
        fabCall1 = view.findViewById(R.id.fabCall1);
        fabSms = view.findViewById(R.id.fabSms);
        fabEmail = view.findViewById(R.id.fabEmail);
        fabWA = view.findViewById(R.id.fabWA);
        fabWAB = view.findViewById(R.id.fabWAB);
        fabViewLead = view.findViewById(R.id.fabViewLead);
        linearViewLead = view.findViewById(R.id.linearViewLead);
        linearAddLead = view.findViewById(R.id.linearAddLead);
        recyclerView = view.findViewById(R.id.recyclerView);
        callAdapter = new CallEntryAdapter();
        // Only setItems toggles the empty view, so it keeps its layout state until a lookup
        // completes.
        callAdapter.setEmptyView(view.findViewById(R.id.emptyView));
        recyclerView.setAdapter(callAdapter);


        linearViewLead.setOnClickListener(this::openLead);
        fabViewLead.setOnClickListener(this::viewLead);
        linearAddLead.setOnClickListener(this::openQuickAdd);
        fabSms.setOnClickListener(v -> openSMS());
        fabEmail.setOnClickListener(v -> openEmail());
        // Both WhatsApp buttons pass their view tag as the package name for the intent, so each
        // tag must be set in the layout. Each button is hidden when its app is not installed.
        fabWA.setOnClickListener(v -> {
            openWhatsapp(v.getTag().toString());
        });
        fabWAB.setOnClickListener(v -> {
            openWhatsapp(v.getTag().toString());
        });
        fabWA.setVisibility(PhoneUtils.isWhatsAppInstalled(requireActivity()) ? View.VISIBLE : View.GONE);
        fabWAB.setVisibility(PhoneUtils.isWhatsAppBusinessInstalled(requireActivity()) ? View.VISIBLE : View.GONE);

        fabCall.setOnClickListener(this::actionCall);
        fabCall1.setOnClickListener(this::actionCall);

        fabClose = view.findViewById(R.id.fabClose);
        fabEdit = view.findViewById(R.id.fabEdit);
        fabDelete = view.findViewById(R.id.fabDelete);
        fabClose.setOnClickListener(v -> {
            dismiss();
        });

        fabDelete.setOnClickListener(v -> {
            dialogDeleteLogs();
        });
        // A long press copies the shown number to the clipboard and returns true to consume the
        // event.
        tvNumber.setOnLongClickListener(v -> {
            ClipboardManager clipboard = (ClipboardManager) requireActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Number", tvNumber.getText());
            clipboard.setPrimaryClip(clip);
            DialogUtils.showToastShort(requireActivity(), R.string.number_copied);
            return true;
        });
        fabEdit.setOnClickListener(v -> {
            // getLong would return 0 if the key were missing, but this button is only visible when
            // contact_id is present.
            editContact(getArguments().getLong("contact_id"));
        });
        // Contact entries can be edited in the contacts app, while call log entries get a delete
        // button instead.
        if (getArguments().containsKey("contact_id")) {
            fabDelete.setVisibility(View.GONE);
            fabEdit.setVisibility(View.VISIBLE);
        } else {
            fabDelete.setVisibility(View.VISIBLE);
            fabEdit.setVisibility(View.GONE);
        }

        dbHandler = DBHandler.getInstance(requireActivity());
        // The executor is created before the null check below, so onDestroyView has an executor to
        // shut down even when the sheet closes itself straight away.
        executor = Executors.newSingleThreadExecutor();
        callLog = (CallLogInfo) getArguments().getSerializable("CallLogInfo");
        // With no record there is nothing to show, so the sheet closes before any lookup starts.
        if (callLog == null) {
            dismiss();
            return;
        }
        // The number stands in as the title when TextUtils.isEmpty reports no cached name.
        tvName.setText(TextUtils.isEmpty(callLog.getName())
                ? callLog.getNumber()
                : callLog.getName());
        tvNumber.setText(callLog.getNumber());
        loadByNumber(callLog.getNumber());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Its thread ends once a lookup still running has finished
        executor.shutdown();
    }

    /**
     * Runs on the main thread after the lookup. With no visitor, or a visitor without a local id,
     * only the add-lead action shows and email is hidden. A matched visitor hides add-lead. The
     * web link shows when the visitor has a server id and the other app is installed; otherwise
     * the in-app view button takes its place, so exactly one of the two is visible.
     */
    private void initVisitor() {
        if (visitor == null || visitor.getId() == null) {
            linearViewLead.setVisibility(View.GONE);
            fabViewLead.setVisibility(View.GONE);
            linearAddLead.setVisibility(View.VISIBLE);
            fabEmail.setVisibility(View.GONE);
        } else {
            linearViewLead.setVisibility(visitor.getServerVisitorId() != null
                    && PhoneUtils.isCytaLorInstalled(requireActivity())
                    ? View.VISIBLE
                    : View.GONE);

            fabViewLead.setVisibility(linearViewLead.getVisibility() == View.VISIBLE
                    ? View.GONE
                    : View.VISIBLE);
            linearAddLead.setVisibility(View.GONE);
            fabEmail.setVisibility(TextUtils.isEmpty(visitor.getEmail())
                    ? View.GONE
                    : View.VISIBLE);
        }
    }

    private void actionCall(View view) {
        // If the lookup has not finished, or found no visitor, 0 is passed as the visitor id.
        int visitorId = visitor == null || visitor.getId() == null
                ? 0
                : visitor.getId();
        CallManager.call(requireActivity(),
                callLog.getNumber(),
                visitorId);
        dismiss();
    }

    /**
     * Reachable only while linearViewLead is visible, which initVisitor allows only for a visitor
     * with a server id, so visitor is not null here.
     */
    private void openLead(View view) {
        String url = "https://app.crm-portal.example/app/account/emailverify?nextURL?=/viewLead?visitorId=" + visitor.getServerVisitorId();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
        dismiss();
    }

    /**
     * Visible only for a visitor with a local id, which is passed to LeadInfoActivity as the "id"
     * extra.
     */
    private void viewLead(View view) {
        Intent intent = new Intent(requireActivity(), LeadInfoActivity.class);
        intent.putExtra("id", visitor.getId());
        startActivity(intent);
        dismiss();
    }

    /**
     * Opens the system contact editor for the given contact id and records the action through
     * addUBT; this sheet stays open.
     */
    private void editContact(long id) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        intent.setData(uri);
        requireActivity().startActivity(intent);
        dbHandler.addUBT(UBT.TransIds.Home.CONTACT_EDIT);
    }

    private void openQuickAdd(View view) {
        Intent intent = new Intent(requireActivity(), QuickAddActivity.class);
        intent.putExtra("mobile", callLog.getNumber());
        // A null cached name becomes an empty first name, so the extra is always a string.
        intent.putExtra("firstName", callLog.getName() == null ? "" : callLog.getName());
        // "contact_id" in the arguments marks a contact source. Call log sources get the call
        // type, duration and time added to the notes.
        if (getArguments().containsKey("contact_id")) {
            intent.putExtra("lead_source", "M_CON");
        } else {
            intent.putExtra("lead_source", "M_CALOG");
            // The notes get three lines after the call-log label: the call type, the duration and
            // the call time in the long date-time format. For a 125 second outgoing call, the
            // duration line reads 00:02:05.
            StringBuilder callInfo = new StringBuilder();
            callInfo.append("\n").append(getString(R.string.type)).append(": ")
                    .append(CallLogInfo.toCallTypeString(view.getContext(), callLog.getType()))
                    .append("\n").append(getString(R.string.duration)).append(": ")
                    .append(CallLogInfo.toDurationString(callLog.getDuration()))
                    .append("\n").append(getString(R.string.timestamp)).append(": ")
                    .append(DateUtils.dateTimeFormatter(
                            new Date(callLog.getDate()), DateUtils.FORMAT_LONG_DATE_TIME));
            intent.putExtra("notes", getString(R.string.lead_from_call_log) + callInfo);
        }
        requireActivity().startActivity(intent);
        dbHandler.addUBT(UBT.TransIds.Home.OPEN_QUICK_ADD);
        dismiss();
    }

    private void openEmail() {
        // Covers both a lookup that has not finished yet and a visitor with no email.
        if (visitor == null || TextUtils.isEmpty(visitor.getEmail())) {
            DialogUtils.showToastShort(requireActivity(), R.string.email_not_avail_lead);
            return;
        }
        try {
            // The mailto selector limits the chooser to apps that handle email, while the
            // ACTION_SEND intent carries the recipient.
            Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
            emailSelectorIntent.setData(Uri.parse("mailto:"));

            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{visitor.getEmail()});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.setSelector(emailSelectorIntent);
            Intent chooser = Intent.createChooser(emailIntent,
                    getString(R.string.send_email_to) + " " + visitor.getFirstName());
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSMS() {
        // Uses the number shown on screen, which onViewCreated set from the call log record.
        String phone = tvNumber.getText().toString();
        if (TextUtils.isNull(phone)) {
            DialogUtils.showToastShort(requireActivity(), R.string.mobile_not_avail_lead);
            return;
        }
        try {
            // smsto: opens a messaging app with the number filled in and an empty body.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", "");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openWhatsapp(String packageName) {
        String phone = tvNumber.getText().toString();
        if (TextUtils.isNull(phone)) {
            DialogUtils.showToastShort(requireActivity(), R.string.mobile_not_avail_lead);
            return;
        }
        try {
            // wa.me needs digits only, so every non-digit is stripped: "+1 (555) 010-0000" becomes
            // "15550100000".
            String url = "https://wa.me/" + phone.replaceAll("[^0-9]", "");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // setPackage sends the link to the chosen WhatsApp app rather than to a browser; if
            // that package cannot handle it, the catch shows the not-installed toast.
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            DialogUtils.showToastShort(requireActivity(), R.string.whatsapp_not_install);
            e.printStackTrace();
        }
    }

    private void dialogDeleteLogs() {
        // Without WRITE_CALL_LOG the delete button does nothing and no dialog appears.
        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        new MaterialDialog.Builder(requireActivity())
                .iconRes(R.drawable.ic_danger)
                .title(R.string.delete_call_log)
                .content(R.string.delete_call_log_this_number)
                .positiveText(R.string.delete)
                .onPositive((dialog, which) -> {
                    // Removes every row for this number, not only the entry that opened the sheet.
                    CallLogInfo.deleteCallLogsByNumber(requireActivity(), callLog.getNumber());
                    dbHandler.addUBT(UBT.TransIds.Home.RECENT_DELETE);
                    dialog.dismiss();
                    dismiss();

                    // The "HomeScreen" result, with onResume set to true, tells a listener on the
                    // parent fragment manager that the log has changed.
                    Bundle args = new Bundle();
                    args.putBoolean("onResume", true);
                    getParentFragmentManager().setFragmentResult("HomeScreen", args);
                })
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> dialog.cancel())
                .show();
    }


    private void loadByNumber(String number) {
        // Without READ_CALL_LOG nothing is queried, so the list stays empty and the lead buttons
        // keep their layout state.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The application context is taken on the main thread, because requireActivity would throw
        // on the worker once the fragment is detached.
        Context appContext = requireActivity().getApplicationContext();
        executor.execute(() -> {
            // Both lookups run off the main thread; visitor is assigned here and read by
            // initVisitor inside the posted block.
            visitor = dbHandler.findVisitorByPhone(number);
            List<CallLogInfo> callLogsByNumber = CallLogInfo.getCallLogsByNumber(appContext, number);
            // Skips the UI update if the sheet was dismissed while the query ran, or before the
            // posted block runs.
            if (!isAdded()) {
                return;
            }
            // Posting to the list's view moves the UI work back onto the main thread.
            recyclerView.post(() -> {
                if (!isAdded())
                    return;
                initVisitor();
                callAdapter.setItems(callLogsByNumber);
            });
        });
    }

    /**
     * Works on its own copy of the list, and setItems is the only way to change it.
     */
    private class CallEntryAdapter extends RecyclerView.Adapter<CallEntryAdapter.CallEntryViewHolder> {
        private List<CallLogInfo> listCalls = new ArrayList<>();
        private View emptyView;

        /**
         * Replaces every item and redraws, and a null list clears it. The empty view shows
         * whenever the count is zero.
         */
        public void setItems(List<CallLogInfo> callLogs) {
            this.listCalls.clear();
            if (callLogs != null) {
                this.listCalls.addAll(callLogs);
            }
            notifyDataSetChanged();
            notifyEmptyView();
        }

        public CallLogInfo getItem(int position) {
            return listCalls.get(position);
        }

        public void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
        }

        private void notifyEmptyView() {
            if (emptyView != null) {
                emptyView.setVisibility(getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        }

        @NonNull
        @Override
        public CallEntryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CallEntryViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_call_entry, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CallEntryViewHolder holder, int position) {
            holder.bind(getItem(position), position);
        }

        @Override
        public int getItemCount() {
            return listCalls.size();
        }

        class CallEntryViewHolder extends RecyclerView.ViewHolder {
            ShapeableImageView ivIcon;
            ShapeableImageView ivSim;

            RichTextView tvDate;
            RichTextView tvDuration;
            /**
             * Built once per holder from the active SIM subscriptions and keyed by subscription
             * id.
             */
            HashMap<Integer, Bitmap> simIcons = new HashMap<>();

            public CallEntryViewHolder(@NonNull View v) {
                super(v);
                ivIcon = v.findViewById(R.id.ivIcon);
                ivSim = v.findViewById(R.id.ivSim);

                tvDate = v.findViewById(R.id.tvDate);
                tvDuration = v.findViewById(R.id.tvDuration);

                SubscriptionManager subscriptionManager = (SubscriptionManager) itemView.getContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
                // A null list leaves the map empty, so every SIM icon lookup misses.
                if (subscriptions != null) {
                    for (SubscriptionInfo subscriptionInfo : subscriptions) {
                        simIcons.put(subscriptionInfo.getSubscriptionId(), subscriptionInfo.createIconBitmap(v.getContext()));
                    }
                }
            }

            public void bind(CallLogInfo item, int position) {
                Date date = new Date(item.getDate());
                tvDate.setText(DateUtils.dateTimeFormatter(date, DateUtils.FORMAT_FULL_DATE_TIME));
                long durationInSeconds = item.getDuration();
                // Calls with no duration hide the text but keep its space through INVISIBLE; 125
                // seconds shows as "2m 5s".
                if (durationInSeconds > 0) {
                    long minutes = durationInSeconds / 60; // Integer division to get whole minutes
                    long seconds = durationInSeconds % 60;
                    tvDuration.setText(minutes + "m " + seconds + "s");
                    tvDuration.setVisibility(View.VISIBLE);
                } else {
                    tvDuration.setVisibility(View.INVISIBLE);
                }

                // Any type other than outgoing or missed gets the incoming icon.
                if (item.getType() == CallLog.Calls.OUTGOING_TYPE) {
                    ivIcon.setImageResource(R.drawable.ic_outgoing_call);
                } else if (item.getType() == CallLog.Calls.MISSED_TYPE) {
                    ivIcon.setImageResource(R.drawable.ic_miss_call);
                } else {
                    ivIcon.setImageResource(R.drawable.ic_incoming_call);
                }

                // The log's phone account id is looked up among the subscription ids; with no
                // match, get returns null and the SIM image is cleared.
                ivSim.setImageBitmap(simIcons.get(item.getPhoneAccountId()));
            }
        }
    }

}
