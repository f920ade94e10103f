/*
 * A plain data holder filled by an UpdateParser; UpdateBuilder reads hasUpdate, isForce,
 * updateText, downloadUrl and apk from it.
 */
package com.ralvato.hlqzww.common.update.model;

/**
 * 更新信息
 */
public class UpdateInfo {
    public boolean hasUpdate;
    public boolean isForce;
    public boolean isIgnorable;
    public boolean isSilent;
    public String updateText;
    public String downloadUrl;
    public String apk;
}
