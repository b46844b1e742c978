// Stand-in for Google Drive's Play services API token (com.google.android.gms.drive.Drive): only
// the API and scope the game's client is built with.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Drive {
    public static final Api API = new Api("Drive.API");
    public static final Scope SCOPE_APPFOLDER = new Scope("drive.appfolder");
}
