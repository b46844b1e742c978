// Stand-in for a Google+ person (com.google.android.gms.plus.model.people.Person). toString gives
// the person as JSON.
package com.google.android.gms.plus.model.people;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google+'s Person is an interface; this stub is a class whose image URL and profile URL are
 * always null.
 */
public final class Person {
    private final String id;
    private final String displayName;
    private final Image image = new Image();

    public Person(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public static final class Image {
        /** No photo here. */
        public String getUrl() {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }

    /** No profile page here. */
    public String getUrl() {
        return null;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("id", id).put("displayName", displayName).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
