/*
 * Describes one tab of a workflow page for transfer and JSON. It holds the tab's names and type,
 * its order, whether it shows on PC, mobile and the mobile menu, whether it opens by default, a
 * PutAsh flag for each of the three places, and free-form maps for custom config and extra
 * parameters. The class holds only fields and accessors, so its behavior lies in how Jackson names
 * and writes those properties.
 */
package com.zalmevel.workflow.engine.pathset.dto.flowpage;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.Map;

/**
 * Every field is private, so Jackson finds properties through the getters and setters, and the
 * JSON keys come from the accessor names, not from the field names.
 */
public class WfpFlowPageTabDTO implements Serializable {

    /**
     * id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private  long id;

    /**
     * tab名称
     */
    private  String tabName;

    /**
     * 页签id
     */
    private  int flowPageTabId;

    /**
     * 自定义名称
     */
    private  String customName;

    /**
     * 类型
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private  int flowPageTabType;

    private  boolean showInPc;

    private  boolean defOpen;

    private  boolean showInMobile;

    private  boolean showInMobileMenu;

    private  int orderId;
    /**
     *自定义tab配置
     */
    private  Map<String,Object> customTabConfig;

    private  boolean isPcPutAsh;

    private  boolean isMobilePutAsh;

    private  boolean isMobileMenuPutAsh;

    private Map<String,Object> wfpMultilangCommonParamMap;

    private Map<String,Object> customNameOtherParams;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getFlowPageTabId() {
        return flowPageTabId;
    }

    public void setFlowPageTabId(int flowPageTabId) {
        this.flowPageTabId = flowPageTabId;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * The field is an int but carries ToStringSerializer, so a value of 3 is written to JSON as
     * "3". The setter still takes an int.
     */
    public int getFlowPageTabType() {
        return flowPageTabType;
    }

    public void setFlowPageTabType(int flowPageTabType) {
        this.flowPageTabType = flowPageTabType;
    }

    /**
     * These boolean getters use the get prefix rather than is. Jackson accepts both forms, so the
     * JSON key stays showInPc, and the same holds for defOpen, showInMobile and showInMobileMenu.
     */
    public boolean getShowInPc() {
        return showInPc;
    }

    public void setShowInPc(boolean showInPc) {
        this.showInPc = showInPc;
    }

    public boolean getDefOpen() {
        return defOpen;
    }

    public void setDefOpen(boolean defOpen) {
        this.defOpen = defOpen;
    }

    public boolean getShowInMobile() {
        return showInMobile;
    }

    public void setShowInMobile(boolean showInMobile) {
        this.showInMobile = showInMobile;
    }

    public boolean getShowInMobileMenu() {
        return showInMobileMenu;
    }

    public void setShowInMobileMenu(boolean showInMobileMenu) {
        this.showInMobileMenu = showInMobileMenu;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Jackson strips the is prefix from isPcPutAsh() and the set prefix from setPcPutAsh, so the
     * JSON key is pcPutAsh, not isPcPutAsh. The private field name plays no part. mobilePutAsh and
     * mobileMenuPutAsh follow the same rule.
     */
    public boolean isPcPutAsh() {
        return isPcPutAsh;
    }

    public void setPcPutAsh(boolean pcPutAsh) {
        isPcPutAsh = pcPutAsh;
    }

    public boolean isMobilePutAsh() {
        return isMobilePutAsh;
    }

    public void setMobilePutAsh(boolean mobilePutAsh) {
        isMobilePutAsh = mobilePutAsh;
    }

    public boolean isMobileMenuPutAsh() {
        return isMobileMenuPutAsh;
    }

    public void setMobileMenuPutAsh(boolean mobileMenuPutAsh) {
        isMobileMenuPutAsh = mobileMenuPutAsh;
    }

    /**
     * The two maps have no fixed keys in this class. Their getters and setters hand the same map
     * reference in and out, so a caller that changes a returned map changes this DTO.
     */
    public Map<String, Object> getWfpMultilangCommonParamMap() {
        return wfpMultilangCommonParamMap;
    }

    public void setWfpMultilangCommonParamMap(Map<String, Object> wfpMultilangCommonParamMap) {
        this.wfpMultilangCommonParamMap = wfpMultilangCommonParamMap;
    }

    public Map<String, Object> getCustomNameOtherParams() {
        return customNameOtherParams;
    }

    public void setCustomNameOtherParams(Map<String, Object> customNameOtherParams) {
        this.customNameOtherParams = customNameOtherParams;
    }

    /**
     * customTabConfig also stores the map it is given and returns that same map. Edits a caller
     * makes to the returned map are visible through this DTO.
     */
    public Map<String, Object> getCustomTabConfig() {
        return customTabConfig;
    }

    public void setCustomTabConfig(Map<String, Object> customTabConfig) {
        this.customTabConfig = customTabConfig;
    }
}
