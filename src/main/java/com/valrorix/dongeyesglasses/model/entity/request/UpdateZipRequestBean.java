/*
 * Wraps the version string for an update request; setVersion returns this, so the bean can be
 * created and filled in one expression.
 */
package com.valrorix.dongeyesglasses.model.entity.request;

/**
 * 用于更新设备 请求服务器的 版本号
 */
public class UpdateZipRequestBean {
    private String version;

    public String getVersion() {
        return version;
    }

    public UpdateZipRequestBean setVersion(String version) {
        this.version = version;
        return this;
    }
}
