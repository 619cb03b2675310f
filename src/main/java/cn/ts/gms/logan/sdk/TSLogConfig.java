/*
 * Carries the log settings (encryption, upload switch and interval, upload address, storage
 * directory, maximum file size) as public mutable fields, filled through the nested Builder: it
 * starts from defaults, its setters chain, and build copies each value into a new TSLogConfig.
 */
package cn.ts.gms.logan.sdk;

public class TSLogConfig {
    //日志加密开关
    public boolean encrypt;
    //日志上传开关
    public boolean upload;
    //上传成功后删除日志文件
    public boolean deleteAfterUpload;
    //日志上传间隔
    public int uploadInternal;
    //日志上传地址
    public String uploadAddress;
    //日志存储目录
    public String fileDir;
    //日志文件大小
    public int fileMaxSize;

    /**
     * Takes the values in field order, without the builder's defaults.
     */
    private TSLogConfig(boolean encrypt, boolean upload, boolean deleteAfterUpload, int uploadInternal, String uploadAddress, String fileDir, int fileMaxSize) {
        this.encrypt = encrypt;
        this.upload = upload;
        this.deleteAfterUpload = deleteAfterUpload;
        this.uploadInternal = uploadInternal;
        this.uploadAddress = uploadAddress;
        this.fileDir = fileDir;
        this.fileMaxSize = fileMaxSize;
    }

    /**
     * Every field is copied from the builder, so changing the builder later leaves configs already
     * built untouched.
     */
    private TSLogConfig(Builder builder) {
        encrypt = builder.encrypt;
        upload = builder.upload;
        deleteAfterUpload = builder.deleteAfterUpload;
        uploadInternal = builder.uploadInternal;
        uploadAddress = builder.uploadAddress;
        fileDir = builder.fileDir;
        fileMaxSize = builder.fileMaxSize;
    }


    /**
     * Its fields are public, so they can also be assigned directly instead of through the setters.
     */
    public static class Builder {
        //日志加密开关
        public boolean encrypt = false;
        //日志上传开关
        public boolean upload = true;
        //上传成功后删除日志文件
        public boolean deleteAfterUpload = true;
        //日志上传间隔
        public int uploadInternal = 1 * 60 * 1000;
        //日志上传地址
        public String uploadAddress = "";
        //日志存储目录
        public String fileDir = "logan";
        //日志最大文件
        public int fileMaxSize = 5 * 1024 * 1024;//5MB

        /**
         * Each setter returns this, e.g. new
         * Builder().setEncrypt(true).setUploadAddress(addr).build().
         */
        public Builder setEncrypt(boolean encrypt) {
            this.encrypt = encrypt;
            return this;
        }

        public Builder setUpload(boolean upload) {
            this.upload = upload;
            return this;
        }

        public Builder setDeleteAfterUpload(boolean deleteAfterUpload) {
            this.deleteAfterUpload = deleteAfterUpload;
            return this;
        }

        public Builder setUploadInternal(int uploadInternal) {
            this.uploadInternal = uploadInternal;
            return this;
        }

        public Builder setUploadAddress(String uploadAddress) {
            this.uploadAddress = uploadAddress;
            return this;
        }

        public Builder setFileDir(String fileDir) {
            this.fileDir = fileDir;
            return this;
        }

        public Builder setFileMaxSize(int fileMaxSize) {
            this.fileMaxSize = fileMaxSize;
            return this;
        }

        /**
         * May be called repeatedly; each call gives a separate TSLogConfig holding the builder's
         * values at that moment, e.g. uploadInternal 1 * 60 * 1000 = 60000 unless set.
         */
        public TSLogConfig build() {
            return new TSLogConfig(this);
        }
    }
}
