/*
 * Serializable record of one tab on a workflow's approval detail page, extending BaseEntity with
 * the owning workflow, the tab's identity and type, its display name, sort order, PC and mobile
 * addresses and several 0/1 display flags. Every field is a primitive int or long or a String, so
 * a numeric setting that was never set reads as 0 rather than null. Field-level ElogTransform
 * annotations attach a display name, and often a label id, to each field.
 */
package com.zalmevel.workflow.engine.pathset.entity.flowpage;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

/**
 * The class-level annotation ties the entity to table wfp_flowpage_tabconfig; among the fields,
 * workflowId, tabId, tabType, isGlobal and belongModule set ignore = true, while the rest carry a
 * label id.
 */
@ElogTransform(tablename = "wfp_flowpage_tabconfig", name = "审批详情页页签设置", labelId = 97558)
public class WfpFlowPageTabEntity extends BaseEntity implements Serializable {

    /** 工作流id */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "工作流id", ignore = true)
    private long workflowId;
    /** 页签枚举id */
    @ElogTransform(name = "页签枚举id", ignore = true)
    private int tabId;
    
    /** 页签所属类型 */
    @ElogTransform(name = "页签所属类型", labelId = 97969, ignore = true)
    private int tabType;
    /** 自定义名称 */
    @ElogTransform(name = "自定义名称", labelId = 64929)
    private String customName;
    /** 默认打开 */
    @ElogTransform(name = "默认打开", labelId = 97968, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int defOpen;
    /** 在pc端页签中显示 */
    @ElogTransform(name = "在pc端页签中显示", labelId = 97965, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showInPc;
    /** 在移动端页签中显示 */
    @ElogTransform(name = "在移动端页签中显示", labelId = 97966, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showInMobile;
    /** 在移动端操作菜单中显示 */
    @ElogTransform(name = "在移动端操作菜单中显示", labelId = 97967, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int showInMobileMenu;

    /**
     * 是否全局设置，已弃用
     */
    @ElogTransform(name = "是否全局设置-弃用", ignore = true)
    private int isGlobal;
    /** 所属模块 */
    @ElogTransform(name = "所属模块", ignore = true)
    private int belongModule;
    /** 排序 */
    @ElogTransform(name = "排序", labelId = 58002)
    private int orderId;

    /** pc端地址 */
    @ElogTransform(name = "pc端地址", labelId = 56357)
    private String pcUrl;
    /** 移动端地址 */
    @ElogTransform(name = "移动端地址", labelId = 56358)
    private String mobileUrl;

    /**
     * ToStringSerializer makes Jackson write this long as a JSON string, so clients that parse
     * JSON numbers as doubles keep ids above 2^53 exact.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * This and the other flag setters accept any int, but their valuesKVPairs key only "0" and
     * "1", so any other value has no mapped label.
     */
    public int getDefOpen() {
        return defOpen;
    }

    public void setDefOpen(int defOpen) {
        this.defOpen = defOpen;
    }

    public int getShowInPc() {
        return showInPc;
    }

    public void setShowInPc(int showInPc) {
        this.showInPc = showInPc;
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

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public int getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(int belongModule) {
        this.belongModule = belongModule;
    }

    /**
     * Plain int sort key; nothing here prevents two tabs from sharing the same order.
     */
    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * The address is stored as given, with no URL format check.
     */
    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

}
