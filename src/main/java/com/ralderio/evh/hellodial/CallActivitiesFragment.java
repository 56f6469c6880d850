/*
 * Shows one visitor's name, designation, organization, contact number and photo above that
 * visitor's call history fetched from the server. newInstance passes both the visitor object and
 * its id. onViewCreated falls back to loading the visitor from DBHandler by that id, fills the
 * header, then requests the history through RestUtil under the fragment's TAG. Responses and
 * errors both stop the refresh spinner, and onDestroyView cancels requests carrying that tag. A
 * visitor without a server id gets a sync dialog instead of a request.
 */
package com.ralderio.evh.hellodial;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.android.volley.Request;
import com.ralderio.evh.adapter.CommentAdapter;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.DataProcessor;
import com.ralderio.evh.model.Comment;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.rest.ErrorResponseListener;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.PhoneUtils;
import com.ralderio.evh.util.TextUtils;
import com.ralderio.evh.views.CircleTransform;
import com.squareup.picasso.Picasso;

import io.cytalor.dialer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallActivitiesFragment extends DialogFragment {
    /**
     * The same TAG names the RestUtil instance and each request, which lets onDestroyView cancel
     * this fragment's calls by tag.
     */
    private final String TAG = getClass().getSimpleName();
    private TextDrawable.IBuilder mDrawableBuilder;
    private ColorGenerator mColorGenerator;
    private AppCompatImageView ivProfile;
    private AppCompatTextView tvName, tvMobile, tvDesignation, tvOrgName;
    private Visitor visitor;
    private CommentAdapter commentAdapter;
    private RestUtil restUtil;
    private SwipeRefreshLayout swipeRefresh;

    public CallActivitiesFragment() {
        super(R.layout.fragment_call_activities);
        mDrawableBuilder = TextDrawable.builder().round();
        mColorGenerator = ColorGenerator.MATERIAL;
        // The no-title style and dialog theme take effect when the fragment is shown as a dialog.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_Dialog);
        setHasOptionsMenu(true);
    }

    public static CallActivitiesFragment newInstance(Visitor visitor) {
        CallActivitiesFragment callActivitiesFragment = new CallActivitiesFragment();
        // The visitor is held in a field; its local id in the arguments reads it again when the
        // system recreates the fragment.
        callActivitiesFragment.visitor = visitor;
        Bundle args = new Bundle();
        args.putInt("id", visitor.getId());
        callActivitiesFragment.setArguments(args);
        return callActivitiesFragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvName = view.findViewById(R.id.tvName);
        tvDesignation = view.findViewById(R.id.tvDesignation);
        tvOrgName = view.findViewById(R.id.tvOrgName);
        tvMobile = view.findViewById(R.id.tvMobile);
        ivProfile = view.findViewById(R.id.ivProfile);
        swipeRefresh = view.findViewById(R.id.swipeRefresh);

        RecyclerView recyclerComments = view.findViewById(R.id.recyclerComments);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.call_history);
        toolbar.setNavigationOnClickListener(v -> dismiss());
        toolbar.setNavigationIcon(R.drawable.ic_back);

        //if not shown as a dialog then hide inner app bar
        if (!getShowsDialog()) {
            View appBarLayout = view.findViewById(R.id.appBarLayout);
            appBarLayout.setVisibility(View.GONE);
        }

        mDrawableBuilder = TextDrawable.builder().round();
        commentAdapter = new CommentAdapter(getActivity());
        commentAdapter.setFragment(this);
        recyclerComments.setAdapter(commentAdapter);

        // The error listener is set before any request is made. It stops the spinner first, then
        // hands the error to the shared handler.
        restUtil = RestUtil.getInstance(TAG);
        ErrorResponseListener errorListener = new ErrorResponseListener(getActivity());
        restUtil.setErrorListener(error -> {
            swipeRefresh.setRefreshing(false);
            errorListener.onErrorResponse(error);
        });

        // visitor is null when the system has recreated the fragment. The id saved in the
        // arguments reloads it from the local database.
        if (visitor == null)
            visitor = DBHandler.getInstance(requireContext()).getVisitorDetailsById(requireArguments().getInt("id"));
        initVisitor();
        getComments();
        // Pull-to-refresh sends the same history request again.
        swipeRefresh.setOnRefreshListener(this::getComments);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //Cancel any pending request with tag TAG on view destroy
        restUtil.cancelPendingRequests(TAG);
    }

    private void initVisitor() {
        tvName.setText(visitor.getFullName());
        tvDesignation.setText(visitor.getDesignation());
        tvOrgName.setText(visitor.getOrganizationName());

        // The shown number is, in order of preference: the mobile with getMobileCode prepended,
        // then phone, then alternate phone, else empty. Example: with no mobile and no phone but
        // an alternate phone set, the alternate phone is shown.
        String alternatePhone = TextUtils.isNotNull(visitor.getAlternatePhone()) ? visitor.getAlternatePhone() : "";
        String phone = TextUtils.isNotNull(visitor.getPhone()) ? visitor.getPhone() : alternatePhone;
        String mobile = TextUtils.isNotNull(visitor.getMobile()) ? visitor.getMobileCode() + visitor.getMobile() : phone;
        tvMobile.setText(mobile);

        // Initials come from the first letters of the first and last names and are empty if both
        // are missing. The colour is picked from the id, so the same visitor always gets the same
        // colour.
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isNotNull(visitor.getFirstName())) {
            sb.append(visitor.getFirstName().charAt(0));
        }

        if (TextUtils.isNotNull(visitor.getLastName())) {
            sb.append(visitor.getLastName().charAt(0));
        }

        TextDrawable drawable = mDrawableBuilder.build(sb.toString(),
                mColorGenerator.getColor(visitor.getId()));

        ivProfile.setImageDrawable(drawable);

        // A local photo URI takes precedence over a remote URL. The initials drawable serves as
        // both placeholder and error image, so it stays visible while loading or on failure.
        String photoLocation = null;
        if (TextUtils.isNotNull(visitor.getPhotoUri())) {
            photoLocation = visitor.getPhotoUri();
        } else if (TextUtils.isNotNull(visitor.getPhotoURL())) {
            photoLocation = visitor.getPhotoURL();
        }

        if (photoLocation != null) {
            Picasso.get()
                    .load(Uri.parse(photoLocation))
                    .placeholder(drawable)
                    .resize(150, 150)
                    .centerCrop()
                    .transform(new CircleTransform())
                    .error(drawable)
                    .into(ivProfile);
        }
    }

    private void syncAlert() {
        // The dialog cannot be cancelled. The upload starts only when a network is available, but
        // the host activity is finished in both cases.
        new MaterialDialog.Builder(getActivity())
                .title(R.string.data_sync)
                .content(R.string.lead_data_not_sync)
                .positiveText(R.string.sync_data)
                .cancelable(false)
                .onPositive((dialog, action) -> {
                    if (PhoneUtils.checkNetworkConnection(getActivity())) {
                        new DataProcessor(getActivity()).postVisitorAsync(visitor.getId());
                        Toast.makeText(getActivity(), getResources().getString(R.string.syncing), Toast.LENGTH_SHORT).show();
                    }
                    getActivity().finish();
                })
                .show();
    }

    private void showComments(List<Comment> comments) {
        commentAdapter.setItems(comments);
        AppCompatTextView emptyView = getView().findViewById(R.id.emptyView);
        // The empty view shows exactly when the adapter holds no items after the update.
        emptyView.setVisibility((commentAdapter.getItemCount() > 0) ? View.GONE : View.VISIBLE);
    }

    private void getComments() {
        // A null or 0 server id means the lead is not on the server yet, so there is no history to
        // request.
        if (visitor != null && visitor.getServerVisitorId() != null && visitor.getServerVisitorId() != 0) {

            // The response listener is replaced on every call, before the request is sent.
            restUtil.setResponseListener(response -> {
                swipeRefresh.setRefreshing(false);
                List<Comment> comments = new ArrayList<>();

                try {
                    JSONArray res = (JSONArray) response;
                    // A parse error stops at the failing element. Comments already parsed are
                    // still sorted and shown.
                    for (int i = 0; i < res.length(); i++) {
                        JSONObject object = res.getJSONObject(i);
                        comments.add(new Comment(object));
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
                //Sorting in Descending order of date
                Collections.sort(comments, (Comment c1, Comment c2) -> c2.getCreatedAt().compareTo(c1.getCreatedAt()));
                showComments(comments);
            });

            swipeRefresh.setRefreshing(true);
            restUtil.requestJSONArray(TAG, Request.Method.GET, "visitor/callHistory?visitorId=" + visitor.getServerVisitorId());
        } else {
            swipeRefresh.setRefreshing(false);
            syncAlert();
        }
    }
}
