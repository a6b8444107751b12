// Stand-in for the game's Socket.IO server: on loopback, it sends every line it gets back to its sender.
package servers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class SocketEchoServer {
    private final ServerSocket serverSocket;
    private final List<Socket> clients = new ArrayList<>();
    private boolean closed;

    public SocketEchoServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread("SocketEchoServer") {
            @Override
            public void run() {
                try {
                    while (true) {
                        serve(serverSocket.accept());
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        }.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private synchronized void serve(final Socket client) throws IOException {
        if (closed) {
            client.close();
            return;
        }
        clients.add(client);
        new Thread("SocketEchoServer client") {
            @Override
            public void run() {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    OutputStream out = client.getOutputStream();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                } catch (IOException e) {
                    // the client or the server closed
                }
            }
        }.start();
    }

    public synchronized void close() throws IOException {
        closed = true;
        serverSocket.close();
        for (Socket client : clients) {
            client.close();
        }
    }
}
