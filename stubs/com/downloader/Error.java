// Part of the small working replacement for PRDownloader (not served by any registry here): why a download failed.
package com.downloader;

public class Error {
    public final int responseCode;
    public final String message;

    public Error(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }
}
