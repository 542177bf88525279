/*
 * Retrofit callback base that gives subclasses one shared way to show a failed HTTP response as a
 * short toast.
 */
package com.renriro.helper;

import android.content.Context;
import android.widget.Toast;

import java.net.HttpURLConnection;

import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T> implements Callback<T> {

    private Context context;

    public BaseCallback(Context context) {
        this.context = context;
    }

    protected void onUnsuccessfulResponse(Response<T> response) {
        String message = response.message();
        // For HTTP 409 Conflict, a fixed disconnection text replaces the server's status message.
        if (response.code() == HttpURLConnection.HTTP_CONFLICT) {
            message = "Server disconnected";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
