/*
 * Binds the audioplayer layout, a CardView holding three image views, a seek bar and four text
 * views, to public typed fields. inflate produces the view tree and defers to bind. bind finds
 * each of the eight required children under the root, stops at the first one that is absent and
 * reports its resource name. Otherwise it passes all eight, together with the cast root, to the
 * private constructor, so every field of a built binding is non-null.
 */
package io.cytalor.dialer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.cytalor.dialer.R;

public final class AudioplayerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the image view found under R.id.audio_delete. The field and id spellings differ, so
   * search for both when tracing uses.
   */
  @NonNull
  public final AppCompatImageView audioDelete;

  @NonNull
  public final AppCompatImageView imgpause;

  @NonNull
  public final AppCompatImageView imgplay;

  @NonNull
  public final AppCompatSeekBar seekBarPlayer;

  @NonNull
  public final AppCompatTextView txtAudioSentName;

  @NonNull
  public final AppCompatTextView txtFilename;

  @NonNull
  public final AppCompatTextView txtFinaltime;

  @NonNull
  public final AppCompatTextView txtTime;

  /**
   * Private, so instances come only from bind after all eight lookups succeed. Three parameters
   * are AppCompatImageView and four are AppCompatTextView, so the argument order in bind must
   * match this order, because a swap would still compile.
   */
  private AudioplayerBinding(@NonNull CardView rootView, @NonNull AppCompatImageView audioDelete,
      @NonNull AppCompatImageView imgpause, @NonNull AppCompatImageView imgplay,
      @NonNull AppCompatSeekBar seekBarPlayer, @NonNull AppCompatTextView txtAudioSentName,
      @NonNull AppCompatTextView txtFilename, @NonNull AppCompatTextView txtFinaltime,
      @NonNull AppCompatTextView txtTime) {
    this.rootView = rootView;
    this.audioDelete = audioDelete;
    this.imgpause = imgpause;
    this.imgplay = imgplay;
    this.seekBarPlayer = seekBarPlayer;
    this.txtAudioSentName = txtAudioSentName;
    this.txtFilename = txtFilename;
    this.txtFinaltime = txtFinaltime;
    this.txtTime = txtTime;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioplayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, leaving the root detached and without
    // parent-generated layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioplayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the parent only shapes layout parameters. The addView below
    // does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.audioplayer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioplayerBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so its last value, the failing id, is still
    // available after a break.
    int id;
    missingId: {
      // The lookup order is audio_delete, imgpause, imgplay, seekBarPlayer, then the four text
      // views. findChildViewById searches below the root, not the root itself.
      id = R.id.audio_delete;
      AppCompatImageView audioDelete = ViewBindings.findChildViewById(rootView, id);
      if (audioDelete == null) {
        break missingId;
      }

      id = R.id.imgpause;
      AppCompatImageView imgpause = ViewBindings.findChildViewById(rootView, id);
      if (imgpause == null) {
        break missingId;
      }

      id = R.id.imgplay;
      AppCompatImageView imgplay = ViewBindings.findChildViewById(rootView, id);
      if (imgplay == null) {
        break missingId;
      }

      id = R.id.seekBarPlayer;
      AppCompatSeekBar seekBarPlayer = ViewBindings.findChildViewById(rootView, id);
      if (seekBarPlayer == null) {
        break missingId;
      }

      id = R.id.txtAudioSentName;
      AppCompatTextView txtAudioSentName = ViewBindings.findChildViewById(rootView, id);
      if (txtAudioSentName == null) {
        break missingId;
      }

      id = R.id.txtFilename;
      AppCompatTextView txtFilename = ViewBindings.findChildViewById(rootView, id);
      if (txtFilename == null) {
        break missingId;
      }

      id = R.id.txtFinaltime;
      AppCompatTextView txtFinaltime = ViewBindings.findChildViewById(rootView, id);
      if (txtFinaltime == null) {
        break missingId;
      }

      // Example: if only txtTime is missing, the seven earlier lookups succeed, the break leaves
      // id equal to R.id.txtTime, and the message ends in id/txtTime.
      id = R.id.txtTime;
      AppCompatTextView txtTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTime == null) {
        break missingId;
      }

      // The root must be a CardView, or this cast throws ClassCastException.
      return new AudioplayerBinding((CardView) rootView, audioDelete, imgpause, imgplay,
          seekBarPlayer, txtAudioSentName, txtFilename, txtFinaltime, txtTime);
    }
    // getResourceName turns the numeric id into a readable resource name, so the exception
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
