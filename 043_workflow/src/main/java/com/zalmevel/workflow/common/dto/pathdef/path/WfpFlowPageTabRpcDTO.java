/*
 * Describes one tab of a flow page: its display name, an enum identifying it, its kind, PC and
 * mobile visibility, default-open state, sort position, a free-form config map and a front-end
 * key. Each accessor reads or writes one field; there is no logic.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import com.zalmevel.workflow.common.constant.pathdef.WfpTabNameEnum;

import java.io.Serializable;
import java.util.Map;

public class WfpFlowPageTabRpcDTO implements Serializable {
    /**
     * 标签名称
     */
    private String tabName;

    /**
     * Identifies the tab through WfpTabNameEnum; tabName holds display text separately, and this
     * class does not keep the two in step.
     */
    private WfpTabNameEnum tab;

    /**
     * 1: 图形标签
     * 2:配置标签
     * 3:分组标签
     */
    private int tabType;

    /**
     * 0:不显示
     * 1:显示
     */
    private int showInPc;

    /**
     * 0:不开启
     * 1:开启
     */
    private int defOpen;

    /**
     * 0:不显示
     * 1:显示
     */
    private int showInMobile;

    /**
     * 0:不显示
     * 1:显示
     */
    private int showInMobileMenu;

    /**
     * 顺序
     */
    private int orderId;

    /**
     * 图形标签配置
     */
    private Map<String,Object> customTabConfig;

    /**
     * 监控标签 前端元素唯一标识
     */
    private String tabKey;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public WfpTabNameEnum getTab() {
        return tab;
    }

    public void setTab(WfpTabNameEnum tab) {
        this.tab = tab;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /**
     * Visibility and default-open values are ints coded 0 or 1 rather than booleans, so any other
     * int passes through unchecked and an unset field reads 0, meaning hidden or closed.
     */
    public int getShowInPc() {
        return showInPc;
    }

    public void setShowInPc(int showInPc) {
        this.showInPc = showInPc;
    }

    public int getDefOpen() {
        return defOpen;
    }

    public void setDefOpen(int defOpen) {
        this.defOpen = defOpen;
    }

    public int getShowInMobile() {
        return showInMobile;
    }

    public void setShowInMobile(int showInMobile) {
        this.showInMobile = showInMobile;
    }

    public int getShowInMobileMenu() {
        return showInMobileMenu;
    }

    public void setShowInMobileMenu(int showInMobileMenu) {
        this.showInMobileMenu = showInMobileMenu;
    }

    /**
     * orderId is an int here, unlike the float position in WfpApprovalDetailTabDto.
     */
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public Map<String, Object> getCustomTabConfig() {
        return customTabConfig;
    }

    /**
     * Keeps the given map reference; per the field comment it applies to graphic tabs, that is
     * tabType 1.
     */
    public void setCustomTabConfig(Map<String, Object> customTabConfig) {
        this.customTabConfig = customTabConfig;
    }

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }
}
