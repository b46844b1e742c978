// Stand-in for the Zopim chat SDK's attachment file types (com.zopim.android.sdk.attachment.FileExtension).
package com.zopim.android.sdk.attachment;

import java.io.File;
import java.util.Locale;

public enum FileExtension {
    JPG, JPEG, PNG, GIF, UNKNOWN;

    /** The type named by the file's extension, UNKNOWN for none or another. */
    public static FileExtension getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return UNKNOWN;
        }
        try {
            return valueOf(name.substring(dot + 1).toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return UNKNOWN;
        }
    }
}
