// Small replacement for the Socket.IO client. It connects over plain TCP (no TLS) to the url's host
// and port and speaks one line-based format: each line is a JSON object, {"message": text or
// object} for a message, {"event": name, "args": [...]} for an event.
package io.socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class SocketIO {
    private final IOCallback callback;
    private Socket socket;
    private Writer writer;
    private volatile boolean closing;

    public SocketIO(String url, IOCallback callback) throws MalformedURLException {
        final URL address = new URL(url);
        this.callback = callback;
        new Thread("SocketIO " + url) {
            @Override
            public void run() {
                connect(address.getHost(), address.getPort());
            }
        }.start();
    }

    private void connect(String host, int port) {
        BufferedReader reader;
        try {
            synchronized (this) {
                socket = new Socket(host, port);
                writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            }
        } catch (IOException | IllegalArgumentException e) {
            callback.onError(new SocketIOException("Error while connecting to " + host + ":" + port, e));
            return;
        }
        callback.onConnect();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                receive(new JSONObject(line));
            }
        } catch (IOException | JSONException e) {
            if (!closing) {
                callback.onError(new SocketIOException("Error while reading", e));
            }
        }
        if (!closing) {
            callback.onDisconnect();
        }
    }

    private void receive(JSONObject packet) throws JSONException {
        if (packet.has("event")) {
            JSONArray array = packet.getJSONArray("args");
            Object[] args = new Object[array.length()];
            for (int i = 0; i < args.length; i++) {
                args[i] = array.get(i);
            }
            // Handlers always get a null acknowledge here; the Socket.IO client passes an
            // IOAcknowledge object when the server asked for a reply.
            callback.on(packet.getString("event"), null, args);
        } else if (packet.get("message") instanceof JSONObject) {
            callback.onMessage(packet.getJSONObject("message"), null);
        } else {
            callback.onMessage(packet.getString("message"), null);
        }
    }

    private synchronized void write(JSONObject packet) throws IOException {
        if (writer == null) {
            // Sending before the connect thread has opened the socket throws here; the Socket.IO
            // client instead buffers outgoing messages until it connects.
            throw new IOException("not connected");
        }
        writer.write(packet + "\n");
        writer.flush();
    }

    public void send(String message) throws IOException, JSONException {
        write(new JSONObject().put("message", message));
    }

    public void emit(String event, Object... args) throws IOException, JSONException {
        write(new JSONObject().put("event", event).put("args", new JSONArray(args)));
    }

    /** Closes the connection and reports it once through onDisconnect, before returning. */
    public synchronized void disconnect() {
        if (closing) {
            return;
        }
        closing = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            callback.onError(new SocketIOException("Error while closing", e));
        }
        callback.onDisconnect();
    }
}
