/*
 * Stand-in for the app's download server ([lib] part of the stand-in server, see ApiServer): serves
 * the packages of the releases that a run publishes, so that the version check (CheckVersion, in
 * DataShareApis) offers the newest one and ApkInstallerService can download it.
 */
package com.oblalor.server;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LibApis {
    private static final Map<String, byte[]> packages = new ConcurrentHashMap<String, byte[]>();

    /** Publishes a release: the version check offers it, and its package is served at the returned URL. */
    public static String release(String serverUrl, String version, byte[] apk) {
        ApiServer.answer("/download/", LibApis::download);
        String path = "/download/app-" + version + ".apk";
        packages.put(path, apk);
        ApiServer.data.latestVersion = version;
        ApiServer.data.downloadUrl = serverUrl + path;
        return ApiServer.data.downloadUrl;
    }

    static void download(ApiServer.Call call) throws IOException {
        byte[] apk = packages.get(call.path);
        if (apk == null) {
            call.send(404, "text/plain", new byte[0]);
        } else {
            call.send(200, "application/vnd.android.package-archive", apk);
        }
    }
}
