/*
 * Keeps one WebSocket connection to the message server and reports its state and messages on the
 * main thread. connect discards any current socket and opens a new one. Each okhttp callback first
 * checks that its socket is still the current one, so events from replaced or disconnected sockets
 * are dropped. webSocket, failedAttempts and pendingNotice are only changed under the instance
 * lock. Listeners are copied out under the lock and invoked later through a main-thread Handler.
 * Reconnecting is left to the listener: a failed attempt only schedules onLostConnection after a
 * growing delay.
 */
package com.norridex.component.websocket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okio.ByteString;

/**
 * 消息服务器长连接（单例）。
 * 连接地址 ws://serverIp:serverPort/websocket?token=&type=&versionCode=&userId=&hospitalId=&deviceId=
 * 所有回调都在主线程执行。服务器关闭连接时回调 onClose(code, reason)（1008 = 在其他设备登录），
 * 已连上的连接断开时回调 onLostConnection；连接建立失败时延迟回调 onLostConnection（每次失败延迟加倍，最多 60 秒），
 * 由监听者决定是否重连。主动断开（disconnect / release）只回调 onPositiveClose。
 */
public class WebSocketClient {

    private static final String TAG = WebSocketClient.class.getSimpleName();

    public static final String PATH = "websocket";

    /** 正常关闭 */
    public static final int CLOSE_NORMAL = 1000;

    /**
     * Retry notice delays in milliseconds.
     */
    private static final long RETRY_DELAY_MIN = 5 * 1000;

    private static final long RETRY_DELAY_MAX = 60 * 1000;

    /**
     * 连接状态回调
     */
    public interface ConnectionListener {

        void onOpen();

        /** 服务器关闭了连接，code 为关闭码（1008 = 在其他设备登录） */
        void onClose(int code, String reason);

        /** 连接意外断开或建立失败 */
        void onLostConnection();

        /** 本端主动关闭了连接 */
        void onPositiveClose();
    }

    /**
     * 消息回调
     */
    public interface MessageListener {

        void onTextMessage(String msg);

        void onBinaryMessage(byte[] msg);
    }

    /**
     * Created lazily in getInstance under the class lock.
     */
    private static WebSocketClient instance;

    private final OkHttpClient httpClient;

    /**
     * The current socket, or null. Callbacks compare their socket against it to tell stale events
     * apart.
     */
    private WebSocket webSocket;

    /**
     * Volatile so isConnected can read it without the lock. It is true only between onOpen and the
     * next close, failure, connect or disconnect.
     */
    private volatile boolean connected;

    /**
     * Counts consecutive connect attempts that failed before opening. It is reset on open and on
     * disconnect and drives the delay in onFailure.
     */
    private int failedAttempts;

    /**
     * The delayed onLostConnection task from the last failed attempt, or null.
     */
    private Runnable pendingNotice;

    private ConnectionListener connectionListener;

    private MessageListener messageListener;

    private WebSocketClient() {
        // A read timeout of 0 disables it, so an idle long-lived socket is not dropped by the
        // client.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized WebSocketClient getInstance() {
        if (instance == null) {
            instance = new WebSocketClient();
        }
        return instance;
    }

    public synchronized void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    public synchronized void setMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    /**
     * 连接消息服务器；已有的连接先被丢弃（不回调）。
     */
    public synchronized void connect(WebSocketListener listener, WebSocketConfig config) {
        // One object serves as both listeners; a null argument keeps the listeners already set.
        if (listener != null) {
            connectionListener = listener;
            messageListener = listener;
        }
        cancelPendingNotice();
        if (webSocket != null) {
            // webSocket is cleared before cancel, so the old socket's callbacks fail the
            // current-socket check and report nothing.
            WebSocket old = webSocket;
            webSocket = null;
            connected = false;
            old.cancel();
        }
        // HttpUrl only takes http or https, and okhttp performs the WebSocket upgrade over it. A
        // null userId or deviceId becomes an empty value.
        HttpUrl url = new HttpUrl.Builder()
                .scheme("http")
                .host(config.serverIp)
                .port(config.serverPort)
                .addPathSegment(PATH)
                .addQueryParameter("token", String.valueOf(config.token))
                .addQueryParameter("type", String.valueOf(config.type))
                .addQueryParameter("versionCode", String.valueOf(config.versionCode))
                .addQueryParameter("userId", config.userId == null ? "" : String.valueOf(config.userId))
                .addQueryParameter("hospitalId", String.valueOf(config.hospitalId))
                .addQueryParameter("deviceId", config.deviceId == null ? "" : config.deviceId)
                .build();
        Log.v(TAG, "------连接消息服务器: ws://" + url.host() + ":" + url.port() + url.encodedPath());
        // Returns at once; the outcome arrives on a fresh SocketCallback, so closeReported is
        // tracked per socket.
        webSocket = httpClient.newWebSocket(new Request.Builder().url(url).build(), new SocketCallback());
    }

    public boolean isConnected() {
        return connected;
    }

    /** 发送文本帧（JSON 消息） */
    public boolean sendMessage(String text) {
        WebSocket ws;
        synchronized (this) {
            // The socket is read under the lock and sent to outside it; okhttp's send returns
            // false if that socket is already closing.
            ws = connected ? webSocket : null;
        }
        if (ws == null) {
            Log.v(TAG, "------未连接，消息未发送: " + text);
            return false;
        }
        return ws.send(text);
    }

