package com.galririo.threesixty.integrate.seoshop;

import org.codehaus.plexus.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * GETs the url and returns the body as UTF-8 text. An HTTP status of 400 or more throws
     * IOException.
     */
    public static String httpGet(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return IOUtil.toString(in, "UTF-8");
        }
    }
}
