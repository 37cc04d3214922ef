/*
 * Stand-in for Google Drive (a server), Play services' Drive entry point. The files live on local
 * disk under the app's files dir, in google_drive/: the app folder is google_drive/appfolder, the
 * Drive root google_drive/root. Each file is stored under its id with its title, description and
 * MIME type beside it in <id>.properties; a folder is a directory.
 */
package com.google.android.gms.drive;

public class Drive {

    public static final String API = "drive";

    public static final String SCOPE_APPFOLDER = "https://www.googleapis.com/auth/drive.appdata";

    public static final DriveApi DriveApi = new DriveApi();
}