    /** 发送二进制帧 */
    public boolean send(byte[] body) {
        WebSocket ws;
        synchronized (this) {
            ws = connected ? webSocket : null;
        }
        // A null body also returns false.
        if (ws == null || body == null) {
            Log.v(TAG, "------未连接，二进制消息未发送");
            return false;
        }
        return ws.send(ByteString.of(body));
    }

    /**
     * 主动断开连接，不触发重连，只回调 onPositiveClose。
     */
    public void disconnect() {
        final ConnectionListener listener;
        synchronized (this) {
            // State is cleared before close, so this socket's own close callbacks find a different
            // current socket and stay silent. Resetting failedAttempts makes the next failure wait
            // the minimum delay.
            cancelPendingNotice();
            WebSocket ws = webSocket;
            webSocket = null;
            connected = false;
            failedAttempts = 0;
            if (ws != null) {
                ws.close(CLOSE_NORMAL, "disconnect");
            }
            listener = connectionListener;
        }
        // onPositiveClose is posted even when no socket was open.
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onPositiveClose();
                }
            });
        }
    }

    /**
     * 注销时释放：断开连接并去掉监听器，下次 connect 时重新登记。
     */
    public void release() {
        // disconnect captured the listener before it is cleared below, so onPositiveClose is still
        // delivered.
        disconnect();
        synchronized (this) {
            connectionListener = null;
            messageListener = null;
        }
    }

    private void cancelPendingNotice() {
        if (pendingNotice != null) {
            new Handler(Looper.getMainLooper()).removeCallbacks(pendingNotice);
            pendingNotice = null;
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** okhttp 的回调在其读线程上执行，这里只处理当前连接的事件并转到主线程 */
    private class SocketCallback extends okhttp3.WebSocketListener {

        /**
         * Makes only the first of onClosing, onClosed and onFailure report for this socket.
         */
        private boolean closeReported;

        @Override
        public void onOpen(WebSocket ws, Response response) {
            final ConnectionListener listener;
            synchronized (WebSocketClient.this) {
                // Ignores an open from a socket that connect or disconnect has already replaced.
                if (ws != webSocket) return;
                connected = true;
                failedAttempts = 0;
                listener = connectionListener;
            }
            Log.v(TAG, "------消息服务器已连接");
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onOpen();
                    }
                });
            }
        }

        @Override
        public void onMessage(WebSocket ws, final String text) {
            final MessageListener listener;
            synchronized (WebSocketClient.this) {
                if (ws != webSocket) return;
                listener = messageListener;
            }
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTextMessage(text);
                    }
                });
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            final MessageListener listener;
            synchronized (WebSocketClient.this) {
                if (ws != webSocket) return;
                listener = messageListener;
            }
            final byte[] data = bytes.toByteArray();
            // Binary frames shorter than 4 bytes are dropped without notice.
            if (listener != null && data.length >= 4) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBinaryMessage(data);
                    }
                });
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            // Echoes the server's close code to finish the close handshake and reports right away.
            // The later onClosed finds closeReported set and returns.
            ws.close(code, null);
            reportClose(ws, code, reason);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            reportClose(ws, code, reason);
        }

        private void reportClose(WebSocket ws, final int code, final String reason) {
            final ConnectionListener listener;
            synchronized (WebSocketClient.this) {
                // After the first report webSocket is null, so any later event from this socket
                // also fails the first test.
                if (ws != webSocket || closeReported) return;
                closeReported = true;
                webSocket = null;
                connected = false;
                listener = connectionListener;
            }
            Log.v(TAG, "------服务器关闭连接, code = " + code + " ,reason = " + reason);
            if (listener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onClose(code, reason);
                    }
                });
            }
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            final ConnectionListener listener;
            long delay = 0;
            synchronized (WebSocketClient.this) {
                if (ws != webSocket || closeReported) return;
                closeReported = true;
                // Losing an open connection is reported at once; a connect that never opened is
                // reported after a delay.
                boolean wasOpen = connected;
                webSocket = null;
                connected = false;
                listener = connectionListener;
                if (!wasOpen) {
                    // 5000 shifted left by min(failedAttempts, 4) and capped at 60000 gives 5, 10,
                    // 20, 40, then 60 seconds for every later failure.
                    delay = Math.min(RETRY_DELAY_MIN << Math.min(failedAttempts, 4), RETRY_DELAY_MAX);
                    failedAttempts++;
                }
            }
            Log.v(TAG, "------连接断开或失败: " + t + (delay > 0 ? "，" + delay / 1000 + "秒后通知重连" : ""));
            // Without a listener the failure is only logged and nothing is scheduled.
            if (listener == null) return;
            Runnable notice = new Runnable() {
                @Override
                public void run() {
                    synchronized (WebSocketClient.this) {
                        // Clears the pending reference only if it still points to this task.
                        if (pendingNotice == this) pendingNotice = null;
                    }
                    listener.onLostConnection();
                }
            };
            if (delay == 0) {
                post(notice);
            } else {
                synchronized (WebSocketClient.this) {
                    pendingNotice = notice;
                }
                new Handler(Looper.getMainLooper()).postDelayed(notice, delay);
            }
        }
    }
}
