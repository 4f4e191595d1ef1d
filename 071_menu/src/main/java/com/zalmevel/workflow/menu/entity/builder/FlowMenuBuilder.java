/*
 * Assembles a FlowMenu through chained setters: aFlowMenu() makes an empty builder, each fluent
 * method stores one value and returns the same builder, and build() copies every stored value onto
 * a new FlowMenu. Calls may come in any order and any may be skipped, which leaves wrapper fields
 * null and deleteType at 0. The one derived value is the menu status, which build() computes from
 * status.
 */
package com.zalmevel.workflow.menu.entity.builder;

import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;

import java.util.Date;
import java.util.List;

/**
 * The class is final and its constructor is private, so aFlowMenu() is the only way to obtain a
 * builder.
 */
public final class FlowMenuBuilder {
    private Long key;
    private Date createTime;
    private Date updateTime;
    private Long creator;
    private String tenantKey;
    /**
     * This is a primitive int, so a menu built without calling deleteType() gets 0 rather than
     * null.
     */
    private int deleteType;
    private String id;
    private String content;
    private Boolean needOpenNewPage;
    private Integer order;
    private String path;

    /**
     * Besides being copied as is, status decides menuStatus in build(), so leaving it null does
     * not give the same result as passing false.
     */
    private Boolean status;

    private Boolean canSetting;

    private String settingApi;
    private String settingUpdateApi;

    /**
     * Only the list reference is held; the builder itself makes no copy, and build() passes that
     * same reference on.
     */
    private List<FlowMenu> children;
    private Long userid;
    private String moduleId;
    private String ownership;
    private String pathReg;
    private Long targetId;
    private String menuType;
    private String title;
    private Boolean expandChild;
    private String icon;

    private FlowMenuBuilder() {
    }

    /**
     * Returns a new builder on each call, so separate callers never share state.
     */
    public static FlowMenuBuilder aFlowMenu() {
        return new FlowMenuBuilder();
    }

    public FlowMenuBuilder key(Long key) {
        this.key = key;
        return this;
    }

    public FlowMenuBuilder title(String title) {
        this.title = title;
        return this;
    }

    public FlowMenuBuilder createTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    public FlowMenuBuilder icon(String icon) {
        this.icon = icon;
        return this;
    }

    public FlowMenuBuilder updateTime(Date updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public FlowMenuBuilder creator(Long creator) {
        this.creator = creator;
        return this;
    }

    public FlowMenuBuilder tenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
        return this;
    }

    public FlowMenuBuilder deleteType(int deleteType) {
        this.deleteType = deleteType;
        return this;
    }

    public FlowMenuBuilder id(String id) {
        this.id = id;
        return this;
    }

    public FlowMenuBuilder content(String content) {
        this.content = content;
        return this;
    }

    public FlowMenuBuilder expandChild(Boolean expandChild) {
        this.expandChild = expandChild;
        return this;
    }

    public FlowMenuBuilder needOpenNewPage(Boolean needOpenNewPage) {
        this.needOpenNewPage = needOpenNewPage;
        return this;
    }

    public FlowMenuBuilder order(Integer order) {
        this.order = order;
        return this;
    }

    public FlowMenuBuilder path(String path) {
        this.path = path;
        return this;
    }

    public FlowMenuBuilder status(Boolean status) {
        this.status = status;
        return this;
    }

    public FlowMenuBuilder canSetting(Boolean canSetting) {
        this.canSetting = canSetting;
        return this;
    }

    public FlowMenuBuilder settingApi(String settingApi) {
        this.settingApi = settingApi;
        return this;
    }

    public FlowMenuBuilder settingUpdateApi(String settingUpdateApi) {
        this.settingUpdateApi = settingUpdateApi;
        return this;
    }

    public FlowMenuBuilder children(List<FlowMenu> children) {
        this.children = children;
        return this;
    }

    public FlowMenuBuilder userid(Long userid) {
        this.userid = userid;
        return this;
    }

    public FlowMenuBuilder moduleId(String moduleId) {
        this.moduleId = moduleId;
        return this;
    }

    public FlowMenuBuilder ownership(String ownership) {
        this.ownership = ownership;
        return this;
    }

    public FlowMenuBuilder pathReg(String pathReg) {
        this.pathReg = pathReg;
        return this;
    }

    public FlowMenuBuilder targetId(Long targetId) {
        this.targetId = targetId;
        return this;
    }

    public FlowMenuBuilder menuType(String menuType) {
        this.menuType = menuType;
        return this;
    }

    /**
     * Can be called more than once; each call makes a fresh FlowMenu from the current values, but
     * those menus share the same children list reference.
     */
    public FlowMenu build() {
        FlowMenu flowMenu = new FlowMenu();
        flowMenu.setKey(key);
        flowMenu.setCreateTime(createTime);
        flowMenu.setUpdateTime(updateTime);
        flowMenu.setCreator(creator);
        flowMenu.setTenantKey(tenantKey);
        flowMenu.setDeleteType(deleteType);
        flowMenu.setId(id);
        flowMenu.setContent(content);
        flowMenu.setNeedOpenNewPage(needOpenNewPage);
        flowMenu.setOrder(order);
        flowMenu.setPath(path);
        flowMenu.setStatus(status);
        flowMenu.setCanSetting(canSetting);
        flowMenu.setSettingApi(settingApi);
        // menuStatus has no builder method and is derived here: a null status gives 1, while true
        // and false both give 0. For example, aFlowMenu().status(false).build() yields menuStatus
        // 0, and aFlowMenu().build() yields 1.
        flowMenu.setMenuStatus(status == null ? 1 : 0);
        flowMenu.setSettingUpdateApi(settingUpdateApi);
        flowMenu.setChildren(children);
        flowMenu.setUserid(userid);
        flowMenu.setModuleId(moduleId);
        flowMenu.setOwnership(ownership);
        flowMenu.setPathReg(pathReg);
        flowMenu.setTargetId(targetId);
        flowMenu.setMenuType(menuType);
        flowMenu.setTitle(title);
        flowMenu.setExpandChild(expandChild);
        flowMenu.setIcon(icon);
        // menuType was already set above with the same value, so this call leaves the menu
        // unchanged.
        flowMenu.setMenuType(menuType);
        return flowMenu;
    }
}
