/*
 * Gathers input for a sync of settings: string keys in syncSet, the setting entries, a page id and
 * a list of browser sync objects. No constructor is declared, so only the implicit no-argument one
 * exists and every field starts null.
 */
package com.zalmevel.workflow.common.entity.list.customset;

import com.zalmevel.workflow.common.entity.list.usersetting.SyncObjectEntity;

import java.io.Serializable;
import java.util.List;

public class SyncSetParams implements Serializable {
    private static final long serialVersionUID = -6459358685952839264L;
    private List<String> syncSet;
    private List<CustomSetSaveParamEntity> customSetParams;
    private String pageUid;

    /**
     * Has no access modifier, so other classes in this package can read or replace it directly
     * without the setter.
     */
    List<SyncObjectEntity> syncBrowserSet;

    public List<String> getSyncSet() {
        return syncSet;
    }

    public List<CustomSetSaveParamEntity> getCustomSetParams() {
        return customSetParams;
    }

    public List<SyncObjectEntity> getSyncBrowserSet() {
        return syncBrowserSet;
    }

    public void setSyncSet(List<String> syncSet) {
        this.syncSet = syncSet;
    }

    public void setCustomSetParams(List<CustomSetSaveParamEntity> customSetParams) {
        this.customSetParams = customSetParams;
    }

    public void setSyncBrowserSet(List<SyncObjectEntity> syncBrowserSet) {
        this.syncBrowserSet = syncBrowserSet;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }
}
