/*
 * Stand-in for the maker's Logan library, which is served nowhere: where the log file lives and
 * where it is uploaded.
 */
package com.rzrtc.logan;

import java.io.File;

public class LoganConfig {
    private String uploadAddress;
    private String fileDir = new File(System.getProperty("java.io.tmpdir"), "logan").getPath();
    private boolean encrypt = false;

    public void setUploadAddress(String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getFileDir() {
        return fileDir;
    }

    public boolean isEncrypt() {
        return encrypt;
    }
}
