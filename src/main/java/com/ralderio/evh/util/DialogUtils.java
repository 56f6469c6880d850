/*
 * Shows the app's progress dialogs, alert dialogs, bottom sheets, toasts and snackbars, and runs
 * two account checks that may interrupt the user. One static field holds the current blocking
 * progress dialog: showpDialog dismisses whatever it holds before storing a new one, and
 * hidepDialog dismisses it, so only the latest progress dialog is tracked. The @StringRes
 * overloads resolve their text and delegate to the String versions. In the learn-more dialogs, the
 * learn-more action passes the given URL to Utility.launchChromeBrowser and then closes the
 * dialog. checkPlanUpgrade and showLockStatusAlert read Account state and return a boolean
 * describing whether a blocking dialog appeared.
 */
package com.ralderio.evh.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralderio.evh.activity.SupportActivity;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.fragment.PlanCheckFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import io.cytalor.dialer.R;

public class DialogUtils {
    /**
     * Static and shared across screens. It stays set after dismissal; hidepDialog checks
     * isShowing, so repeated hide calls do nothing.
     */
    public static Dialog dialog;

    private DialogUtils() {
    }

    /**
     * Uses R.string.please_wait as the default message.
     */
    public static void showpDialog(final Context context) {
        showpDialog(context, R.string.please_wait);
    }

    public static void showpDialog(final Context context, @StringRes int message) {
        showpDialog(context, context.getString(message));
    }

