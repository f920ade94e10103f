/*
 * Returns the last slash-separated segment of a path; split drops trailing empty segments, so
 * "a/b/" yields "b" and "/" yields an empty string.
 */
package com.ralvato.hlqzww.common.CommunityPostingView;

/**
 * 用于获取文件名称
 */
public class FileNameUtils {
    public static String getFileName(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return "";
        }
        String fileName = "";
        String[] split = filePath.split("/");
        int len = split.length;
        if (len > 0) {
            fileName = split[len - 1];
        }
        return fileName;
    }
}
