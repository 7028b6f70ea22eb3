/*
 * Holds a media file's name, path and type as strings. The no-argument constructor leaves all
 * three null until the setters fill them.
 */
package com.my.animatedstoryforinsta.videoediting.musicselector;

public class MediaFileInfo {
    private String fileName;
    private String filePath;
    private String fileType;

    public MediaFileInfo() {
    }

    /**
     * Stores the three values as given, with no null or format checks.
     */
    public MediaFileInfo(String fileName, String filePath, String fileType) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileType = fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
