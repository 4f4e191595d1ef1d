/*
 * Answers a save of comparison-data settings with just a settings id, which is also a field that
 * CompareSourceSearchRequest lookups take.
 */
package com.zalmevel.doc.client.compare.entity.response;

import java.io.Serializable;

/**
 *
 * 比对数据返回值
 *
 **/
public class CompareSourceSettingsResponse implements Serializable {

    private static final long serialVersionUID = -5443829108038071754L;

    /**
     * 配置id
     */
    private String settingsId;

    public String getSettingsId() {
        return settingsId;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

}
