/*
 * Shows a dialog saying a subscription is required, with support and upgrade actions. The
 * toolbar's back icon dismisses the dialog. Its support menu item and the contact link both open
 * SupportActivity. All four upgrade controls call openPaymentScreen, which logs an analytics event
 * for account owners and shows an authorization alert to every other user.
 */
package com.ralderio.evh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.ralderio.evh.activity.SupportActivity;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.util.DialogUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.cytalor.dialer.R;

public class PlanCheckFragment extends AppCompatDialogFragment {
    private FirebaseAnalytics analytics;

    public PlanCheckFragment() {
        super(R.layout.fragment_plan_check);
        // STYLE_NO_TITLE drops the platform dialog title; the toolbar set up in onViewCreated
        // shows the title instead.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_NoActionBar_Dialog);
        setHasOptionsMenu(true);
    }

    public static PlanCheckFragment newInstance() {
        return new PlanCheckFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        analytics=FirebaseAnalytics.getInstance(requireActivity());
        Toolbar toolbar = view.findViewById(R.id.planToolBar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.inflateMenu(R.menu.menu_payment_history);
        toolbar.setTitle(R.string.subscribe_required);
        toolbar.setNavigationOnClickListener(v -> dismiss());

        // Returns true for any item, so every menu click counts as handled, but only
        // action_support does anything.
        toolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.action_support) {
                Intent supportIntent = new Intent(getContext(), SupportActivity.class);
                startActivity(supportIntent);
            }
            return true;
        });

        view.findViewById(R.id.txtContactSupport).setOnClickListener(v -> startActivity(new Intent(getContext(), SupportActivity.class)));
        view.findViewById(R.id.txtUpgrade).setOnClickListener(v -> openPaymentScreen());
        view.findViewById(R.id.btnUpgrade).setOnClickListener(v -> openPaymentScreen());
        view.findViewById(R.id.btnUpgradePlan).setOnClickListener(v -> openPaymentScreen());
        view.findViewById(R.id.btnUpgradeGetAll).setOnClickListener(v -> openPaymentScreen());
    }

    private void openPaymentScreen() {
        // Owners get an "Action_MakePayment" event; everyone else gets the authorize_fail alert
        // and no event.
        if (Account.isAccountOwner()) {
            Bundle bundle = new Bundle();
            bundle.putString("User_email",Account.getUserEmail());
            // The phone code and number are joined with no separator.
            bundle.putString("User_mobile",Account.getUserPhoneCode()+Account.getUserPhone());
            analytics. logEvent("Action_MakePayment",bundle);
        }else { DialogUtils.alertDialog(
                requireActivity(),
                getString(R.string.authorize_fail),
                getString(R.string.authorization_required_content, String.valueOf(Account.getUserRole())),
                getString(R.string.close)
        );
        }
    }
}
