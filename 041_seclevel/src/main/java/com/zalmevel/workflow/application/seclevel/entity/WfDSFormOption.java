/*
 * Dropdown option that extends the platform form option with a label id and a secCode;
 * getResourceClassificationOptionForList copies each platform option into one and sets secCode to
 * the option id.
 */
package com.zalmevel.workflow.application.seclevel.entity;

import com.zalmevel.datasecurity.entity.WeaDSFormOption;

/**
 * 重写 查询下拉过滤 secCode为分类id
 */
public class WfDSFormOption extends WeaDSFormOption {

    private long labelId;

    private String secCode;

    /**
     * Seeds the parent with empty strings and zero flags; the list helper creates instances this
     * way before copying properties onto them.
     */
    public WfDSFormOption() {
        super("", "", 0, "", 0);
    }

    public WfDSFormOption(String id, String content, Integer isDefault, String validity, Integer validityDefault) {
        super(id, content, isDefault, validity, validityDefault);
    }

    public long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getSecCode() {
        return secCode;
    }

    public void setSecCode(String secCode) {
        this.secCode = secCode;
    }
}
