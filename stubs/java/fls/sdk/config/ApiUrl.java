// Stand-in for the FLS SDK config (fls.sdk.config, not on Maven Central). The maker's check server is replaced by
// a local one that refuses every app: it answers {"code":2003} (package name rejected).
package fls.sdk.config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public enum ApiUrl {
    FLS_CHECK_URL("/fls/check?");

    /** Full URL, ready for query parameters. */
    public final String url;

    ApiUrl(String path) {
        this.url = "http://127.0.0.1:" + RefusingServer.port() + path;
    }

    static class RefusingServer {
        private static int port = -1;

        static synchronized int port() {
            if (port < 0) {
                try {
                    final ServerSocket server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
                    port = server.getLocalPort();
                    Thread t = new Thread(() -> {
                        while (true) {
                            try (Socket s = server.accept()) {
                                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                                String line;
                                while ((line = in.readLine()) != null && line.length() > 0) {
                                    // skip the request line and headers
                                }
                                byte[] body = "{\"code\":2003,\"msg\":\"package not allowed\"}".getBytes("UTF-8");
                                OutputStream out = s.getOutputStream();
                                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                                out.write(body);
                                out.flush();
                            } catch (Exception e) {
                                // next request
                            }
                        }
                    }, "fls-check-standin");
                    t.setDaemon(true);
                    t.start();
                } catch (Exception e) {
                    port = 9; // nothing listens there: the check fails as a network error
                }
            }
            return port;
        }
    }
}
