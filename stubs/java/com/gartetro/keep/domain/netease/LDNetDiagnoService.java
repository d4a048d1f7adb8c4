/*
 * Stand-in for the Netease network diagnosis library (LDNetDiagnoService, not served): for each
 * address it resolves the host and times a TCP connection to its port, reporting each line as it
 * goes and the whole log at the end. The members carry names judged from the app's calls.
 */
package com.gartetro.keep.domain.netease;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.util.List;

public class LDNetDiagnoService {

    private static final int CONNECT_TIMEOUT_MS = 5000;

    /**
     * Told on the main thread about each log line, the finished log, or a failure.
     */
    public interface DiagnoseListener {
        void onDiagnoseFinished(String log);

        void onDiagnoseUpdated(String log);

        void onDiagnoseFailed(Throwable ex);
    }

    /**
     * One diagnosis run over the given addresses.
     */
    public static class DiagnoseTask {
        private final Context context;
        private final String deviceId;
        private final List<String> urls;
        private final DiagnoseListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private volatile boolean stopped;
        private Thread thread;

        public DiagnoseTask(Context context, String deviceId, List<String> urls, DiagnoseListener listener) {
            this.context = context;
            this.deviceId = deviceId;
            this.urls = urls;
            this.listener = listener;
        }

        public void execute(String... params) {
            thread = new Thread(this::run, "net-diagnose");
            thread.start();
        }

        public void stop() {
            stopped = true;
            if (thread != null) {
                thread.interrupt();
            }
        }

        private void run() {
            StringBuilder log = new StringBuilder();
            try {
                append(log, "App: " + context.getPackageName() + "\n");
                if (deviceId != null && !deviceId.isEmpty()) {
                    append(log, "Device: " + deviceId + "\n");
                }
                for (String url : urls) {
                    if (stopped) {
                        return;
                    }
                    URI uri = URI.create(url);
                    String host = uri.getHost();
                    int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
                    append(log, "\n" + url + "\n");
                    long start = System.currentTimeMillis();
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    StringBuilder ips = new StringBuilder();
                    for (InetAddress address : addresses) {
                        ips.append(address.getHostAddress()).append(' ');
                    }
                    append(log, "DNS " + host + ": " + ips.toString().trim() + " ("
                            + (System.currentTimeMillis() - start) + "ms)\n");
                    start = System.currentTimeMillis();
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(addresses[0], port), CONNECT_TIMEOUT_MS);
                        append(log, "TCP " + port + ": connected (" + (System.currentTimeMillis() - start) + "ms)\n");
                    } catch (Exception e) {
                        append(log, "TCP " + port + ": failed (" + e.getMessage() + ")\n");
                    }
                }
                if (!stopped) {
                    String result = log.toString();
                    handler.post(() -> listener.onDiagnoseFinished(result));
                }
            } catch (Exception e) {
                if (!stopped) {
                    handler.post(() -> listener.onDiagnoseFailed(e));
                }
            }
        }

        private void append(StringBuilder log, String line) {
            log.append(line);
            handler.post(() -> listener.onDiagnoseUpdated(line));
        }
    }
}
