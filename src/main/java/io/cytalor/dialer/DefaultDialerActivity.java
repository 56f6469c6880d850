/*
 * Requests the default-dialer role once, on first creation, through the system prompt that fits
 * the Android version. When the prompt returns, it opens DialerActivity if the app is now the
 * default dialer, and finishes either way.
 */
package io.cytalor.dialer;

import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.ralderio.evh.util.AppPermissions;

import io.cytalor.dialer.databinding.ActivityDefaultDialerBinding;

/**
 * Asks the system to make this app the default dialer; the dialer works only as the default.
 */
public class DefaultDialerActivity extends AppCompatActivity {

    /**
     * Registered as a field, so the launcher exists before the activity starts, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> roleRequest = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (AppPermissions.isDefaultDialer(this)) {
                    startActivity(new Intent(getApplicationContext(), DialerActivity.class));
                }
                finish();
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivityDefaultDialerBinding.inflate(getLayoutInflater()).getRoot());

        // After recreation the request already launched is still pending, and its result arrives
        // through the launcher registered in this new instance, so asking again would show a
        // second prompt.
        if (savedInstanceState != null) {
            return;
        }
        // Android 10 moved the choice to the role manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            RoleManager roleManager = getSystemService(RoleManager.class);
            roleRequest.launch(roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER));
        } else {
            // Before Android 10 the Telecom intent names the package that should become the
            // default dialer.
            roleRequest.launch(new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER)
                    .putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName()));
        }
    }
}
