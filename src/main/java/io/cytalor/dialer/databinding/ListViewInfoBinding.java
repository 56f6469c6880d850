/*
 * Wraps the list-info panel, a LinearLayout root holding seven AppCompatTextViews and three
 * AppCompatImageButtons, as one object with a public final field per child. Inflation goes through
 * the overloads to bind, or bind is called on a view inflated elsewhere. bind performs all ten
 * lookups in one pass, and any missing child stops it with a NullPointerException naming that
 * resource. Once construction succeeds, every field is non-null.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.cytalor.dialer.R;

public final class ListViewInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView imgSendBusi;

  @NonNull
  public final AppCompatTextView imgSendGreet;

  @NonNull
  public final AppCompatTextView infoTvCrOn;

  @NonNull
  public final AppCompatTextView infoTvListName;

  @NonNull
  public final AppCompatTextView infoTvListcount;

  @NonNull
  public final AppCompatTextView infoTvListfolcount;

  @NonNull
  public final AppCompatTextView infoTvListowner;

  @NonNull
  public final AppCompatImageButton ivClose;

  @NonNull
  public final AppCompatImageButton listEditIv;

  @NonNull
  public final AppCompatImageButton listInfoIv;

  private ListViewInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatTextView imgSendBusi, @NonNull AppCompatTextView imgSendGreet,
      @NonNull AppCompatTextView infoTvCrOn, @NonNull AppCompatTextView infoTvListName,
      @NonNull AppCompatTextView infoTvListcount, @NonNull AppCompatTextView infoTvListfolcount,
      @NonNull AppCompatTextView infoTvListowner, @NonNull AppCompatImageButton ivClose,
      @NonNull AppCompatImageButton listEditIv, @NonNull AppCompatImageButton listInfoIv) {
    this.rootView = rootView;
    this.imgSendBusi = imgSendBusi;
    this.imgSendGreet = imgSendGreet;
    this.infoTvCrOn = infoTvCrOn;
    this.infoTvListName = infoTvListName;
    this.infoTvListcount = infoTvListcount;
    this.infoTvListfolcount = infoTvListfolcount;
    this.infoTvListowner = infoTvListowner;
    this.ivClose = ivClose;
    this.listEditIv = listEditIv;
    this.listInfoIv = listInfoIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and no attachment; the returned root has no layout
   * parameters from a container.
   */
  @NonNull
  public static ListViewInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The panel is always inflated detached, then added to parent only when attachToParent is true.
   * That path needs a non-null parent, because addView is called on it.
   */
  @NonNull
  public static ListViewInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_view_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListViewInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The ten lookups run top to bottom, and the first null ends the block through break. The id
    // variable then holds the failed view's id, so at most one missing view is reported per call,
    // even if several are absent.
    missingId: {
      id = R.id.imgSendBusi;
      AppCompatTextView imgSendBusi = ViewBindings.findChildViewById(rootView, id);
      if (imgSendBusi == null) {
        break missingId;
      }

      id = R.id.imgSendGreet;
      AppCompatTextView imgSendGreet = ViewBindings.findChildViewById(rootView, id);
      if (imgSendGreet == null) {
        break missingId;
      }

      // From here the resource ids use underscores while the fields are camel case; for example,
      // info_tv_crOn is stored in infoTvCrOn. A rename in the layout must change both the R.id
      // reference and the field.
      id = R.id.info_tv_crOn;
      AppCompatTextView infoTvCrOn = ViewBindings.findChildViewById(rootView, id);
      if (infoTvCrOn == null) {
        break missingId;
      }

      id = R.id.info_tv_listName;
      AppCompatTextView infoTvListName = ViewBindings.findChildViewById(rootView, id);
      if (infoTvListName == null) {
        break missingId;
      }

      id = R.id.info_tv_listcount;
      AppCompatTextView infoTvListcount = ViewBindings.findChildViewById(rootView, id);
      if (infoTvListcount == null) {
        break missingId;
      }

      id = R.id.info_tv_listfolcount;
      AppCompatTextView infoTvListfolcount = ViewBindings.findChildViewById(rootView, id);
      if (infoTvListfolcount == null) {
        break missingId;
      }

      id = R.id.info_tv_listowner;
      AppCompatTextView infoTvListowner = ViewBindings.findChildViewById(rootView, id);
      if (infoTvListowner == null) {
        break missingId;
      }

      // The three image buttons come last in the order, so all seven text views must be present
      // before their absence can be reported.
      id = R.id.iv_close;
      AppCompatImageButton ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.listEdit_iv;
      AppCompatImageButton listEditIv = ViewBindings.findChildViewById(rootView, id);
      if (listEditIv == null) {
        break missingId;
      }

      id = R.id.listInfo_iv;
      AppCompatImageButton listInfoIv = ViewBindings.findChildViewById(rootView, id);
      if (listInfoIv == null) {
        break missingId;
      }

      // At this point all ten local views are non-null. The cast requires the bound view to be the
      // LinearLayout root of the panel.
      return new ListViewInfoBinding((LinearLayout) rootView, imgSendBusi, imgSendGreet,
          infoTvCrOn, infoTvListName, infoTvListcount, infoTvListfolcount, infoTvListowner, ivClose,
          listEditIv, listInfoIv);
    }
    // getResourceName gives the entry name, such as id/listInfo_iv, so the message shows the
    // underscore form from the layout rather than the field name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
