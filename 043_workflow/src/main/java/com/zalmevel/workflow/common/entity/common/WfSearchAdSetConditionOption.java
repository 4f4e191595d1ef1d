package com.zalmevel.workflow.common.entity.common;

import com.zalmevel.common.component.search.item.WeaSearchConditionOption;

/**
 * An option of the advanced-search settings that belongs to a group (e.g. "commonGroup").
 */
public class WfSearchAdSetConditionOption extends WeaSearchConditionOption {
    private static final long serialVersionUID = 1L;

    private String group;

    public WfSearchAdSetConditionOption() {
    }

    public WfSearchAdSetConditionOption(String id, String content, String group) {
        super(id, content);
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
