// Small working replacement for PRDownloader (not served by any registry here): entry point of a real HTTP download.
package com.downloader;

public class PRDownloader {
    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
