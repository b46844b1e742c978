// Stand-in for the Dewmobile (Zapya) SDK's invitation peer (com.dewmobile.sdk.user.client.DmWlanUser).
// The app only logs invitations, which this stand-in never sends.
package com.dewmobile.sdk.user.client;

public class DmWlanUser {
}
