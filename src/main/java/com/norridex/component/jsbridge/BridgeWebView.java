/*
 * Connects page JavaScript and native code through one injected interface object and a script
 * evaluated after each page load. Calls from the page arrive on JsInterface, move to the main
 * thread, and are routed to a named handler or the default one. Native calls become JSON messages
 * that are queued until the first load injects the bridge, and afterwards are evaluated straight
 * into the page. Callback ids on each side match replies to the functions waiting for them.
 */
package com.norridex.component.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥的 WebView。
 * 页面一侧（页面加载完成后注入，并在 document 上派发 WebViewJavascriptBridgeReady 事件）：
 * WebViewJavascriptBridge.callHandler(name, data, function(responseData) {...}) 调用本地注册的方法；
 * WebViewJavascriptBridge.registerHandler(name, function(data, responseCallback) {...}) 注册供本地调用的方法；
 * WebViewJavascriptBridge.init(function(data, responseCallback) {...}) 设置页面的默认方法。
 * 本地一侧：registerHandler / setDefaultHandler 注册方法，callHandler 调用页面的方法，
 * invokeHandler 直接以名字调用已注册的本地方法（不经过页面）。
 */
public class BridgeWebView extends WebView {

    private static final String TAG = BridgeWebView.class.getSimpleName();

    /** 注入页面的本地对象名 */
    static final String JS_INTERFACE = "AndroidBridge";

