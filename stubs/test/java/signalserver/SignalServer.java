/*
 * Stand-in for the SDK's signalling server, which is not to be had: a small socket.io server on
 * loopback (netty-socketio) that logs in, refuses, expires and disconnects clients with the
 * events that the SDK listens to.
 */
package signalserver;

import cn.ts.gms.connect.TsSocketEvent;
import cn.ts.gms.constant.LoginStateConstant;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SignalServer {
    public static final String REFUSE_NO_UID_REASON = "uid required";

    private final SocketIOServer server;
    private final ScheduledExecutorService sessionTimer = Executors.newSingleThreadScheduledExecutor();
    private final Map<UUID, ScheduledFuture<?>> sessions = new ConcurrentHashMap<>();

    /**
     * @param sessionSeconds how long a session lasts; 0: no end
     */
    public SignalServer(int port, int sessionSeconds) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(client -> {
            String uid = client.getHandshakeData().getSingleUrlParam("uid");
            if (uid == null || uid.isEmpty()) {
                System.out.println("signal server: refused " + client.getSessionId() + ": " + REFUSE_NO_UID_REASON);
                disconnect(client, REFUSE_NO_UID_REASON);
                return;
            }
            System.out.println("signal server: login " + uid + " session " + client.getSessionId());
            client.sendEvent(TsSocketEvent.LOGIN_SUCCESS);
            if (sessionSeconds > 0) {
                sessions.put(client.getSessionId(), sessionTimer.schedule(() -> {
                    System.out.println("signal server: session of " + uid + " expired");
                    disconnect(client, LoginStateConstant.STATE_SESSION_EXPIRE_REASON);
                }, sessionSeconds, TimeUnit.SECONDS));
            }
        });
        server.addDisconnectListener(client -> {
            ScheduledFuture<?> session = sessions.remove(client.getSessionId());
            if (session != null) {
                session.cancel(false);
            }
            System.out.println("signal server: " + client.getSessionId() + " disconnected");
        });
    }

    private static void disconnect(SocketIOClient client, String reason) {
        client.sendEvent(TsSocketEvent.DISCONNECT_REASON, reason);
        client.disconnect();
    }

    public SignalServer start() {
        server.start();
        return this;
    }

    /**
     * Tells every client that the server exits, disconnects them, then stops.
     */
    public void stop() throws InterruptedException {
        for (SocketIOClient client : server.getAllClients()) {
            System.out.println("signal server: exit, disconnecting " + client.getSessionId());
            disconnect(client, LoginStateConstant.STATE_SERVER_EXIT_REASON);
        }
        Thread.sleep(500);
        kill();
    }

    /**
     * Closes at once, as a dropped network would.
     */
    public void kill() {
        sessionTimer.shutdownNow();
        server.stop();
    }

    public boolean hasSession(String sessionId) {
        for (SocketIOClient client : server.getAllClients()) {
            if (client.getSessionId().toString().equals(sessionId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on its own: main(port, sessionSeconds), until Enter or Ctrl-C.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9092;
        int sessionSeconds = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        SignalServer signalServer = new SignalServer(port, sessionSeconds).start();
        Thread stopper = new Thread(() -> {
            try {
                signalServer.stop();
            } catch (InterruptedException ignored) {
            }
        });
        Runtime.getRuntime().addShutdownHook(stopper);
        System.out.println("signal server: listening on 127.0.0.1:" + port + ", sessions " + sessionSeconds + " s; Enter stops");
        System.in.read();
        Runtime.getRuntime().removeShutdownHook(stopper);
        signalServer.stop();
    }
}
