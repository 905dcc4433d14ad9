/*
 * Holds an app version string; setVersion returns this, so calls can be chained.
 */
package com.valrorix.dongeyesglasses.model.entity.request;

public class UpdateAPPRequestBean {

    private String version;

    public String getVersion() {
        return version;
    }

    public UpdateAPPRequestBean setVersion(String version) {
        this.version = version;
        return this;
    }
}
