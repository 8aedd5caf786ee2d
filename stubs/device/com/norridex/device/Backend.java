/*
 * Part of the phone stand-in: starts the server replacement (stubs/server) on 127.0.0.1 once per run; starting it
 * sets the app's server-address setting (the norridex.api.url system property) to it.
 */
package com.norridex.device;

import com.norridex.server.StubServer;

public final class Backend {

    private static StubServer server;

    private Backend() {
    }

    public static synchronized StubServer start() throws java.io.IOException {
        if (server == null) server = StubServer.start();
        // each Robolectric sandbox (a test class of another graphics mode) has its own server: point the app at this one
        System.setProperty(StubServer.API_PROPERTY, server.baseUrl());
        return server;
    }

    public static synchronized void stop() throws java.io.IOException {
        if (server != null) server.stop();
        server = null;
    }
}
