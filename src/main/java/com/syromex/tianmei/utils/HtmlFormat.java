package com.syromex.tianmei.utils;

/**
 * Makes rich-text HTML from the backend fit a WebView: images are scaled to the screen width.
 */
public class HtmlFormat {

    public static String parseImgTag(String html) {
        String body = html == null ? "" : html.replaceAll("(?i)<img", "<img style=\"max-width:100%;height:auto;\"");
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}body{margin:0;word-wrap:break-word;}</style>"
                + "</head><body>" + body + "</body></html>";
    }
}
