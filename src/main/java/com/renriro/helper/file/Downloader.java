/*
 * Writes a remote file's contents into a stream the caller supplies, from Google Drive by file id
 * or from Dropbox by path. Each call builds a new client from credentials kept in default shared
 * preferences: the Google account name for Drive and the access token for Dropbox. The stream is
 * not closed here; the caller owns it.
 */
package com.renriro.helper.file;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.files.DownloadBuilder;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.renriro.constant.PreferenceKey;
import com.renriro.helper.DriveCreator;
import com.renriro.helper.DropboxClientCreator;

import java.io.IOException;
import java.io.OutputStream;

public class Downloader {

    private Context context;
    private SharedPreferences sharedPreferences;

    public Downloader(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Only file.getId() is used; the rest of the Drive file metadata plays no part in the
     * download.
     */
    public void download(File file, OutputStream outputStream) throws IOException {
        DriveCreator driveCreator = new DriveCreator(context);
        Drive drive = driveCreator.create(sharedPreferences.getString(PreferenceKey.GOOGLE_ACCOUNT_NAME, null));
        Drive.Files files = drive.files();
        files.get(file.getId()).executeMediaAndDownloadTo(outputStream);
    }

    /**
     * filePath is a Dropbox path. The call returns after the whole file has been written to
     * outputStream, and any Dropbox failure surfaces as the broad Exception.
     */
    public void download(String filePath, OutputStream outputStream) throws Exception {
        DropboxClientCreator dropboxClientCreator = new DropboxClientCreator();
        DbxClientV2 dbxClientV2 = dropboxClientCreator.create(sharedPreferences.getString(PreferenceKey.DROPBOX_ACCESS_TOKEN, null));
        DbxUserFilesRequests dbxUserFilesRequests = dbxClientV2.files();
        DownloadBuilder downloadBuilder = dbxUserFilesRequests.downloadBuilder(filePath);
        downloadBuilder.start().download(outputStream);
    }
}
