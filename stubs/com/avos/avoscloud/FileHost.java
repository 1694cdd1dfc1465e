// Part of the stand-in for the hosted backend SDK (the SDK and its server are not served): the file host.
package com.avos.avoscloud;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A loopback HTTP/1.0 server for GET requests, serving the documents kept next to the seed
 * (the folder com/avos/avoscloud/ on the class path).
 */
final class FileHost implements Runnable {

    private static String baseUrl;

    private final Object socket;

    private FileHost(Object socket) {
        this.socket = socket;
    }

    /** Starts the server once and returns its base url, "http://127.0.0.1:port/". */
    static synchronized String start() throws IOException {
        if (baseUrl == null) {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            startDaemon(new FileHost(server));
            baseUrl = "http://127.0.0.1:" + server.getLocalPort() + "/";
        }
        return baseUrl;
    }

    private static void startDaemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "AVOSCloud-files");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        try {
            if (socket instanceof ServerSocket) {
                while (true) {
                    startDaemon(new FileHost(((ServerSocket) socket).accept()));
                }
            }
            serve((Socket) socket);
        } catch (IOException e) {
            LogUtil.log.e("AVOSCloud", "file host: " + e);
        }
    }

    private static void serve(Socket socket) throws IOException {
        try {
            InputStream in = socket.getInputStream();
            String request = readLine(in);
            while (readLine(in).length() > 0) {
                // skip the headers
            }
            String[] parts = request.split(" ");
            String path = parts.length > 1 ? parts[1].split("\\?")[0] : "";
            InputStream file = null;
            if ("GET".equals(parts[0]) && path.startsWith("/") && !path.contains("..")) {
                file = FileHost.class.getResourceAsStream("/com/avos/avoscloud" + path);
            }
            OutputStream out = socket.getOutputStream();
            if (file == null) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = file.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                file.close();
                String type = path.endsWith(".doc") ? "application/msword" : "application/octet-stream";
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: "
                        + body.size() + "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
                body.writeTo(out);
            }
            out.flush();
        } finally {
            socket.close();
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
