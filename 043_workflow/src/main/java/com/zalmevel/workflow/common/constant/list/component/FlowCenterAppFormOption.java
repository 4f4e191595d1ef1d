package com.zalmevel.workflow.common.constant.list.component;

import com.zalmevel.common.component.form.item.WeaFormOption;

import java.io.Serializable;

/**
 * Adds a view-user-type string to the shared form option; the id and content are passed to the
 * superclass constructor.
 */
public class FlowCenterAppFormOption extends WeaFormOption implements Serializable {

    private static final long serialVersionUID = 9073603126736604002L;

    /**
     * Stays null after construction until setViewUserType is called.
     */
    private String viewUserType;

    public FlowCenterAppFormOption(String id, String content) {
        super(id, content);
    }

    public String getViewUserType() {
        return viewUserType;
    }

    public void setViewUserType(String viewUserType) {
        this.viewUserType = viewUserType;
    }
}
