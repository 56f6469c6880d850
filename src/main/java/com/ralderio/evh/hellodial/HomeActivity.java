/*
 * Builds the home screen from three bindings: the drawer layout, the tabs layout inside it and the
 * navigation header. A bottom-bar pick goes through showTab, which replaces the one fragment
 * container and may ask for the call log or contacts permission. A drawer pick starts another
 * activity and then closes the drawer. Tab fragments talk back through fragment results:
 * "LeadsTab" sets a badge count and "HomeScreen" rebuilds the selected tab. loadHeader rereads the
 * user details and the sync row on every resume and every drawer opening.
 */
package com.ralderio.evh.hellodial;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.ralderio.evh.activity.QuickAddActivity;
import com.ralderio.evh.activity.SupportActivity;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.dbhelper.SharedPref;
import com.ralderio.evh.fragment.PlanCheckFragment;
import com.ralderio.evh.jobworker.HelloSyncWorker;
import com.ralderio.evh.util.AppPermissions;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.TextUtils;
import com.ralderio.evh.util.Utility;
import com.google.android.material.badge.BadgeDrawable;

import io.cytalor.dialer.DialerActivity;
import io.cytalor.dialer.R;
import io.cytalor.dialer.databinding.ActivityHomeBinding;
import io.cytalor.dialer.databinding.ActivityHomeTabsBinding;
import io.cytalor.dialer.databinding.NavHeaderHomeActivityBinding;

/**
 * Home: the lead and call tabs at the bottom, and a drawer with the user, the sync row and the
 * screens no tab opens.
 */
public class HomeActivity extends AppCompatActivity {

    private ActivityHomeBinding binding;
    private ActivityHomeTabsBinding tabs;
    private NavHeaderHomeActivityBinding header;
    private AppPermissions appPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The tabs layout is included without an id, so it is the drawer's first child.
        tabs = ActivityHomeTabsBinding.bind(binding.drawerLayout.getChildAt(0));
        // The drawer header is created by the NavigationView rather than by inflate, so it is
        // fetched as header view 0 and bound.
        header = NavHeaderHomeActivityBinding.bind(binding.navView.getHeaderView(0));

        setSupportActionBar(tabs.toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout, tabs.toolbar,
                R.string.open_drawer, R.string.close_drawer);
        binding.drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();
        binding.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Rereads the header each time the drawer opens, so a sync that started or
                // finished while the drawer was shut shows correctly.
                loadHeader();
            }
        });

        appPermissions = new AppPermissions(this);
        // Returning true from showTab keeps the tapped item marked as selected in the bottom bar.
        tabs.bottomNavView.setOnItemSelectedListener(item -> showTab(item));
        binding.navView.setNavigationItemSelectedListener(this::onDrawerItemSelected);

        // The tabs post to the activity's fragment manager: the lead tabs their counts, the
        // number sheet a reload after it deleted calls.
        getSupportFragmentManager().setFragmentResultListener("LeadsTab", this, (key, result) -> {
            // The result names a menu position, not an item id. For example, tabIndex 1 with badge
            // 4 puts a 4 on the second tab, and badge 0 hides the badge without removing it.
            MenuItem item = tabs.bottomNavView.getMenu().getItem(result.getInt("tabIndex"));
            BadgeDrawable badge = tabs.bottomNavView.getOrCreateBadge(item.getItemId());
            badge.setNumber(result.getInt("badge"));
            badge.setVisible(result.getInt("badge") > 0);
        });
        // A new instance of the selected tab's fragment replaces the old one, so its data loads
        // again.
        getSupportFragmentManager().setFragmentResultListener("HomeScreen", this,
                (key, result) -> showTab(tabs.bottomNavView.getMenu().findItem(tabs.bottomNavView.getSelectedItemId())));

        header.linearSync.setOnClickListener(v -> {
            HelloSyncWorker.syncNow();
            // The text is set at once instead of waiting for loadHeader, which later shows the
            // last sync time once the worker is no longer running.
            header.tvHeaderSyncTime.setText(R.string.sync_in_progress);
        });
        header.tvRenew.setOnClickListener(v -> PlanCheckFragment.newInstance().show(getSupportFragmentManager(), "PlanCheck"));
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            header.tvHeaderAppVer.setText(getString(R.string.app_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only logged, and the version line keeps whatever the layout holds.
            e.printStackTrace();
        }

        // After a recreation the fragment manager restores the shown fragment itself, so only a
        // first start picks the first tab.
        if (savedInstanceState == null) {
            showTab(tabs.bottomNavView.getMenu().getItem(0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHeader();
    }

    private void loadHeader() {
        header.headerName.setText(Account.getUserFullName());
        // The email is preferred. Without one, the phone code and number are joined with no
        // separator.
        header.headerEmailOrPhone.setText(TextUtils.isNotNull(Account.getUserEmail())
                ? Account.getUserEmail()
                : Account.getUserPhoneCode() + Account.getUserPhone());
        header.headerDesig.setText(Account.getUserDesignation());
        Utility.setUserPic(header.ivHeaderUserPic, DBHandler.getInstance(this).getUser(Account.getUserId()));

        String syncTime = SharedPref.getLocalSyncTime();
        // A running sync wins over the stored time. With neither, the line keeps its previous
        // text.
        if (HelloSyncWorker.isWorking()) {
            header.tvHeaderSyncTime.setText(R.string.sync_in_progress);
        } else if (TextUtils.isNotNull(syncTime)) {
            header.tvHeaderSyncTime.setText(getString(R.string.last_sync_on, DateUtils.toLongDateTime(syncTime)));
        }
    }

    private boolean showTab(MenuItem item) {
        Fragment fragment;
        int id = item.getItemId();
        // Any id other than the three matched here falls through to the today list.
        if (id == R.id.nav_all_leads) {
            fragment = AllLeadsFragment.newInstance();
        } else if (id == R.id.nav_recents) {
            fragment = RecentsFragment.newInstance();
            // The fragment is shown whether or not the permission is granted.
            requestTabPermission(AppPermissions.CALL_LOG_PERMISSION);
        } else if (id == R.id.nav_contacts) {
            fragment = ContactsFragment.newInstance();
            requestTabPermission(AppPermissions.CONTACT_PERMISSION);
        } else {
            fragment = TodayLeadsFragment.newInstance();
        }
        // The call tabs set their own titles once their views exist.
        setTitle(item.getTitle());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
        return true;
    }

    /**
     * The tab loads on its next resume, which follows the system prompt.
     */
    private void requestTabPermission(String[] permissions) {
        if (!AppPermissions.hasPermission(this, permissions)) {
            appPermissions.requestPermission(permissions, AppPermissions.REQ_CODE);
        }
    }

    private boolean onDrawerItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_dialer) {
            startActivity(new Intent(getApplicationContext(), DialerActivity.class));
        } else if (id == R.id.nav_quick_add) {
            startActivity(new Intent(getApplicationContext(), QuickAddActivity.class));
        } else if (id == R.id.nav_call_settings) {
            startActivity(new Intent(getApplicationContext(), SettingCallActivity.class));
        } else if (id == R.id.nav_support) {
            startActivity(new Intent(getApplicationContext(), SupportActivity.class));
        } else if (id == R.id.nav_rate) {
            Utility.ratePlayStore(this);
        }
        // Every drawer pick closes the drawer, including ids that match nothing, and returning
        // false leaves no entry marked as selected.
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return false;
    }
}
