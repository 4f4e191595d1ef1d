/*
 * Describes one extra tab for the front end: its key, a label id or plain name, where it sits,
 * whether it opens by default, which clients show it, and extra values.
 */
package com.zalmevel.workflow.common.entity.bridge;

import com.zalmevel.workflow.common.constant.bridge.ExtendPositionEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * 扩展标签页参数
 *
 */
public class ExtendTabConfig implements Serializable {

    private String tabKey;

    /**
     * Primitive, so an unset label id reads as 0.
     */
    private long showNameLabelId;

    private String showName;

    /**
     * Defaults to Last, so a tab with no position set keeps the Last placement.
     */
    private ExtendPositionEnum position = ExtendPositionEnum.Last;

    /**
     * The boolean flags here start false, so a new tab neither opens by default nor shows on PC or
     * mobile until they are set.
     */
    private boolean defOpen;

    private boolean showInPc;

    private boolean showInMobile;

    /**
     * Free-form values; null until set.
     */
    private Map<String, Object> otherParams;

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public long getShowNameLabelId() {
        return showNameLabelId;
    }

    public void setShowNameLabelId(long showNameLabelId) {
        this.showNameLabelId = showNameLabelId;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public ExtendPositionEnum getPosition() {
        return position;
    }

    public void setPosition(ExtendPositionEnum position) {
        this.position = position;
    }

    public boolean isDefOpen() {
        return defOpen;
    }

    public void setDefOpen(boolean defOpen) {
        this.defOpen = defOpen;
    }

    public boolean isShowInPc() {
        return showInPc;
    }

    public void setShowInPc(boolean showInPc) {
        this.showInPc = showInPc;
    }

    public boolean isShowInMobile() {
        return showInMobile;
    }

    public void setShowInMobile(boolean showInMobile) {
        this.showInMobile = showInMobile;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
