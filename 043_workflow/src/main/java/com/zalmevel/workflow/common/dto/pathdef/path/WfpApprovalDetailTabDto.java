/*
 * Holds the settings of one tab on an approval detail page of a workflow: the owning workflow id,
 * a sort position, display and type ids, a custom name, a global flag, and separate PC and mobile
 * visibility switches and request paths. Each accessor reads or writes one field with no checks or
 * defaults, so every field except the primitive orderId starts as null.
 */
package com.zalmevel.workflow.common.dto.pathdef.path;

import java.io.Serializable;

public class WfpApprovalDetailTabDto implements Serializable {

    /**
     * Row id of the tab; a Long, so it stays null until assigned.
     */
    private Long id;

    // 对应路径流程Id
    private Long workflowId;

    // 属性设置顺序
    private float orderId;

    // 对应的show标签枚举
    private Integer tabShowId;

    // 子页签名称
    private String customName;

    // 对应图形标签id枚举
    private Integer tabTypeShowId;

    // 是否全局
    private Boolean isGlobal;

    /**
     * Whether the tab opens by default; as a Boolean it can be null as well as true or false.
     */
    private Boolean defOpen;

    private Boolean showInPc;
    // 手机端
    private Boolean showInMobile;
    // 手机端菜单
    private Boolean showInMobileMenu;
    // pc请求路径
    private String pcUrl;
    // 移动端请求路径
    private String mobileUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * orderId is a float, so positions such as 1.5 can be stored.
     */
    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    public Integer getTabShowId() {
        return tabShowId;
    }

    public void setTabShowId(Integer tabShowId) {
        this.tabShowId = tabShowId;
    }

    public Integer getTabTypeShowId() {
        return tabTypeShowId;
    }

    public void setTabTypeShowId(Integer tabTypeShowId) {
        this.tabTypeShowId = tabTypeShowId;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    /**
     * Returns the wrapper, so testing it directly in an if unboxes it and throws
     * NullPointerException while defOpen is unset; the other Boolean accessors behave the same
     * way.
     */
    public Boolean isDefOpen() {
        return defOpen;
    }

    public void setDefOpen(Boolean defOpen) {
        this.defOpen = defOpen;
    }

    public Boolean isShowInPc() {
        return showInPc;
    }

    public void setShowInPc(Boolean showInPc) {
        this.showInPc = showInPc;
    }

    public Boolean isShowInMobile() {
        return showInMobile;
    }

    public void setShowInMobile(Boolean showInMobile) {
        this.showInMobile = showInMobile;
    }

    public Boolean isShowInMobileMenu() {
        return showInMobileMenu;
    }

    public void setShowInMobileMenu(Boolean showInMobileMenu) {
        this.showInMobileMenu = showInMobileMenu;
    }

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

    public Boolean isGlobal() {
        return isGlobal;
    }

    /**
     * Named setGlobal rather than setIsGlobal, so the bean property is global while the field is
     * isGlobal.
     */
    public void setGlobal(Boolean global) {
        isGlobal = global;
    }
}
