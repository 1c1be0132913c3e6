/*
 * Runs an embedded NanoHTTPD server on loopback that answers one path with an HTML page framing a
 * street-view embed. start creates the server and starts it; stop shuts it down, and does nothing
 * if start never ran. Each request needs lat and lng that parse as doubles; title is optional and
 * is HTML-escaped into a heading.
 */
package com.dalredex.xzwxdt.server;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Local page server: GET /world?lat=..&lng=..&title=.. answers the world street-view page.
 */
public class WorldServer {

    private NanoHTTPD server;

    public void start(int port) throws IOException {
        server = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                if (!"/world".equals(session.getUri())) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
                }
                Map<String, String> params = session.getParms();
                double lat;
                double lng;
                // A missing parameter makes params.get return null, and parseDouble(null) throws
                // NullPointerException; bad text throws NumberFormatException. Catching
                // RuntimeException turns both into a 400 answer.
                try {
                    lat = Double.parseDouble(params.get("lat"));
                    lng = Double.parseDouble(params.get("lng"));
                } catch (RuntimeException e) {
                    return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "Bad Request");
                }
                // The coordinates are joined through double-to-string. For example, 35.6586 and
                // 139.7454 become "35.6586,139.7454", which is placed in the iframe's query
                // string.
                return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8",
                        page(params.get("title"), lat + "," + lng));
            }
        };
        // The true argument runs the server on a daemon thread, so it won't keep the JVM alive. A
        // failure to bind surfaces as the IOException.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static String page(String title, String location) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>body{margin:0}h3{margin:8px}iframe{border:0;width:100%;height:90vh}</style></head><body>"
                + "<h3>" + TextUtils.htmlEncode(title == null ? "" : title) + "</h3>"
                + "<iframe allowfullscreen src=\"https://maps.google.com/maps?layer=c&amp;cbll=" + location
                + "&amp;cbp=11,0,0,0,0&amp;output=svembed\"></iframe></body></html>";
    }
}
