// Stand-in for nanohttpd-webserver's SimpleWebServer (its ExecuteInstance, which MainService
// calls, isn't in the served class): serves the files of one folder over NanoHTTPD, started on
// its own threads so that the caller goes on.
package fi.iki.elonen;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SimpleWebServer extends NanoHTTPD {

    private static final String TAG = "SimpleWebServer";

    private final File rootDir;
    private final boolean quiet;

    public SimpleWebServer(String host, int port, File rootDir, boolean quiet) {
        super(host, port);
        this.rootDir = rootDir;
        this.quiet = quiet;
    }

    /**
     * Arguments as on a command line: -d folder (default "."), -p port (default 8080), -h host
     * (default all addresses), -q for no request log; others are ignored. Returns the running
     * server, or null when it can't listen.
     */
    public static SimpleWebServer ExecuteInstance(String[] args) {
        String host = null;
        int port = 8080;
        String dir = ".";
        boolean quiet = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-d") && i + 1 < args.length) {
                dir = args[++i];
            } else if (args[i].equals("-p") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].equals("-h") && i + 1 < args.length) {
                host = args[++i];
            } else if (args[i].equals("-q")) {
                quiet = true;
            }
        }
        SimpleWebServer server = new SimpleWebServer(host, port, new File(dir), quiet);
        try {
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        } catch (IOException e) {
            Log.e(TAG, "can't listen on port " + port, e);
            return null;
        }
        return server;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (!quiet) {
            Log.i(TAG, session.getMethod() + " " + uri);
        }
        if (session.getMethod() != Method.GET && session.getMethod() != Method.HEAD) {
            return newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, MIME_PLAINTEXT, "Method not allowed");
        }
        if (uri.contains("..")) {
            return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "Forbidden");
        }
        File file = new File(rootDir, uri);
        if (file.isDirectory()) {
            if (!uri.endsWith("/")) {
                // A folder's address without its closing "/": moved there, so relative links resolve inside it.
                Response moved = newFixedLengthResponse(Response.Status.REDIRECT, MIME_PLAINTEXT, "");
                moved.addHeader("Location", uri + "/");
                return moved;
            }
            file = new File(file, "index.html");
        }
        if (!file.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                    new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.getMessage());
        }
    }
}
