/*
 * Renders one visitor chat message in a RecyclerView row, either as text or as an image attachment
 * thumbnail. bind sets the send-failed indicators and a row click handler that reports the adapter
 * position to failedMessageListener, then shows the text or hands off to loadAttachment.
 * loadAttachment loads image files through Picasso with a square crop and points
 * openAttachmentIntent at the file, which the thumbnail click listener wired in the constructor
 * then launches. Files with other extensions fall back to the text layout.
 */
package com.zopim.android.sdk.chatlog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zopim.android.sdk.R;
import com.zopim.android.sdk.attachment.FileExtension;
import com.zopim.android.sdk.util.CropSquareTransform;

final class VisitorMessageHolder extends RecyclerView.ViewHolder {

    private static final String LOG_TAG = VisitorMessageHolder.class.getSimpleName();

    public View messageContainer;
    public TextView messageText;
    public TextView sendFailedLabel;
    public ImageView sendFailedIcon;

    public View attachmentImageContainer;
    public ImageView attachmentThumbnail;
    public ContentLoadingProgressBar attachmentProgress;

    private VisitorChatItem currentItem;
    /**
     * Corner radius in pixels, read once from the dimension resource; only passed to
     * CropSquareTransform on API levels above 10.
     */
    private int previewRadius;

    /**
     * One intent is kept per holder. Only the image branch of loadAttachment sets its data and
     * type, and the thumbnail click launches whatever it currently holds.
     */
    public Intent openAttachmentIntent = new Intent(Intent.ACTION_VIEW);

    public VisitorMessageHolder(View itemView, OnClickListener failedMessageListener) {
        super(itemView);

        messageContainer = itemView.findViewById(R.id.message_container);
        messageText = (TextView) itemView.findViewById(R.id.message_text);
        sendFailedLabel = (TextView) itemView.findViewById(R.id.send_failed_label);
        sendFailedIcon = (ImageView) itemView.findViewById(R.id.send_failed_icon);

        attachmentImageContainer = itemView.findViewById(R.id.attachment_image_container);
        attachmentThumbnail = (ImageView) itemView.findViewById(R.id.attachment_thumbnail);
        attachmentProgress = (ContentLoadingProgressBar) itemView.findViewById(R.id.attachment_progress);

        // May be null; the row click handler set in bind checks for that before calling it.
        this.failedMessageListener = failedMessageListener;

        // Field initializers run before the rest of the constructor body, so
        // attachmentClickListener is already assigned here even though it is declared further
        // down.
        this.attachmentThumbnail.setOnClickListener(attachmentClickListener);

        previewRadius = itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.attachment_preview_radius);

        // The viewer activity is not kept in the back stack once the user leaves it.
        openAttachmentIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public OnClickListener failedMessageListener;

    View.OnClickListener attachmentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // When no installed app can handle the file URI, the exception is caught, logged
                // and shown as a toast instead of crashing.
                itemView.getContext().startActivity(openAttachmentIntent);
            } catch (ActivityNotFoundException ex) {
                Log.i(LOG_TAG, "Can't open attachment. No application can handle this uri. " + openAttachmentIntent.getData());
                Toast.makeText(itemView.getContext(), R.string.attachment_open_error_message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Holders are recycled, so both branches set every visibility and the click listener; a row
     * that last showed a failed message would otherwise keep its icon and handler.
     */
    public void bind(VisitorChatItem item) {

        if (item == null) {
            Log.e(LOG_TAG, "Item must not be null");
            return;
        }

        currentItem = item;

        if (item.failed) {
            sendFailedIcon.setVisibility(View.VISIBLE);
            sendFailedLabel.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (failedMessageListener != null) {
                        // The position is read at click time rather than bind time, so it matches
                        // the adapter's current state.
                        failedMessageListener.onClick(getAdapterPosition());
                    } else {
                        Log.i(LOG_TAG, "Failed message click listener not configured. Click events are ignored.");
                    }
                }
            });
        } else {
            sendFailedLabel.setVisibility(View.GONE);
            sendFailedIcon.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
        }

        // A non-null attachment file selects the attachment path; the text is then shown only if
        // the extension is not an image type.
        boolean isAttachment = (item.attachment != null);
        if (isAttachment) {
            loadAttachment(item);
        } else {
            // text
            messageText.setText(item.text);
            messageText.setVisibility(View.VISIBLE);
            attachmentImageContainer.setVisibility(View.GONE);
        }
    }

    private void loadAttachment(final VisitorChatItem item) {
        // Only JPG, JPEG, PNG and GIF files are displayed. Other extensions are shown as text and
        // the image views are hidden.
        if (item != null && item.attachment != null) {
            final FileExtension fileExtension = FileExtension.getExtension(item.attachment);

            switch (fileExtension) {
                case JPG:
                case JPEG:
                case PNG:
                case GIF:
                    RequestCreator localFilePicasso = Picasso.with(itemView.getContext())
                            .load(item.attachment)
                            .error(R.drawable.ic_chat_default_avatar)
                            .placeholder(R.drawable.bg_picasso_placeholder);

                    // API level 10 and below get a radius of 0, giving a plain square crop with no
                    // rounded corners.
                    if (Build.VERSION.SDK_INT <= 10) {
                        localFilePicasso = localFilePicasso.transform(new CropSquareTransform(0));
                    } else {
                        localFilePicasso = localFilePicasso.transform(new CropSquareTransform(previewRadius));
                    }

                    // The progress bar is updated only after the thumbnail loads; if loading fails
                    // it is hidden.
                    localFilePicasso.into(attachmentThumbnail, new Callback() {
                        @Override
                        public void onSuccess() {
                            updateProgressVisibility(item.progress);
                        }

                        @Override
                        public void onError() {
                            attachmentProgress.setVisibility(View.INVISIBLE);
                        }
                    });
                    messageText.setVisibility(View.GONE);
                    attachmentImageContainer.setVisibility(View.VISIBLE);

                    // A file URI with the generic image type lets any image viewer claim the
                    // intent.
                    Uri localFileUri = Uri.fromFile(item.attachment);
                    openAttachmentIntent.setDataAndType(localFileUri, "image/*");
                    break;

                default:
                    // Cancels any pending Picasso load for a previously bound item, so it cannot
                    // land in the now hidden thumbnail.
                    Picasso.with(itemView.getContext()).cancelRequest(attachmentThumbnail);
                    messageText.setText(item.text);
                    messageText.setVisibility(View.VISIBLE);
                    attachmentImageContainer.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * The values -1, 0 and 100 hide the bar; any other value, such as 45, shows it.
     */
    private void updateProgressVisibility(int progress) {
        switch (progress) {
            case (int) (-1):
                attachmentProgress.setVisibility(View.INVISIBLE);
                break;
            case (int) (0):
                attachmentProgress.setVisibility(View.INVISIBLE);
                break;
            case (int) (100):
                attachmentProgress.setVisibility(View.INVISIBLE);
                break;
            default:
                attachmentProgress.setVisibility(View.VISIBLE);
                break;
        }
    }
}