    /**
     * Injecting twice into one page does nothing the second time. Page callbacks are stored under
     * ids of the form cb_<seq>_<time>. Native messages with no matching page handler wait in a
     * list that is retried whenever registerHandler or init runs. Messages parked in
     * WVJBPendingMessages before injection are replayed once the ready event has fired.
     */
    private static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}, callbacks = {}, seq = 0, messageHandler = null, waiting = [];"
            + "function toText(d) { return typeof d === 'string' ? d : (d === undefined || d === null ? '' : JSON.stringify(d)); }"
            + "function callHandler(name, data, responseCallback) {"
            + "  var id = '';"
            + "  if (typeof responseCallback === 'function') { id = 'cb_' + (++seq) + '_' + new Date().getTime(); callbacks[id] = responseCallback; }"
            + "  " + JS_INTERFACE + ".callNative(name || '', toText(data), id);"
            + "}"
            + "function send(data, responseCallback) { callHandler('', data, responseCallback); }"
            + "function dispatch(message) {"
            + "  var handler = message.handlerName ? handlers[message.handlerName] : messageHandler;"
            + "  if (!handler) { return false; }"
            + "  handler(message.data, function(responseData) {"
            + "    if (message.callbackId) { " + JS_INTERFACE + ".respond(message.callbackId, toText(responseData)); }"
            + "  });"
            + "  return true;"
            + "}"
            + "function retry() { var list = waiting; waiting = []; for (var i = 0; i < list.length; i++) { if (!dispatch(list[i])) { waiting.push(list[i]); } } }"
            + "function registerHandler(name, handler) { handlers[name] = handler; retry(); }"
            + "function init(handler) { messageHandler = handler; retry(); }"
            + "function _handleMessageFromNative(message) { if (!dispatch(message)) { waiting.push(message); } }"
            + "function _handleResponse(callbackId, responseData) {"
            + "  var cb = callbacks[callbackId];"
            + "  if (cb) { delete callbacks[callbackId]; cb(responseData); }"
            + "}"
            + "window.WebViewJavascriptBridge = { init: init, send: send, registerHandler: registerHandler, callHandler: callHandler,"
            + "  _handleMessageFromNative: _handleMessageFromNative, _handleResponse: _handleResponse };"
            + "var ev = document.createEvent('Events'); ev.initEvent('WebViewJavascriptBridgeReady', false, false);"
            + "ev.bridge = window.WebViewJavascriptBridge; document.dispatchEvent(ev);"
            + "var early = window.WVJBPendingMessages || []; window.WVJBPendingMessages = null;"
            + "for (var j = 0; j < early.length; j++) { _handleMessageFromNative(early[j]); }"
            + "})();";

    /**
     * Used wherever no reply is wanted, so handlers can call onCallBack without a null check.
     */
    private static final CallBackFunction NO_CALLBACK = new CallBackFunction() {
        @Override
        public void onCallBack(String data) {
        }
    };

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();

    /**
     * Native callbacks waiting for a page reply, keyed by callback id; an entry is removed only
     * when its reply arrives.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();

    private BridgeHandler defaultHandler;

    /** 页面注入桥之前本地发出的调用 */
    private List<String> pendingMessages = new ArrayList<String>();

    private long uniqueId;

    /**
     * All bridge work runs through this main-thread handler, because JavascriptInterface methods
     * are called on another thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        // This client triggers injection. A replacement client that never reaches onPageLoaded
        // leaves the bridge uninjected and native calls queued.
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * 注册供页面调用的方法
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        // Null names or handlers are ignored, and a repeated name replaces the earlier handler.
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /**
     * 页面调用未注册的方法（或不带方法名）时使用
     */
    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * 调用页面注册的方法，页面的回应交给 callBack（可为 null）
     */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            // Without a name, the page routes the message to the handler set by its init.
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            message.put("data", data == null ? "" : data);
            if (callBack != null) {
                // For example, the third call made at time T gets the id "native_cb_3_T".
                String callbackId = "native_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (Exception e) {
            Log.e(TAG, "------callHandler参数出错", e);
            return;
        }
        // pendingMessages is non-null only until the first page load; after that, messages go
        // straight to the page.
        if (pendingMessages != null) {
            pendingMessages.add(message.toString());
        } else {
            dispatchToPage(message.toString());
        }
    }

    /**
     * 以名字直接调用已注册的本地方法，与页面调用它时相同；没有该名字的方法时返回 false
     */
    public boolean invokeHandler(String handlerName, String data, CallBackFunction function) {
        // Unlike calls from the page, there is no fallback to the default handler here.
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            return false;
        }
        handler.handler(data, function == null ? NO_CALLBACK : function);
        return true;
    }

    /**
     * 页面加载完成（由 BridgeWebViewClient 调用）：注入桥并送出等待中的调用
     */
    void onPageLoaded() {
        // The script is evaluated before the queued messages so they find the bridge; any that
        // arrive first are parked in WVJBPendingMessages by dispatchToPage.
        evaluate(BRIDGE_JS);
        List<String> messages = pendingMessages;
        // Nulling the list switches callHandler to direct dispatch for every later page as well.
        pendingMessages = null;
        if (messages != null) {
            for (String message : messages) {
                dispatchToPage(message);
            }
        }
    }

    private void dispatchToPage(String messageJson) {
        // messageJson is embedded as an object literal, not a string, since JSON text is valid
        // JavaScript.
        evaluate("(function(m) { if (window.WebViewJavascriptBridge) { WebViewJavascriptBridge._handleMessageFromNative(m); }"
                + " else { (window.WVJBPendingMessages = window.WVJBPendingMessages || []).push(m); } })(" + messageJson + ");");
    }

    private void evaluate(String script) {
        // evaluateJavascript exists from API 19; older versions run the script through a
        // javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /** 页面来的调用：在主线程找到方法并执行，结果送回页面的回调 */
    private void handleFromPage(String handlerName, String data, final String callbackId) {
        // Lookup order is the named handler, then the default handler. An empty name from send()
        // finds a handler only if one was registered under "".
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            Log.v(TAG, "------页面调用了未注册的方法: " + handlerName);
            return;
        }
        CallBackFunction function = NO_CALLBACK;
        // An empty callbackId means the page passed no response function, so any reply is
        // discarded.
        if (callbackId != null && callbackId.length() > 0) {
            function = new CallBackFunction() {
                @Override
                public void onCallBack(final String responseData) {
                    // JSONObject.quote turns both values into JavaScript string literals, escaping
                    // quotes and newlines, so any reply text fits into the script.
                    final String script = "WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                            + "," + JSONObject.quote(responseData == null ? "" : responseData) + ");";
                    // Handlers may reply from any thread, so evaluation is moved onto the main
                    // thread when needed.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        evaluate(script);
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                evaluate(script);
                            }
                        });
                    }
                }
            };
        }
        handler.handler(data, function);
    }

    /** 页面对本地 callHandler 的回应 */
    private void handleResponse(String callbackId, String data) {
        // remove makes each reply fire its callback at most once; replies with unknown ids are
        // dropped.
        CallBackFunction callBack = responseCallbacks.remove(callbackId);
        if (callBack != null) {
            callBack.onCallBack(data);
        }
    }

    /** 注入页面的对象，方法在 WebView 的 JS 线程上被调用，转到主线程处理 */
    public class JsInterface {

        @JavascriptInterface
        public void callNative(final String handlerName, final String data, final String callbackId) {
            // Posting keeps handler lookup and execution on the main thread, in the order the
            // calls arrived.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleFromPage(handlerName, data, callbackId);
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleResponse(callbackId, data);
                }
            });
        }
    }
}
