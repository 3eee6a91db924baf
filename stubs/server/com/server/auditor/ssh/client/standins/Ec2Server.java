/*
 * Stand-in for the EC2 API (an outside server) on 127.0.0.1 and a free port, for DescribeInstances
 * only: a POST whose SigV4 Authorization header names the given access key id (`Credential=<id>/`;
 * the signature is not checked) gets a DescribeInstancesResponse XML with the instances a test
 * added (only the running ones when the request filters instance-state-name=running); another key
 * gets 401 with an AuthFailure error XML. Point the app's `aws_ec2_endpoint` setting at url().
 */
package com.server.auditor.ssh.client.standins;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class Ec2Server {
    private final HttpServer server;
    private final List<String[]> instances = new ArrayList<>();

    public Ec2Server(String accessKeyId) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String query = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes()), "UTF-8");
            boolean ok = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"))
                    .contains("Credential=" + accessKeyId + "/");
            // Only this exact first filter is recognised; EC2 honours any filter index and other
            // filter names, which this stub ignores, so it returns every instance.
            boolean runningOnly = query.contains("Filter.1.Name=instance-state-name&Filter.1.Value.1=running");
            String xml = "<Response><Errors><Error><Code>AuthFailure</Code><Message>AWS was not able to validate"
                    + " the provided access credentials</Message></Error></Errors><RequestID>1</RequestID></Response>";
            if (ok) {
                StringBuilder items = new StringBuilder();
                for (String[] i : instances) {
                    if (!runningOnly || i[3].equals("running")) {
                        items.append("<item><instanceId>").append(i[0]).append("</instanceId><instanceState><name>")
                                .append(i[3]).append("</name></instanceState><ipAddress>").append(i[2])
                                .append("</ipAddress><tagSet>").append(i[1] == null ? ""
                                : "<item><key>Name</key><value>" + i[1] + "</value></item>").append("</tagSet></item>");
                    }
                }
                xml = "<DescribeInstancesResponse><reservationSet><item><instancesSet>" + items
                        + "</instancesSet></item></reservationSet></DescribeInstancesResponse>";
            }
            byte[] body = xml.getBytes();
            exchange.sendResponseHeaders(ok ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** name (the Name tag) may be null; state is e.g. "running" or "stopped". */
    public void addInstance(String id, String name, String publicIp, String state) {
        instances.add(new String[]{id, name, publicIp, state});
    }

    public void stop() {
        server.stop(0);
    }
}
