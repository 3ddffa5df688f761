package com.syromex.tianmei.ui.main.service.entity;

/**
 * One uploaded file: the fileName part sent with it and the stored attachment.
 */
public class UploadPicEntity {
    private String fileName;
    private Attachment attachment;

    public String getFileName() {
        return fileName;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public static class Attachment {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
