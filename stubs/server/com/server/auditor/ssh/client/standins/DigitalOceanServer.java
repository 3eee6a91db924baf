/*
 * Stand-in for the DigitalOcean API (an outside server) on 127.0.0.1 and a free port: GET
 * v2/droplets with `Authorization: Bearer <token>` answers {"droplets": [{id, name, networks:
 * {v4: [{ip_address, type}]}}], "meta": {total}} with the droplets a test added; another token
 * gets 401 {"id", "message"}. Point the app's `digitalocean_api_url` setting at url().
 */
package com.server.auditor.ssh.client.standins;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class DigitalOceanServer {
    private final HttpServer server;
    private final List<String> droplets = new ArrayList<>();

    public DigitalOceanServer(String token) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/droplets", exchange -> {
            boolean ok = ("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"));
            // All droplets come in one page with no links object; page and per_page are ignored,
            // unlike the real API.
            byte[] body = (ok ? "{\"droplets\":[" + String.join(",", droplets) + "],\"meta\":{\"total\":"
                    + droplets.size() + "}}" : "{\"id\":\"Unauthorized\",\"message\":\"Unable to authenticate you\"}").getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(ok ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void addDroplet(long id, String name, String publicIp) {
        droplets.add(String.format("{\"id\":%d,\"name\":\"%s\",\"networks\":{\"v4\":[{\"ip_address\":\"10.0.0.%d\","
                + "\"type\":\"private\"},{\"ip_address\":\"%s\",\"type\":\"public\"}]}}", id, name, id, publicIp));
    }

    public void stop() {
        server.stop(0);
    }
}
