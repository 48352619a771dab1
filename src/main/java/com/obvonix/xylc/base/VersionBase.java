/*
 * Holds the result of a version check in plain fields exposed through getters and setters: whether
 * an update exists, whether it is forced, its description text and the package path.
 */
package com.obvonix.xylc.base;

/**
 * 版本更新信息（fastjson 解析 USERINFO_QUERYLATESTVERSION 的 data）
 * isUpdate: 是否有新版本；forceUpdate: 1 为强制更新；url: 安装包路径（不含 host）
 */
public class VersionBase {
    private boolean isUpdate;
    private int forceUpdate;
    private String updateContent;
    private String url;

    public boolean isIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
