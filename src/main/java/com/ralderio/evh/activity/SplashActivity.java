/*
 * Shows the splash logo, then after 1.5 seconds on screen routes by the stored account status. An
 * active user goes to the initial sync screen until SharedPref reports it done, and after that
 * starts a background sync and opens the home screen. A "duplicate", "hold" or "pending" status
 * opens the duplicate-login screen, and any other status, null included, opens onboarding with
 * this activity's extras forwarded. The splash finishes itself after each route.
 */
package com.ralderio.evh.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.hellodial.HomeActivity;
import com.ralderio.evh.jobworker.HelloSyncWorker;
import com.google.android.material.imageview.ShapeableImageView;
import com.squareup.picasso.Picasso;

import io.cytalor.dialer.R;

public class SplashActivity extends AppCompatActivity {
    private ShapeableImageView ivSplashLogo;
    /**
     * Held in a field so onPause can remove the exact Runnable that onResume posted.
     */
    private final Runnable routeAfterDelay = this::checkLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ivSplashLogo = findViewById(R.id.ivSplashLogo);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the logo is loaded again when the activity returns from the
        // background.
        loadLogo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume and removed on pause, so checkLogin runs once, while the screen
        // is shown.
        ivSplashLogo.postDelayed(routeAfterDelay, 1500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Without this removal, leaving before 1.5 seconds would still route, and each resume
        // would add another pending call.
        ivSplashLogo.removeCallbacks(routeAfterDelay);
    }

    private void loadLogo() {
        Picasso.get().load(R.drawable.hellodial_splash)
                .error(R.drawable.hellodial_splash)
                .fit()
                .priority(Picasso.Priority.HIGH)
                .into(ivSplashLogo);
    }

    private void checkLogin() {
        String userStatus = Account.getUserStatus();
        // Status checks ignore case, so "Active" and "ACTIVE" both count as active.
        if ("active".equalsIgnoreCase(userStatus)) {
            if(!SharedPref.getInitialSync()) {
                startActivity(new Intent(getApplicationContext(), InitialLoginSyncActivity.class));
            } else {
                HelloSyncWorker.syncGet();
                startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            }
        } else if ("duplicate".equalsIgnoreCase(userStatus)
                || "hold".equalsIgnoreCase(userStatus)
                || "pending".equalsIgnoreCase(userStatus)) {
            startActivity(new Intent(getApplicationContext(), DuplicateLoginActivity.class));
        } else {
            Intent intent = new Intent(getApplicationContext(), OnboardScreenActivity.class);
            Bundle params = getIntent().getExtras();
            if(params == null) {
                params = new Bundle();
            }
            // Extras are copied as they are, or an empty bundle when the launch had none.
            intent.putExtras(params);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        }
        // Finishes on every branch so the splash is not left under the next screen.
        finish();
    }

}
