/*
 * Binds the navigation header layout, a LinearLayout root with fourteen required children: text
 * views, image views, shapeable image views and three nested LinearLayouts. Inflation goes through
 * the overloads into bind, which looks each child up once and stores it in a public final field.
 * The lookups run in a fixed sequence, and the first missing child ends binding with a
 * NullPointerException carrying its resource name. Callers then use the fields rather than
 * searching the header again.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import io.cytalor.dialer.R;

public final class NavHeaderHomeActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView headerDesig;

  @NonNull
  public final AppCompatTextView headerEmailOrPhone;

  @NonNull
  public final AppCompatTextView headerName;

  @NonNull
  public final AppCompatImageView ivHeaderArrow;

  @NonNull
  public final ShapeableImageView ivHeaderUserPic;

  @NonNull
  public final ShapeableImageView ivIcon;

  @NonNull
  public final AppCompatImageView ivSync;

  @NonNull
  public final LinearLayout linearAppUpdate;

  @NonNull
  public final LinearLayout linearProfile;

  @NonNull
  public final LinearLayout linearSync;

  @NonNull
  public final AppCompatTextView tvHeaderAppNewVer;

  @NonNull
  public final AppCompatTextView tvHeaderAppVer;

  @NonNull
  public final AppCompatTextView tvHeaderSyncTime;

  @NonNull
  public final AppCompatTextView tvRenew;

  private NavHeaderHomeActivityBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView headerDesig, @NonNull AppCompatTextView headerEmailOrPhone,
      @NonNull AppCompatTextView headerName, @NonNull AppCompatImageView ivHeaderArrow,
      @NonNull ShapeableImageView ivHeaderUserPic, @NonNull ShapeableImageView ivIcon,
      @NonNull AppCompatImageView ivSync, @NonNull LinearLayout linearAppUpdate,
      @NonNull LinearLayout linearProfile, @NonNull LinearLayout linearSync,
      @NonNull AppCompatTextView tvHeaderAppNewVer, @NonNull AppCompatTextView tvHeaderAppVer,
      @NonNull AppCompatTextView tvHeaderSyncTime, @NonNull AppCompatTextView tvRenew) {
    this.rootView = rootView;
    this.headerDesig = headerDesig;
    this.headerEmailOrPhone = headerEmailOrPhone;
    this.headerName = headerName;
    this.ivHeaderArrow = ivHeaderArrow;
    this.ivHeaderUserPic = ivHeaderUserPic;
    this.ivIcon = ivIcon;
    this.ivSync = ivSync;
    this.linearAppUpdate = linearAppUpdate;
    this.linearProfile = linearProfile;
    this.linearSync = linearSync;
    this.tvHeaderAppNewVer = tvHeaderAppNewVer;
    this.tvHeaderAppVer = tvHeaderAppVer;
    this.tvHeaderSyncTime = tvHeaderSyncTime;
    this.tvRenew = tvRenew;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a container, so nothing is attached and no parent layout parameters apply.
   */
  @NonNull
  public static NavHeaderHomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The header is inflated detached in every case. With attachToParent true, it is added to parent
   * afterwards, which requires parent to be non-null.
   */
  @NonNull
  public static NavHeaderHomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nav_header_home_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderHomeActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the fourteen steps sets id first and breaks on null. If, say, only tvRenew were
    // absent, the first thirteen lookups would succeed and the exception would name tvRenew.
    missingId: {
      id = R.id.headerDesig;
      AppCompatTextView headerDesig = ViewBindings.findChildViewById(rootView, id);
      if (headerDesig == null) {
        break missingId;
      }

      id = R.id.headerEmailOrPhone;
      AppCompatTextView headerEmailOrPhone = ViewBindings.findChildViewById(rootView, id);
      if (headerEmailOrPhone == null) {
        break missingId;
      }

      id = R.id.headerName;
      AppCompatTextView headerName = ViewBindings.findChildViewById(rootView, id);
      if (headerName == null) {
        break missingId;
      }

      id = R.id.ivHeaderArrow;
      AppCompatImageView ivHeaderArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderArrow == null) {
        break missingId;
      }

      id = R.id.ivHeaderUserPic;
      ShapeableImageView ivHeaderUserPic = ViewBindings.findChildViewById(rootView, id);
      if (ivHeaderUserPic == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ShapeableImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivSync;
      AppCompatImageView ivSync = ViewBindings.findChildViewById(rootView, id);
      if (ivSync == null) {
        break missingId;
      }

      // The three LinearLayout children are bound like any other view. They are required too, so a
      // layout variant without one of them fails binding, not just the use of that field.
      id = R.id.linearAppUpdate;
      LinearLayout linearAppUpdate = ViewBindings.findChildViewById(rootView, id);
      if (linearAppUpdate == null) {
        break missingId;
      }

      id = R.id.linearProfile;
      LinearLayout linearProfile = ViewBindings.findChildViewById(rootView, id);
      if (linearProfile == null) {
        break missingId;
      }

      id = R.id.linearSync;
      LinearLayout linearSync = ViewBindings.findChildViewById(rootView, id);
      if (linearSync == null) {
        break missingId;
      }

      id = R.id.tvHeaderAppNewVer;
      AppCompatTextView tvHeaderAppNewVer = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderAppNewVer == null) {
        break missingId;
      }

      id = R.id.tvHeaderAppVer;
      AppCompatTextView tvHeaderAppVer = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderAppVer == null) {
        break missingId;
      }

      id = R.id.tvHeaderSyncTime;
      AppCompatTextView tvHeaderSyncTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderSyncTime == null) {
        break missingId;
      }

      id = R.id.tvRenew;
      AppCompatTextView tvRenew = ViewBindings.findChildViewById(rootView, id);
      if (tvRenew == null) {
        break missingId;
      }

      // All fourteen children are known to be non-null here. The only remaining requirement is
      // that the bound view itself is a LinearLayout, which the cast enforces.
      return new NavHeaderHomeActivityBinding((LinearLayout) rootView, headerDesig,
          headerEmailOrPhone, headerName, ivHeaderArrow, ivHeaderUserPic, ivIcon, ivSync,
          linearAppUpdate, linearProfile, linearSync, tvHeaderAppNewVer, tvHeaderAppVer,
          tvHeaderSyncTime, tvRenew);
    }
    // The numeric id from the failed step is turned into its resource name, so the error
    // identifies the view by its layout id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
