/*
 * Returns a MIME type for a file from its lower-cased name: the JDK's name-based guess first, then
 * a fixed table of Office and PDF extensions, then a generic binary type.
 */
package com.chinamobile.qt.partybuidmeeting.utils;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * MIME type of a file for a multipart upload, from its name.
 */
public class FileType {

    public static String getMIMEType(File file) {
        // Lower-casing lets "REPORT.DOCX" match the ".docx" check.
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        String type = URLConnection.guessContentTypeFromName(name);
        // Reached only when the JDK knows no type for the name.
        if (type == null) {
            if (name.endsWith(".doc")) {
                type = "application/msword";
            } else if (name.endsWith(".docx")) {
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            } else if (name.endsWith(".xls")) {
                type = "application/vnd.ms-excel";
            } else if (name.endsWith(".xlsx")) {
                type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            } else if (name.endsWith(".ppt")) {
                type = "application/vnd.ms-powerpoint";
            } else if (name.endsWith(".pptx")) {
                type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            } else if (name.endsWith(".pdf")) {
                type = "application/pdf";
            } else {
                // Unknown or missing extensions, e.g. "notes" or "a.xyz", are sent as raw bytes.
                type = "application/octet-stream";
            }
        }
        return type;
    }
}
