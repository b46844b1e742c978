// Stand-in for the Facebook SDK's app invite content (com.facebook.share.model.AppInviteContent).
package com.facebook.share.model;

/**
 * This stub exposes public fields where the SDK's AppInviteContent has getters, so code written
 * against it will not compile against the SDK.
 */
public final class AppInviteContent {
    public final String applinkUrl;
    public final String previewImageUrl;

    private AppInviteContent(Builder b) {
        applinkUrl = b.applinkUrl;
        previewImageUrl = b.previewImageUrl;
    }

    @Override
    public String toString() {
        return "AppInviteContent{applink=" + applinkUrl + ", previewImage=" + previewImageUrl + "}";
    }

    public static final class Builder {
        private String applinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            this.applinkUrl = applinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
