// Stand-in (stubs/) for the Facebook SDK's ShareLinkContent: a link share (url, image, title,
// description, quote), built with its Builder.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK's class, this extends no ShareContent and is not Parcelable, so it carries no
 * hashtag, ref, place or people ids and cannot travel in an Intent.
 */
public final class ShareLinkContent {
    private final Uri contentUrl;
    private final Uri imageUrl;
    private final String contentTitle;
    private final String contentDescription;
    private final String quote;

    private ShareLinkContent(Builder b) {
        contentUrl = b.contentUrl;
        imageUrl = b.imageUrl;
        contentTitle = b.contentTitle;
        contentDescription = b.contentDescription;
        quote = b.quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public String getQuote() {
        return quote;
    }

    public static class Builder {
        private Uri contentUrl;
        private Uri imageUrl;
        private String contentTitle;
        private String contentDescription;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
