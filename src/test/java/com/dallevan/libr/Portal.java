/*
 * Starts and stops one shared local HTTP server and points the app's portal and identity provider
 * properties at it. The port is chosen once, by binding port 0 and closing the socket, and then
 * kept, so a stop followed by a start serves the same address the app already uses.
 */
package com.dallevan.libr;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;

import portal.PortalServer;

/** Runs the portal stand-in on this machine and points the app at it. */
final class Portal {
    static int port;
    static HttpServer server;

    static synchronized void start() throws IOException {
        // Returns at once if a server is already running, so repeated calls are harmless.
        if (server != null) return;
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("libr.portal", "http://127.0.0.1:" + port);
            System.setProperty("libr.idp", "http://127.0.0.1:" + port);
        }
        server = PortalServer.start(port, "stubs/portal/students.txt");
    }

    static synchronized void stop() {
        // Stopping with a delay of 0 closes the server at once. Clearing the field lets the next
        // start build a new server.
        if (server != null) server.stop(0);
        server = null;
    }
}
