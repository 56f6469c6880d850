/*
 * Feeds a RecyclerView with Comment rows, each showing the sender, an HTML message, a relative
 * date, an icon for its type, and buttons for location and attachments. Two lists are kept:
 * originalList holds every item set or added, while commentsList is what the view shows and the
 * only list that filter rebuilds. Tapping a row opens a detail dialog that can copy the text or,
 * for the current user's own LCOM comments, delete them with a PUT request and then from the local
 * database. Attachments are downloaded into a folder for their kind and opened by another app,
 * except audio, which plays in a dialog. That dialog uses one MediaPlayer and one seekbar poller
 * held by the adapter and shared by every row.
 */
package com.ralderio.evh.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.ralderio.evh.dbhelper.Account;
import com.ralderio.evh.dbhelper.DBHandler;
import com.ralderio.evh.model.Comment;
import com.ralderio.evh.model.User;
import com.ralderio.evh.model.Visitor;
import com.ralderio.evh.rest.ErrorResponseListener;
import com.ralderio.evh.rest.RestUtil;
import com.ralderio.evh.util.AppPermissions;
import com.ralderio.evh.util.DateUtils;
import com.ralderio.evh.util.DialogUtils;
import com.ralderio.evh.util.FileUtils;
import com.ralderio.evh.util.PhoneUtils;
import com.ralderio.evh.util.TextUtils;
import com.ralderio.evh.util.Utility;
import com.google.android.material.imageview.ShapeableImageView;

