// Stand-in for the Facebook SDK's link share content (com.facebook.share.model.ShareLinkContent).
package com.facebook.share.model;

import android.net.Uri;

/**
 * This stub exposes public fields where the SDK's ShareLinkContent has getters, and it has no
 * ShareContent base class, so it lacks the SDK's people, place and ref settings.
 */
public final class ShareLinkContent {
    public final String contentTitle;
    public final Uri contentUrl;
    public final Uri imageUrl;
    public final String contentDescription;

    private ShareLinkContent(Builder b) {
        contentTitle = b.contentTitle;
        contentUrl = b.contentUrl;
        imageUrl = b.imageUrl;
        contentDescription = b.contentDescription;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{title=" + contentTitle + ", url=" + contentUrl + ", image=" + imageUrl
                + ", description=" + contentDescription + "}";
    }

    public static final class Builder {
        private String contentTitle;
        private Uri contentUrl;
        private Uri imageUrl;
        private String contentDescription;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
