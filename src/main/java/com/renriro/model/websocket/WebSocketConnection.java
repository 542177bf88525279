/*
 * Opens and drops one OkHttp WebSocket to the fixed port-80 sockjs path on a given host, and hands
 * every event to the caller's listener. The client and request are built once in the constructor,
 * and connect() must run before disconnect().
 */
package com.renriro.model.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketConnection {

    private OkHttpClient okHttpClient;
    private WebSocket webSocket;
    private Request request;
    private WebSocketListener webSocketListener;


    public WebSocketConnection(String ipAddress, WebSocketListener webSocketListener) {
        this.webSocketListener = webSocketListener;

        // A read timeout of 3 seconds fails the socket if no frame arrives within that window.
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(3, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();

        request = new Request.Builder()
                .url("ws://" + ipAddress + ":80/sockjs/websocket")
                .build();
    }

    public void connect() {
        // Each call opens a new socket and overwrites the stored one, so disconnect only reaches
        // the latest.
        webSocket = okHttpClient.newWebSocket(request, webSocketListener);
    }

    public void disconnect() {
        // Throws NullPointerException if connect was never called, since webSocket is assigned
        // only there; cancel drops the socket at once, without a close handshake.
        webSocket.cancel();
    }
}