import io.cytalor.dialer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * Used for inflating dialogs, starting activities, reading strings and reaching the local
     * database, so it must outlive any dialog the adapter opens.
     */
    private Context context;
    /**
     * The visible subset, which positions and notify calls refer to. filter swaps in a new list
     * instance, so nothing outside should keep a reference to it.
     */
    private List<Comment> commentsList;
    /**
     * The full set that filter always reads from. It is returned as is by getItems, not as a copy.
     */
    private List<Comment> originalList;
    /**
     * Used only to build AppPermissions in downloadAttach. Any exception thrown there is
     * swallowed, so the download goes ahead.
     */
    private Fragment fragment;
    /**
     * Created here but replaced by MediaPlayer.create on each play and set to null by stopPlaying,
     * so every use checks for null.
     */
    private MediaPlayer player = new MediaPlayer();
    /**
     * handler and runnable are replaced on each initSeekbar call, and stopPlaying removes
     * whichever runnable is current.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Playback position in milliseconds, saved when pause is pressed.
     */
    private int pos;
    /**
     * The three ids hold the last download started for each kind and are shared by every row. A
     * later check therefore looks at the most recent download of that kind, not necessarily at the
     * file that was tapped.
     */
    private long imgDownloadId = 0;
    private long audioDownloadId = 0;
    private long fileDownloadId = 0;
    /**
     * Used as the request tag for the delete call.
     */
    private String TAG = getClass().getSimpleName();

    public CommentAdapter(@NonNull Context context) {
        this.context = context;
        this.commentsList = new ArrayList<>();
        this.originalList = new ArrayList<>();
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public List<Comment> getItems() {
        return originalList;
    }


    /**
     * Clears before copying, so a repeated call replaces the items instead of appending them, and
     * any active filter is dropped. The caller's list is copied, not kept.
     */
    public void setItems(List<Comment> items) {
        commentsList.clear();
        originalList.clear();
        commentsList.addAll(items);
        originalList.addAll(items);
        notifyDataSetChanged();
    }

    public Comment getItem(int position) {
        return commentsList.get(position);
    }

    /**
     * Inserted at the top of both lists even when a current filter would exclude the item, so it
     * shows until the next filter call.
     */
    public void addItem(Comment item) {
        originalList.add(0, item);
        commentsList.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * Empties both lists without sending a change notification.
     */
    public void clear() {
        commentsList.clear();
        originalList.clear();
    }

    /**
     * The item is removed by position from the visible list and then by equals from the full list,
     * which removes the first equal element there.
     */
    public Comment removeAt(int position) {
        final Comment item = commentsList.remove(position);
        originalList.remove(item);
        notifyItemRemoved(position);
        return item;
    }


    @Override
    public long getItemId(int position) {
        // The comment id widened to long.
        return getItem(position).getCommentId();
    }


    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it twice.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_adapter, parent, false);
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommentViewHolder holder, final int position) {
        holder.bind(getItem(position), position);
    }

    /**
     * Releases the player and sets it to null, so every later use must null-check it. The seekbar
     * callback is removed so it stops polling a released player. Only a playing player is stopped:
     * stop is refused before playback, and release resets the rest.
     */
    private void stopPlaying() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
            if (handler != null)
                handler.removeCallbacks(runnable);
        }
    }

    /**
     * initSeekBar
     */
    public void initSeekbar(AppCompatSeekBar seekBar, AppCompatTextView txtFinaltime) {
        // Duration and current position are both in milliseconds, so the seekbar's progress maps
        // straight onto player time.
        if (player != null)
            seekBar.setMax(player.getDuration());

        // The play handler calls stopPlaying before this, which removes the previous runnable.
        // Without that, the old poller would keep running beside the new one.
        handler = new Handler(Looper.getMainLooper());
        //Make sure you update Seekbar on UI thread
        runnable = () -> {
            if (player != null) {
                int mCurrentPosition = player.getCurrentPosition();
                seekBar.setProgress(mCurrentPosition);
                txtFinaltime.setText(DateUtils.formatDuration(mCurrentPosition));
            }
            // Reposts itself every 10 ms until stopPlaying removes it, and it keeps doing so while
            // the player is paused.
            handler.postDelayed(runnable, 10);
        };
        handler.postDelayed(runnable, 10);
    }

    /**
     * Caches the row's views once per inflated row. bind resets every view it touches because rows
     * are reused for other comments.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {

        private ShapeableImageView ivIcon;
        private ShapeableImageView ivUserPic;
        private AppCompatTextView tvName;
        private AppCompatTextView tvComment;
        private AppCompatImageButton bAttach;
        private AppCompatImageButton bLocation;
        private AppCompatTextView tvDate;

        public CommentViewHolder(View itemView) {
            super(itemView);

            ivIcon = itemView.findViewById(R.id.ivIcon);
            ivUserPic = itemView.findViewById(R.id.ivUserPic);
            tvName = itemView.findViewById(R.id.tvName);
            tvComment = itemView.findViewById(R.id.tvComment);
            bAttach = itemView.findViewById(R.id.bAttach);
            bLocation = itemView.findViewById(R.id.bLocation);
            tvDate = itemView.findViewById(R.id.tvDate);
        }

        public void bind(final Comment comment, int position) {
            // Any exception leaves the row partly filled in and is only printed, so one bad
            // comment doesn't break the list.
            try {
                tvName.setText(comment.getCommentUsername());
                String message = comment.getFormattedMessage();
                tvComment.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT));

                // A locally stored user overrides the server-supplied name and adds the profile
                // picture. Without a match, the comment's own username and the default picture
                // show, not a recycled row's.
                Utility.setUserPic(ivUserPic, null);
                if (comment.getCommentUserID() != null) {
                    User user = DBHandler.getInstance(context).getUser(comment.getCommentUserID());
                    if (user != null) {
                        Utility.setUserPic(ivUserPic, user);
                        tvName.setText(user.getName());
                    }
                }
                // Shown when there is at least one attachment, and hidden otherwise so a reused
                // row doesn't keep a stale button.
                bAttach.setVisibility(comment.getAttachments().size() > 0 ? View.VISIBLE : View.GONE);

                bLocation.setOnClickListener(v -> {
                    // Opens a map URL built as "lat,long" with ACTION_VIEW, so whichever installed
                    // app handles it is used.
                    String uri = "https://maps.google.co.in/maps?q=" + comment.getCommentLat() + "," + comment.getCommentLong();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    context.startActivity(intent);
                });

                // Exactly 0.0,0.0 counts as no location. For example, lat 0.0 with long 5.0 still
                // shows the button.
                boolean hasNoLocation = comment.getCommentLat() == 0.0 && comment.getCommentLong() == 0.0;
                bLocation.setVisibility(hasNoLocation ? View.GONE : View.VISIBLE);

                tvDate.setText(DateUtils.getRelationTime(comment.getCreatedAt()));


                setIconByType(ivIcon, comment);

                // The bound position is passed on, but deletion looks the comment up again with
                // indexOf instead of using it.
                itemView.setOnClickListener(v -> {
                    dialogDetailTrans(comment, position);
                });

                bAttach.setOnClickListener(v-> {
                    List<Comment.Link> attachments = comment.getAttachments();
                    // Without a network connection nothing happens and no message is shown. A
                    // single attachment downloads at once, while several bring up a list to choose
                    // from.
                    if (attachments.size() == 1 && PhoneUtils.checkNetworkConnection(context)) {
                        downloadAttach(attachments.get(0));
                    } else if (attachments.size() > 1 && PhoneUtils.checkNetworkConnection(context)) {
                        new MaterialDialog.Builder(context)
                                .title(context.getString(R.string.attachment_underline))
                                .items(attachments)
                                .itemsCallback((dialog, itemView, which, text) -> {
                                    // which is the tapped row's index, matching the order of
                                    // attachments.
                                    downloadAttach(attachments.get(which));
                                })
                                .negativeText(context.getString(R.string.close))
                                .show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void dialogDetailTrans(Comment comment, int position) {
            // Raw newlines collapse in HTML, so they become <br> before the long date is appended
            // in italics.
            String details = comment.getFormattedMessage().replace("\n", "<br>");
            details += " <br><br> <i>" + DateUtils.toLongDateTime(comment.getCreatedAt()) + "</i>";

            MaterialDialog dialog = new MaterialDialog.Builder(context)
                    .title(comment.getCommentUsername())
                    .content(HtmlCompat.fromHtml(details, HtmlCompat.FROM_HTML_MODE_COMPACT))
                    .positiveText(context.getString(R.string.okay))
                    .negativeText(android.R.string.copy)
                    .neutralText(context.getString(R.string.delete))
                    .neutralColor(Color.parseColor("#f12525"))
                    .onPositive((dialog1, which) -> dialog1.dismiss())
                    .onNegative((dialog1, which) -> {
                        ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The text copied is what the dialog shows, so it includes the appended
                        // date.
                        ClipData clip = ClipData.newPlainText("URL", dialog1.getContentView().getText());
                        clipboard.setPrimaryClip(clip);
                        DialogUtils.showToastShort(itemView.getContext(), R.string.message_copied);
                    })
                    .onNeutral((dialog1, which) -> {
                        // Deletion is offered only to the comment's author. Anyone else gets a
                        // toast.
                        if (Account.getUserId() == comment.getCommentUserID().intValue()) {
                            // The confirmation text warns about attachments whenever the comment
                            // has any.
                            String str = comment.getAttachments().size() > 0
                                    ? context.getString(R.string.want_to_delete_comment_with_attachment)
                                    : context.getString(R.string.want_to_delete_comment);

                            new MaterialDialog.Builder(context)
                                    .title(context.getString(R.string.delete_comment))
                                    .content(str)
                                    .positiveText(context.getString(R.string.delete))
                                    .negativeText(context.getString(R.string.cancel))
                                    .onPositive((dialog2, which1) -> {

                                        // A comment with no visitor id, or whose visitor isn't
                                        // stored locally, skips the lock check and can be deleted.
                                        Visitor visitor = comment.getVisitorId() == null ? null
                                                : DBHandler.getInstance(context).getVisitorDetailsByServerId(comment.getVisitorId());

                                        // A lead lock status of 0 blocks deletion with an alert
                                        // and leaves the confirm dialog open.
                                        if (visitor != null && visitor.getLeadLockStatus() == 0) {
                                            DialogUtils.showLockStatusAlert(context);
                                        } else {
                                            deleteComment(comment.getCommentId(), commentsList.indexOf(comment));
                                            dialog2.dismiss();
                                        }

                                    }).onNegative((dialog2, which2) -> {
                                dialog2.dismiss();
                            }).show();
                        } else {
                            DialogUtils.showToastLong(context, context.getString(R.string.cannot_delete));
                        }
                    })
                    .build();


            // String.matches needs the whole string to match, so "(LCOM)" accepts exactly "LCOM".
            // Only the author's LCOM entries get Delete and Copy, LCALL entries get Copy only, and
            // all others get neither. INVISIBLE keeps the buttons' space in the layout.
            if (comment.getTransType().matches("(LCOM)") && Account.getUserId() == comment.getCommentUserID().intValue()) {
                dialog.getActionButton(DialogAction.NEUTRAL).setVisibility(View.VISIBLE);
                dialog.getActionButton(DialogAction.NEGATIVE).setVisibility(View.VISIBLE);
            } else if (comment.getTransType().matches("LCALL")) {
                dialog.getActionButton(DialogAction.NEGATIVE).setVisibility(View.VISIBLE);
                dialog.getActionButton(DialogAction.NEUTRAL).setVisibility(View.INVISIBLE);
            } else {
                dialog.getActionButton(DialogAction.NEUTRAL).setVisibility(View.INVISIBLE);
                dialog.getActionButton(DialogAction.NEGATIVE).setVisibility(View.INVISIBLE);
            }

            // Runs after build, on the content view that already holds the HTML text, so web URLs,
            // phone numbers, emails and addresses in it become tappable.
            Linkify.addLinks(dialog.getContentView(), Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);

            dialog.show();
        }

        private void setIconByType(ShapeableImageView ivIcon, Comment comment) {
            // icon stays 0 for unknown types, and setImageResource(0) shows no image. Only the
            // fallback background colour then marks the row.
            int icon = 0;
            String color = "#2F7635";

            // Switching on a String throws if getTransType is null, and bind's catch absorbs that.
            // The same holds for getParam1 under LCALL.
            switch (comment.getTransType()) {
                case "LWAP":
                case "GWAP":
                    icon = R.drawable.ic_whatsapp;
                    color = "#128c7e";
                    break;
                case "LCOM":
                case "LFNT":
                case "LSMS":
                    icon = R.drawable.ic_action_sms;
                    color = "#8D2E94";
                    // Inside this shared case, LCOM and LFNT keep the purple SMS icon, and LSMS
                    // changes to the blue chat icon.
                    if (comment.getTransType().equals("LFNT")) {
                        color = "#8D2E94";
                        icon = R.drawable.ic_action_sms;
                    } else if (comment.getTransType().equals("LSMS")) {
                        icon = R.drawable.ic_chat;
                        color = "#1c57ce";
                    }
                    break;
                case "LML":
                    icon = R.drawable.ic_move;
                    color = "#ec4079";
                    break;
                case "LMSG":
                    icon = R.drawable.ic_action_sms;
                    color = "#877dc8";
                    break;
                case "LEML":
                case "LMAIL":
                    icon = R.drawable.ic_email;
                    // LEML and LMAIL share the email icon but differ in colour.
                    color = comment.getTransType().equals("LEML") ? "#ec407a" : "#E74C3C";
                    break;
                case "LCR":
                    icon = R.drawable.ic_add;
                    color = "#8E44AD";
                    break;
                case "LMOD":
                    icon = R.drawable.ic_edit;
                    color = "#FAC449";
                    break;
                case "LFUD":
                case "RFUD":
                    icon = R.drawable.ic_bell;
                    color = "#B2E36D";
                    break;
                case "LNFU":
                    icon = R.drawable.ic_bell_slash;
                    color = "#dc4b55";
                    break;
                case "LDEL":
                    icon = R.drawable.ic_delete;
                    color = "#b23333";
                    break;
                case "LTGC":
                    icon = R.drawable.ic_tags;
                    color = "#42b5b3";
                    break;
                // LFAV and LUFAV set no colour, so they keep the initial green.
                case "LFAV":
                    icon = R.drawable.ic_star_full;
                    break;
                case "HPSH":
                    icon = R.drawable.ic_share;
                    color = "#128c7e";
                    break;
                case "LAXL":
                    icon = R.drawable.ic_plus;
                    color = "#8E44AD";
                    break;
                case "HPOP":
                    icon = R.drawable.ic_eye;
                    color = "#c61c8d";
                    break;
                case "QDS":
                case "IDS":
                    icon = R.drawable.ic_invoice;
                    color = "#0488ca";
                    break;
                case "LUFAV":
                    icon = R.drawable.ic_star_outline;
                    break;
                case "LPC":
                    icon = R.drawable.ic_star_half;
                    color = "#ff8965";
                    break;
                case "LCGC":
                    icon = R.drawable.ic_sitemap;
                    color = "#d15981";
                    break;
                case "LPGC":
                    icon = R.drawable.ic_interest;
                    color = "#795aaa";
                    break;
                case "LDLC":
                    icon = R.drawable.ic_money_bag;
                    color = "#8d2e9b";
                    break;
                case "LASS":
                    icon = R.drawable.ic_hello_user;
                    color = "#2ECC71";
                    break;
                case "LNTC":
                    icon = R.drawable.ic_pencil_square;
                    color = "#0abbff";
                    break;
                case "LCLR":
                    icon = R.drawable.ic_reset;
                    color = "#c61c8d";
                    break;
                case "LST":
                    icon = R.drawable.ic_filter_list;
                    color = "#7b5cea";
                    break;
                case "LLOC":
                    icon = R.drawable.ic_lock;
                    color = "#d62728";
                    break;
                case "LULOC":
                    icon = R.drawable.ic_unlock_icon;
                    // parseColor accepts #RRGGBB or #AARRGGBB. This and the fallback value use the
                    // eight-digit form with a leading FF alpha, so both are opaque.
                    color = "#FF669900";
                    break;
                case "TDCRE":
                    icon = R.drawable.ic_todo_add;
                    color = "#A3399E";
                    break;
                case "TDCOM":
                    icon = R.drawable.ic_todo_done;
                    color = "#299946";
                    break;
                case "TDASS":
                case "TDDES":
                case "TDOPN":
                case "TDUPD":
                case "TDDUE":
                    icon = R.drawable.ic_todo_edit;
                    color = "#8E61BD";
                    break;
                case "TDDEL":
                    icon = R.drawable.ic_todo_delete;
                    color = "#A04000";
                    break;
                case "LCALL":
                    // Call entries choose the icon by direction held in param1: MISSED, IN or OUT,
                    // with a generic call icon for anything else.
                    switch (comment.getParam1()) {
                        case "MISSED":
                            icon = R.drawable.ic_miss_call;
                            color = "#e54e4e";
                            break;
                        case "IN":
                            icon = R.drawable.ic_incoming_call;
                            color = "#22D488";
                            break;
                        case "OUT":
                            icon = R.drawable.ic_outgoing_call;
                            color = "#FDB555";
                            break;
                        default:
                            icon = R.drawable.ic_call;
                            color = "#f06292";
                    }
                    break;
                case "LMEET":
                    icon = R.drawable.ic_meeting;
                    color = "#3196e8";
                    break;
                default:
                    color = "#FF2F4050";
                    break;

            }
            ivIcon.setImageResource(icon);
            ivIcon.setBackgroundColor(Color.parseColor(color));
        }

        private void downloadAttach(Comment.Link attachment) {
            try {
                AppPermissions permissions = new AppPermissions(fragment);
                // When permission is missing, it is requested and this tap ends. The user must tap
                // again after granting it.
                if (!permissions.hasStoragePermission()) {
                    permissions.requestStoragePermission(AppPermissions.REQ_CODE);
                    return;
                }
            } catch (Exception ignored) {}
            String link = attachment.getLink().trim();
            // The MIME type guessed from the link picks the branch. Image and audio each have
            // their own folder, and anything else, including a null type, goes to the files
            // folder.
            String mimeType = FileUtils.getMimeType(link);
            if (mimeType != null && mimeType.contains("image")) {
                // The local name comes from the link's URI, so two links with the same file name
                // share one local file.
                File file = new File(FileUtils.Folders.ATTACHMENT_IMAGES, FileUtils.getFileName(context, Uri.parse(link)));

                // A file already on disk is not downloaded again and opens at once.
                if (!file.exists())
                    imgDownloadId = FileUtils.downloadFileFromServer(context, link, FileUtils.Folders.ATTACHMENT_IMAGES);

                // Checks the latest image download, so the file opens only when that download is
                // no longer running. Otherwise a toast says it is still in progress.
                if (!FileUtils.isDownloading(context, imgDownloadId)){
                    // A content URI with a read grant, as for other files: a file URI can't leave
                    // the app
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileUtils.getUriFromFile(context, file), mimeType);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                }
                else {
                    DialogUtils.showToastLong(context, context.getString(R.string.download_in_process));
                }

            } else if (mimeType != null && mimeType.contains("audio")) {
                File file = new File(FileUtils.Folders.ATTACHMENT_AUDIOS, FileUtils.getFileName(context, Uri.parse(link)));

                if (!file.exists())
                    audioDownloadId = FileUtils.downloadFileFromServer(context, link, FileUtils.Folders.ATTACHMENT_AUDIOS);

                if (!FileUtils.isDownloading(context, audioDownloadId)) {
                    // Audio plays in the adapter's own dialog instead of being handed to another
                    // app.
                    playAudio(Uri.fromFile(file));
                } else {
                    DialogUtils.showToastLong(context, context.getString(R.string.download_in_process));
                }

            } else {

                File file = new File(FileUtils.Folders.ATTACHMENT_FILES, FileUtils.getFileName(context, Uri.parse(link)));

                if (!file.exists())
                    fileDownloadId = FileUtils.downloadFileFromServer(context, link, FileUtils.Folders.ATTACHMENT_FILES);


                if (!FileUtils.isDownloading(context, fileDownloadId)) {
                    // The type is worked out again from the file name, not the link. With no type,
                    // or with no network, nothing opens and no message is shown.
                    String type = FileUtils.getMimeType(FileUtils.getFileName(context, Uri.parse(link)));
                    if (TextUtils.isNotNull(type) && PhoneUtils.checkNetworkConnection(context)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(FileUtils.getUriFromFile(context, file), type);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    DialogUtils.showToastLong(context, context.getString(R.string.download_in_process));
                }

            }
        }

    }

    /**
     * The list index is the comment's own when delete is pressed, not the one bound to its row,
     * which goes stale as rows above it are removed. If the list changes before the server
     * replies, removeAt acts on whatever item is at that index then.
     */
    private void deleteComment(Integer commentId, int index) {

        // The progress dialog is hidden at the end of the response listener, whatever the status.
        DialogUtils.showpDialog(context, context.getString(R.string.please_wait));
        RestUtil restUtil = RestUtil.getInstance();
        restUtil.setErrorListener(new ErrorResponseListener(context));
        // Listeners are set on the RestUtil instance before the request goes out, so the reply
        // reaches this listener.
        restUtil.setResponseListener(response -> {
            try {
                JSONObject res = (JSONObject) response;
                // optString gives an empty string when status is missing, so a reply without it
                // counts as failure. A failure reply without a message makes getString throw, and
                // that is printed.
                if ("success".equalsIgnoreCase(res.optString("status"))) {
                    DialogUtils.showToastLong(context, context.getString(R.string.comment_deleted));
                    // The row is removed from the lists before the local record, and only after
                    // the server has confirmed the deletion.
                    removeAt(index);
                    DBHandler.getInstance(context).deleteComment(commentId);
                } else {
                    DialogUtils.showToastLong(context, res.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DialogUtils.hidepDialog();
        });

        JSONObject params = new JSONObject();
        try {
            // The id is sent as a string value.
            params.put("commentId", commentId + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A PUT with the id in a JSON body, tagged with this class's simple name.
        restUtil.requestJSONObject(TAG, Request.Method.PUT, "visitor/deleteCommentMobile", params);
    }

    public void playAudio(Uri audioUri) {

        // Inflated without a parent because the dialog hosts it as a custom view.
        View playerView = View.inflate(context, R.layout.audioplayer, null);

        AppCompatImageView imgplay = playerView.findViewById(R.id.imgplay);
        AppCompatImageView imgpause = playerView.findViewById(R.id.imgpause);
        AppCompatSeekBar seekbar = playerView.findViewById(R.id.seekBarPlayer);
        AppCompatTextView finalTime = playerView.findViewById(R.id.txtFinaltime);

        MaterialDialog audioPlayerDialog = new MaterialDialog.Builder(context)
                .title(audioUri.getLastPathSegment())
                .customView(playerView, true)
                .positiveText(context.getString(R.string.okay))
                .onPositive((dialog, which) -> {
                    stopPlaying();
                    dialog.dismiss();
                })
                // Back or a tap outside closes it too
                .dismissListener(dialog -> stopPlaying())
                .build();

        imgplay.setOnClickListener(view -> {
            // Playing is refused while the latest audio download is still running.
            if (!FileUtils.isDownloading(context, audioDownloadId)) {
                // Any previous player is released first, so each press of play creates a fresh
                // player for this URI.
                stopPlaying();
                // MediaPlayer.create returns null when it fails, which the checks below guard
                // against.
                player = MediaPlayer.create(context, audioUri);
                if (player != null) {
                    // On completion the buttons swap back, the seekbar max drops to 0 and the
                    // player is released, so the next play starts a new one.
                    player.setOnCompletionListener(mp -> {
                        imgplay.setVisibility(View.VISIBLE);
                        imgpause.setVisibility(View.GONE);
                        seekbar.setMax(0);
                        stopPlaying();
                    });
                }

                // A player just returned by create is prepared but not started, so this branch
                // starts playback from 0.
                if (player != null && !player.isPlaying()) {
                    initSeekbar(seekbar, finalTime);
                    player.seekTo(0);
                    player.start();

                } else if (player != null) {
                    initSeekbar(seekbar, finalTime);
                    player.seekTo(pos);
                    player.start();
                }
                imgplay.setVisibility(View.GONE);
                imgpause.setVisibility(View.VISIBLE);
            } else {
                DialogUtils.showToastLong(context, context.getString(R.string.download_in_process));
            }
        });

        imgpause.setOnClickListener(view -> {
            if (player != null) {
                player.pause();
                // Reading the position after pausing gives the stopped point in milliseconds.
                pos = player.getCurrentPosition();
                imgplay.setVisibility(View.VISIBLE);
                imgpause.setVisibility(View.GONE);

            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The poller's own setProgress calls report fromUser
                // false, so they don't feed back into seekTo.
                if (player != null && fromUser) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The play icon shows during a drag, and releasing resumes playback even if it was
                // paused before the drag.
                imgplay.setVisibility(View.VISIBLE);
                imgpause.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                imgplay.setVisibility(View.GONE);
                imgpause.setVisibility(View.VISIBLE);
                if (player != null)
                    player.start();
            }
        });

        audioPlayerDialog.show();
    }


    /**
     * Filter comments by user and by category
     *
     * @param userIds the user ids to keep; empty keeps all users
     * @param types   the categories to keep; empty keeps all categories
     */
    public void filter(List<Integer> userIds, List<Integer> types) {

        List<Comment> filteredCommentList = new ArrayList<>();

        if (types.isEmpty() && userIds.isEmpty()) {
            // With both lists empty, every comment is shown again.
            filteredCommentList.addAll(originalList);
        } else {
            for (Comment comment : originalList) {

                // A comment whose user id isn't listed is skipped. For example, with userIds [7],
                // a comment by user 7 passes and one by user 9 is dropped.
                if (!userIds.isEmpty() && !userIds.contains(comment.getCommentUserID()))
                    continue;

                // With no categories selected, every comment that passed the user test is kept.
                if (types.isEmpty())
                    filteredCommentList.add(comment);

                // Category 0 covers conversation entries such as comments, calls, WhatsApp, SMS,
                // email and meetings. The first selected category that a comment is in adds it,
                // once.
                else if (types.contains(0) && comment.getTransType().matches("(LCOM|LCALL|LWAP|LSMS|LEML|LMEET|LCIN|LCOUT|LFNT)")) {
                    filteredCommentList.add(comment);
                }

                else if (types.contains(1) && comment.getTransType().matches("(LCR|LMOD|LST|LASS|LFUD|LNFU|LDEL|LAXL|LCLR|LML|LMAIL|LMSG|LPC|QDS|IDS|RFUD|LLOC|LULOC|LPGC|LCGC|LDLC|LNTC|LTGC|LCFC|LPCC|LIIC|HPSH|HPOP|LSHR|GWAP|LFAV|LUFAV)")) {
                    // Category 1 lists lead record changes such as create, modify, status,
                    // follow-ups, locks, tags and shares.
                    filteredCommentList.add(comment);
                }

                else if (types.contains(2) && !comment.getAttachments().isEmpty()) {
                    // Category 2 keeps any comment with at least one attachment, whatever its
                    // type. For example, with types [2], an LCOM comment with an attachment fails
                    // the categories 0 and 1 tests, since neither is selected, and is added here.
                    filteredCommentList.add(comment);
                }

                else if (types.contains(3) && comment.getTransType().matches("(TDCRE|TDCOM|TDOPN|TDDES|TDASS|TDDUE|TDUPD|TDDEL)")) {
                    // Category 3 covers to-do events. A type in none of the four sets never passes
                    // once a category is selected.
                    filteredCommentList.add(comment);
                }

            }
        }

        // The visible list is replaced by a new list, while originalList is left untouched. Later
        // filter calls always start again from the full set, and getItems keeps returning every
        // comment.
        commentsList = filteredCommentList;
        // A full refresh is needed because the new list can differ from the old one anywhere.
        notifyDataSetChanged();
    }

}
