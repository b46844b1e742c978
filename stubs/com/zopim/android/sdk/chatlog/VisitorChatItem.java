// Stand-in for the Zopim chat SDK's visitor message row (com.zopim.android.sdk.chatlog.VisitorChatItem):
// the fields the project's VisitorMessageHolder shows.
package com.zopim.android.sdk.chatlog;

import java.io.File;

class VisitorChatItem {
    /** The message text. */
    String text;
    /** The attached file, or null for a text message. */
    File attachment;
    /** Upload progress in percent; -1 when not uploading. */
    int progress = -1;
    /** Whether sending failed. */
    boolean failed;
}
