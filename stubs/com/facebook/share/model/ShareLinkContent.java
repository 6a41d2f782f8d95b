// Part of the Facebook SDK stand-in: a link to share.
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

public final class ShareLinkContent {
    /** What the share screen receives. */
    public final Bundle extras;

    private ShareLinkContent(Bundle extras) {
        this.extras = extras;
    }

    public static final class Builder {
        private final Bundle b = new Bundle();

        public Builder setContentTitle(String title) {
            b.putString("title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            b.putString("description", description);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            b.putString("contentUrl", String.valueOf(url));
            return this;
        }

        public Builder setImageUrl(Uri url) {
            b.putString("imageUrl", String.valueOf(url));
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(new Bundle(b));
        }
    }
}
