// Part of the Facebook SDK stand-in: a game request (invite or gift) to friends.
package com.facebook.share.model;

import android.os.Bundle;

/**
 * The public extras Bundle is this stub's own; the Facebook SDK exposes getters instead.
 */
public final class GameRequestContent {
    /** What the request screen receives; "to" is the comma-separated recipients. */
    public final Bundle extras;

    public enum ActionType {
        SEND
    }

    private GameRequestContent(Bundle extras) {
        this.extras = extras;
    }

    public static final class Builder {
        private final Bundle b = new Bundle();

        public Builder setTitle(String title) {
            b.putString("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            b.putString("message", message);
            return this;
        }

        public Builder setTo(String to) {
            b.putString("to", to);
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            b.putString("actionType", actionType.name());
            return this;
        }

        public Builder setObjectId(String objectId) {
            b.putString("objectId", objectId);
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(new Bundle(b));
        }
    }
}
