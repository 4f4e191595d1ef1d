package com.zalmevel.eteams.im.httpclient;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.HttpClientConnectionManager;

/**
 * http连接扫描线程: closes expired connections and connections idle for more than 30 seconds in the
 * given pools every 5 seconds until shut down.
 */
public class IdleConnectionMonitorThread extends Thread {

    private final HttpClientConnectionManager[] connManagers;
    private volatile boolean shutdown;

    public IdleConnectionMonitorThread(HttpClientConnectionManager... connManagers) {
        super();
        this.connManagers = connManagers;
    }

    @Override
    public void run() {
        try {
            while (!shutdown) {
                synchronized (this) {
                    wait(5000);
                    for (HttpClientConnectionManager connManager : connManagers) {
                        connManager.closeExpiredConnections();
                        connManager.closeIdleConnections(30, TimeUnit.SECONDS);
                    }
                }
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    public void shutdown() {
        shutdown = true;
        synchronized (this) {
            notifyAll();
        }
    }
}
