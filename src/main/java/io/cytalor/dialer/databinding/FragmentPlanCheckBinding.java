/*
 * Binds the root coordinator layout of the fragment_plan_check layout and its seven required
 * children: an app bar, a toolbar, three buttons and two text views. Either inflate overload
 * produces the view tree and passes it to bind, and bind can also wrap a tree inflated elsewhere.
 * Each child is resolved by id in declaration order, and the first absent one aborts with an
 * exception naming it.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import io.cytalor.dialer.R;

public final class FragmentPlanCheckBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppCompatButton btnUpgrade;

  @NonNull
  public final AppCompatButton btnUpgradeGetAll;

  @NonNull
  public final AppCompatButton btnUpgradePlan;

  @NonNull
  public final Toolbar planToolBar;

  @NonNull
  public final AppCompatTextView txtContactSupport;

  @NonNull
  public final AppCompatTextView txtUpgrade;

  /**
   * Takes the eight views bind has already resolved; nothing here checks them again.
   */
  private FragmentPlanCheckBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull AppCompatButton btnUpgrade,
      @NonNull AppCompatButton btnUpgradeGetAll, @NonNull AppCompatButton btnUpgradePlan,
      @NonNull Toolbar planToolBar, @NonNull AppCompatTextView txtContactSupport,
      @NonNull AppCompatTextView txtUpgrade) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnUpgrade = btnUpgrade;
    this.btnUpgradeGetAll = btnUpgradeGetAll;
    this.btnUpgradePlan = btnUpgradePlan;
    this.planToolBar = planToolBar;
    this.txtContactSupport = txtContactSupport;
    this.txtUpgrade = txtUpgrade;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlanCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment; the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlanCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_plan_check, parent, false);
    if (attachToParent) {
      // Fails with NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlanCheckBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still in "id".
    int id;
    // Seven lookups run in a row. For instance, if appBarLayout, btnUpgrade and btnUpgradeGetAll
    // are present but btnUpgradePlan is absent, the fourth lookup breaks out with id =
    // R.id.btnUpgradePlan and the three views found before it are discarded.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnUpgrade;
      AppCompatButton btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.btnUpgradeGetAll;
      AppCompatButton btnUpgradeGetAll = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradeGetAll == null) {
        break missingId;
      }

      id = R.id.btnUpgradePlan;
      AppCompatButton btnUpgradePlan = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgradePlan == null) {
        break missingId;
      }

      id = R.id.planToolBar;
      Toolbar planToolBar = ViewBindings.findChildViewById(rootView, id);
      if (planToolBar == null) {
        break missingId;
      }

      id = R.id.txtContactSupport;
      AppCompatTextView txtContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (txtContactSupport == null) {
        break missingId;
      }

      id = R.id.txtUpgrade;
      AppCompatTextView txtUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (txtUpgrade == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the cast requires the root to be a
      // CoordinatorLayout.
      return new FragmentPlanCheckBinding((CoordinatorLayout) rootView, appBarLayout, btnUpgrade,
          btnUpgradeGetAll, btnUpgradePlan, planToolBar, txtContactSupport, txtUpgrade);
    }
    // getResourceName gives the package:type/entry form, so in the example above the message reads
    // "Missing required view with ID: <package>:id/btnUpgradePlan".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
