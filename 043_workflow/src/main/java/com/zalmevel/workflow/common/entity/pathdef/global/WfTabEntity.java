/*
 * Models a tab with an id, display content, a disabled flag and nested child tabs. appendChild and
 * setChildTab build these tabs into a tree.
 */
package com.zalmevel.workflow.common.entity.pathdef.global;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WfTabEntity implements Serializable {

    private String id;
    private String content;
    private List<WfTabEntity> childTab;

    private boolean disabled;

    public WfTabEntity() {
    }

    public WfTabEntity(String id, String content) {
        this.id = id;
        this.content = content;
    }

    /**
     * Creates the child list on first use, so childTab stays null, and getChildTab returns null,
     * for a tab that never got a child. Setting the list to null starts this lazy creation over.
     */
    public void appendChild(WfTabEntity child){
        if(this.childTab == null)
            this.childTab = new ArrayList<>();
        this.childTab.add(child);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<WfTabEntity> getChildTab() {
        return childTab;
    }

    public void setChildTab(List<WfTabEntity> childTab) {
        this.childTab = childTab;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
