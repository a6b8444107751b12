/*
 * Exercises MainActivity's Socket.IO calls against a SocketEchoServer on loopback. Results are
 * observed through Natives.calls, which records each callback into the game as a string such as
 * "SocketIOonMessage hi". Every test begins with an active Wi-Fi network, a launched activity and
 * a fresh server, and ends by closing the socket and then the server. The static m_SocketIO is
 * read by reflection to see whether the client was kept or dropped.
 */
package com.quaberio.chaindungeons;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import servers.SocketEchoServer;

/**
 * Socket.IO through MainActivity's static methods, against the echo server stand-in on loopback.
 */
public class SocketIOTest extends GameTestCase {
    MainActivity activity;
    SocketEchoServer server;

    @Before
    public void start() throws Exception {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // NetworkInfo.getTypeName returns mTypeName, which is set by reflection so that the
        // network reports WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        activity = launch();
        server = new SocketEchoServer();
    }

    @After
    public void stop() throws Exception {
        // This runs even after a test has already closed or lost the socket, so closing a second
        // time must pass without error.
        MainActivity.SocketIOClose();
        server.close();
    }

    void connect() {
        MainActivity.SocketIOConnect("127.0.0.1", Integer.toString(server.getPort()));
        // Connecting is asynchronous; nothing else may be sent until the connect callback has been
        // recorded.
        await(() -> Natives.calls.contains("SocketIOonConnect"));
    }

    @Test
    public void messagesAndEventsComeBackFromTheServer() {
        connect();
        MainActivity.SocketIOsend("hi");
        await(() -> Natives.calls.contains("SocketIOonMessage hi"));
        MainActivity.SocketIOemit("ev", "x");
        // The event name and its data are recorded after the callback name, separated by spaces.
        await(() -> Natives.calls.contains("SocketIOonEventMessage ev x"));

        MainActivity.SocketIOClose();
        // Closing clears the static reference right away, with no callback to wait for.
        assertNull(ReflectionHelpers.getStaticField(MainActivity.class, "m_SocketIO"));
    }

    @Test
    public void connectingAgainKeepsTheNewSocket() {
        connect();
        // A GL thread that runs its queue later, as the engine's does.
        List<Runnable> queued = new CopyOnWriteArrayList<>();
        // This view keeps the runnables queued for the GL thread instead of running them, so
        // callbacks from the first socket can run only after the second connect, as a slow GL
        // thread would run them. The new socket must survive those late callbacks.
        new Cocos2dxGLSurfaceView(activity) {
            @Override
            public void queueEvent(Runnable runnable) {
                queued.add(runnable);
            }
        };
        MainActivity.SocketIOConnect("127.0.0.1", Integer.toString(server.getPort()));
        queued.forEach(Runnable::run);
        assertNotNull(ReflectionHelpers.getStaticField(MainActivity.class, "m_SocketIO"));
    }

    @Test
    public void unreachableServerIsAnError() throws Exception {
        int port;
        // Binding port 0 picks a free port. Closing it straight away leaves nothing listening
        // there, so the connect is refused.
        try (ServerSocket unused = new ServerSocket(0)) {
            port = unused.getLocalPort();
        }
        // The three-argument form also passes a path.
        MainActivity.SocketIOConnect("127.0.0.1", Integer.toString(port), "/socket.io");
        await(() -> Natives.calls.contains("SocketIOonError"));
    }

    @Test
    public void serverGoneClosesTheSocket() throws Exception {
        connect();
        // The server goes away under a connected client; the close callback must follow, and the
        // reference must be cleared.
        server.close();
        await(() -> Natives.calls.contains("SocketIOonClose"));
        assertNull(ReflectionHelpers.getStaticField(MainActivity.class, "m_SocketIO"));
    }

    @Test
    public void connectivityChangeWithTheSocketClosedAsksForAReconnect() {
        // With reconnectCount at 0, a connectivity change must not ask for a reconnect. With 1, it
        // must. The field is static, so it is reset to 0 at the end.
        Natives.reconnectCount = 0;
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // idle() delivers the broadcast first; without it the negative check would pass trivially.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Natives.calls.contains("SocketIOReconnect"));

        Natives.reconnectCount = 1;
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> Natives.calls.contains("SocketIOReconnect"));
        Natives.reconnectCount = 0;
    }
}
