/*
 * Describes one extra tab for a flow page frame: the tab item itself, its placement as an
 * ExtendPositionEnum value, and the front-end component properties used to render it. It is a
 * plain holder with no logic of its own.
 */
package com.zalmevel.workflow.common.entity.core.flowpage;

import com.zalmevel.workflow.common.constant.core.flowpage.ExtendPositionEnum;

import java.io.Serializable;

public class ExtendFrameTabEntity implements Serializable {

    /**
     * 扩展页签项
     */
    private FrameTabEntity tabItem;

    /**
     * 扩展页签位置
     */
    private ExtendPositionEnum position;

    /**
     * 组件属性
     */
    private TabCompPropEntity compProp;

    public FrameTabEntity getTabItem() {
        return tabItem;
    }

    public void setTabItem(FrameTabEntity tabItem) {
        this.tabItem = tabItem;
    }

    public ExtendPositionEnum getPosition() {
        return position;
    }

    public void setPosition(ExtendPositionEnum position) {
        this.position = position;
    }

    public TabCompPropEntity getCompProp() {
        return compProp;
    }

    public void setCompProp(TabCompPropEntity compProp) {
        this.compProp = compProp;
    }
}
