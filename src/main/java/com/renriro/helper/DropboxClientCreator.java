/*
 * Builds Dropbox API clients from an access token. Every request made through them names the app
 * by the client identifier given to the config.
 */
package com.renriro.helper;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

public class DropboxClientCreator {

    /**
     * Builds a new client on every call. The token is not checked here; a bad one fails on the
     * first request.
     */
    public DbxClientV2 create(String accessToken) {
        DbxRequestConfig requestConfig = DbxRequestConfig.newBuilder("com.renriro").build();
        return new DbxClientV2(requestConfig, accessToken);
    }
}
