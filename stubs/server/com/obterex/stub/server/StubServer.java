package com.obterex.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in for the SDK's servers (config, account, payment, push, log collector, device token,
 * help center, privacy pages): one JDK HTTP server on a free loopback port, each server under
 * its own path prefix, so a config domain is http://127.0.0.1:port/name. State stays in memory.
 */
public class StubServer {

    private final JSONObject appConfig;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    /** appConfig: the app's fpx_config.json, whose keys the services check requests with. */
    public StubServer(JSONObject appConfig) {
        this.appConfig = appConfig;
    }

    public JSONObject appConfig() {
        return appConfig;
    }

    public StubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // each server under its own prefix; services are added here as they come into the build
        register("push", new PushService(this));
        register("tracking/log", new LogCollectorService(this));
        register("tracking/decdevicetoken", new DeviceTokenService(this));
        register("sdk_config_server", new ConfigService(this));
        register("ad_strategy", new AdStrategyService(this));
        PassportService passport = new PassportService(this);
        register("passport", passport);
        FpxAccountService accounts = new FpxAccountService(this, passport);
        register("account", accounts);
        register("privacy", new PrivacyPageService(this, accounts));
        register("help_center", new HelpCenterService(this));
        register("payment", new PaymentService(this));
        server.start();
        return this;
    }

    public void register(String name, HttpHandler handler) {
        server.createContext("/" + name, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Throwable e) {
                print("[server] " + exchange.getRequestURI() + " failed: " + e);
                Wire.send(exchange, 500, "{\"code\":500,\"msg\":\"" + e + "\"}");
            }
        });
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + port() + "/" + name;
    }

    /** The app config's servers with every domain (and backup domain) pointed at this server. */
    public JSONObject servers() {
        JSONObject local = appConfig.optJSONObject("servers");
        JSONObject out = new JSONObject();
        try {
            for (Iterator<String> it = local.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONObject entry = new JSONObject(local.getJSONObject(name).toString());
                entry.put("domain", url(name));
                JSONObject configs = entry.optJSONObject("configs");
                if (configs != null && configs.has("backup_domains")) configs.put("backup_domains", url(name));
                if (configs != null && configs.has("sm_private_host")) configs.put("sm_private_host", url(name));
                out.put(name, entry);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** Prints a line and keeps it, so a run shows and a test can read what the server did. */
    public void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    public List<String> log() {
        return new ArrayList<>(log);
    }
}