    /**
     * The earlier dialog is hidden first, so repeated calls replace it instead of stacking. The
     * dialog is indeterminate and not cancelable, so only hidepDialog removes it. If building or
     * showing throws, the field keeps the previous, already dismissed, dialog.
     */
    public static void showpDialog(final Context context, @NonNull String message) {
        hidepDialog();
        try {
            DialogUtils.dialog = new MaterialDialog.Builder(context)
                    .content(message)
                    .progress(true, 0)
                    .progressIndeterminateStyle(false)
                    .cancelable(false)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hidepDialog() {
        try {
            if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing()) {
                DialogUtils.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MaterialDialog learnMoreAlertDialog(final Context context, @StringRes int title, @StringRes int subTitle, @StringRes int content, @StringRes int buttonClickUrl) {


        return learnMoreAlertDialog(context, ContextCompat.getString(context, title),
                ContextCompat.getString(context, subTitle),
                ContextCompat.getString(context, content),
                ContextCompat.getString(context, buttonClickUrl));
    }

    /**
     * autoDismiss(false) stops the buttons from closing the dialog by themselves, so each callback
     * dismisses explicitly. The negative button is the learn-more action.
     */
    public static MaterialDialog learnMoreAlertDialog(final Context context, @NonNull String title, @NonNull String subTitle, @NonNull String content, @NonNull String buttonClickUrl) {

        View view = View.inflate(context, R.layout.dialog_learn_more, null);
        AppCompatTextView dialogTitle = view.findViewById(R.id.txtDialogTitle);

        AppCompatTextView textViewContent = view.findViewById(R.id.txtDialogContent);
        AppCompatTextView textViewSubTitle = view.findViewById(R.id.txtSubTitle);

        dialogTitle.setText(title);
        textViewSubTitle.setText(subTitle);
        textViewContent.setText(content);

        MaterialDialog.Builder alertDialogBuilder = new MaterialDialog.Builder(context)
                .autoDismiss(false)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .customView(view, true)

                .positiveText(context.getString(R.string.okay))
                .negativeText(context.getString(R.string.learn_more))
                .titleColor(context.getResources().getColor(R.color.colorAccent))

                .onPositive((dialog, which) -> dialog.dismiss())
                .onNegative((dialog, which) -> {
                    Utility.launchChromeBrowser(context, buttonClickUrl);
                    dialog.dismiss();
                });

        alertDialogBuilder.build();
        // These gravity settings go onto the builder before show(), which builds and returns the
        // dialog that is actually displayed.
        alertDialogBuilder.contentGravity(GravityEnum.CENTER);
        alertDialogBuilder.titleGravity(GravityEnum.CENTER);

        return alertDialogBuilder.show();
    }

    public static void learnmoreBottomsheetDialog(Context context, @StringRes int dialogTitle, @StringRes int titleText, @StringRes int subTitleText, @StringRes int buttonClickUrl) {

        learnmoreBottomsheetDialog(context, ContextCompat.getString(context, dialogTitle),
                ContextCompat.getString(context, titleText),
                ContextCompat.getString(context, subTitleText),
                ContextCompat.getString(context, buttonClickUrl));
    }

    /**
     * Cancelable, so back or an outside tap also closes the sheet. The views are looked up after
     * setContentView, because before that findViewById has nothing to search. titleText is shown
     * in txtSubTitleBottom and subTitleText in txtContent.
     */
    public static void learnmoreBottomsheetDialog(Context context, @NonNull String dialogTitle, @NonNull String titleText, @NonNull String subTitleText, @NonNull String buttonClickUrl) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setCancelable(true);


        mBottomSheetDialog.setContentView(R.layout.bottom_sheet_learn_more);

        AppCompatTextView title = mBottomSheetDialog.findViewById(R.id.txtTitleBottom);
        AppCompatImageView cancel = mBottomSheetDialog.findViewById(R.id.imgCloseArrow);
        AppCompatTextView subTitle = mBottomSheetDialog.findViewById(R.id.txtSubTitleBottom);
        AppCompatTextView content = mBottomSheetDialog.findViewById(R.id.txtContent);
        AppCompatButton learnMore = mBottomSheetDialog.findViewById(R.id.btnBtmLMore);
        title.setText(dialogTitle);
        subTitle.setText(titleText);
        content.setText(subTitleText);
        cancel.setOnClickListener(view -> {
            mBottomSheetDialog.dismiss();
        });

        learnMore.setOnClickListener(view -> {
            Utility.launchChromeBrowser(context, buttonClickUrl);
            mBottomSheetDialog.dismiss();
        });

        mBottomSheetDialog.show();
    }

    /**
     * Web addresses, email addresses and phone numbers in the content become tappable through
     * Linkify.ALL. That is why a custom TextView is used instead of plain dialog content.
     */
    public static void alertDialog(Context context, String title, String content, String buttonText) {

        AppCompatTextView view = new AppCompatTextView(context);
        view.setText(content);
        Linkify.addLinks(view, Linkify.ALL);

        new MaterialDialog.Builder(context)
                .title(title)
                .customView(view, true)
                .positiveText(buttonText)
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Same buttons as alertDialog, but the content is plain text without links.
     */
    public static void materialDialog(Context context, String title, String content, String buttonText) {

        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(buttonText)
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Button layout follows btnStackedGravity(GravityEnum.END) when the buttons are stacked.
     */
    public static void alertDialogStacked(Context context, String title, String content, String buttonText) {

        new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(buttonText)
                .onPositive((dialog, which) -> dialog.dismiss())
                .btnStackedGravity(GravityEnum.END)
                .show();

    }

    /**
     * Returns true only when an activity is given, the account type is not "FR", and nothing
     * throws. For "FR" accounts the first branch (when Account.isClientEtisalat() holds) shows a
     * suspension dialog with a support link, and any other client gets PlanCheckFragment under the
     * tag "PlanCheck". Both cases return false, as does any exception.
     */
    public static boolean checkPlanUpgrade(@Nullable FragmentActivity activity) {
        boolean status = true;
        if (activity == null) {
            return false;
        }
        try {

            if (Account.isClientEtisalat() && "FR".equals(Account.getAccountType())) {
                new MaterialDialog.Builder(activity)
                        .title(R.string.etisalalt_account_suspended_title)
                        .content(R.string.etisalalt_account_suspended_message)
                        .positiveText(R.string.got_it)
                        .negativeText(R.string.get_support)
                        .onNegative((dialog, which) -> activity.startActivity(new Intent(activity, SupportActivity.class)))

                        .onPositive((dialog, which) -> dialog.dismiss())
                        .show();
                status = false;
            } else if ("FR".equals(Account.getAccountType())) {
                PlanCheckFragment.newInstance().show(activity.getSupportFragmentManager(), "PlanCheck");
                status = false;
            }

        } catch (Exception e) {
            status = false;
            e.printStackTrace();
        }


        return status;
    }

    public static void showToastShort(Context context, @StringRes int message) {

        showToastShort(context, context.getString(message));
    }

    public static void showToastShort(Context context, @NonNull String message) {

        // Both toast sizes are centered on screen instead of using the default bottom position.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToastLong(Context context, @StringRes int message) {

        showToastLong(context, context.getString(message));
    }

    public static void showToastLong(Context context, @NonNull String message) {

        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showSnackLong(String message, View view) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Returns true and shows an informational dialog only when Account.getOrgleadLock() is 0. Any
     * other value returns false without showing anything.
     */
    public static boolean showLockStatusAlert(Context context) {
        if (Account.getOrgleadLock() == 0) {
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.lead_lock_title))
                    .content(context.getString(R.string.lead_lock_content))
                    .positiveText(context.getString(R.string.got_it))
                    .show();
            return true;
        }

        return false;
    }
}
