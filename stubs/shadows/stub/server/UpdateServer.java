// Stand-in for the app update server (a remote service that can't be had here), for tests: on
// this machine's loopback address it answers "version" with a version text and "package" with a
// package file, the two requests com.altavo.update.UpdateChecker makes. Point the config's
// UpdateServer at baseUrl().
package stub.server;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class UpdateServer extends NanoHTTPD {

    private final String version;
    private final byte[] packageFile;

    /**
     * Listens on a free port until stop().
     */
    public UpdateServer(String version, byte[] packageFile) throws IOException {
        this(0, version, packageFile);
    }

    /**
     * Listens on the given port (the one the config's UpdateServer names) until stop().
     */
    public UpdateServer(int port, String version, byte[] packageFile) throws IOException {
        super("127.0.0.1", port);
        this.version = version;
        this.packageFile = packageFile;
        start(SOCKET_READ_TIMEOUT, true);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + "/";
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getUri().equals("/version")) {
            return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, version);
        }
        if (session.getUri().equals("/package")) {
            return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive",
                    new ByteArrayInputStream(packageFile), packageFile.length);
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
    }
}
