/*
 * Holds one node of a menu tree: display text, route path, state flags and a list of child nodes
 * of the same type, so a whole menu is one root object with children nested to any depth.
 * Persistence data sits beside presentation data. That includes a MyBatis-Plus primary key, create
 * and update times, and tenant and delete markers. Jackson annotations control how the long ids
 * and the dates are written to JSON. Apart from plain accessors, the one link between fields is
 * that setting content also overwrites name, so the order of those two setters matters.
 */
package com.zalmevel.workflow.common.entity.list.menu;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 流程菜单类
 */
public class FlowMenu implements Serializable {

    /**
     * 序列化UID
     */
    private static final long serialVersionUID = -82001103561170201L;

    /**
     * 节点ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @TableId(value = "id", type = IdType.ASSIGN_ID)
    private Long key;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date createTime;
    /**
     * 修改时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;

    /**
     * 创建人
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    /**
     * Unlike key, creator, userid and targetId, this Long has no ToStringSerializer, so Jackson
     * writes it as a JSON number rather than a quoted string.
     */
    private Long employeeId;

    /**
     * 租户key
     */
    private String tenantKey;

    /**
     * 删除状态
     */
    private int deleteType;

    /**
     * 业务id
     */
    private String id;
    /**
     * 菜单展示的文字
     */
    private String content;
    /**
     * 是否需要新开窗口
     */
    private Boolean needOpenNewPage;
    /**
     * 菜单在同级排在的位置
     */
    private Integer order;
    /**
     * 单页应用的页面路由路径,或者外部访问路径
     */
    private String path;
    /**
     * 废弃字段
     */
    @Deprecated
    private Boolean status;
    /**
     * 菜单使用状态
     */
    private Integer menuStatus;

    /**
     * 是否可以编辑路由
     */
    private Boolean canSetting;
    /**
     * 获取用户自定义的路由信息的接口地址
     */
    private String settingApi;
    /**
     * 储存用户自定义的路由信息的接口地址
     */
    private String settingUpdateApi;
    /**
     * 菜单类型
     */
    private String menuType;
    /**
     * 是否可以被选中
     */
    private Boolean canBeSelected;
    /**
     * 是否禁用
     */
    private Boolean disable;
    /**
     * 类型
     */
    private Integer type;
    /**
     * 模块名称
     */
    private String title;
    /**
     * 图标
     */
    private String icon;
    /**
     * 子列表
     */
    private List<FlowMenu> children;
    /**
     * 查询表单搜索条件
     */
    private String searchJson;
    /**
     * 用户id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long userid;
    /**
     * 菜单树ID
     */
    private String moduleId;
    /**
     * 是否需要子菜单
     */
    private Boolean needSubMenu;
    /**
     * 展开所有子节点
     */
    private Boolean expandChild;
    /**
     * 列表查询参数配置
     */
    private FlowCenterRequestListParamEntity config;
    /**
     * 所属人
     */
    private String ownership;
    /**
     * 路径匹配规则
     */
    private String pathReg;
    /**
     * 关联目标id, 含义随type不同而不同
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long targetId;

    /**
     * 名称, 设置content时一同设置
     */
    private String name;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSearchJson() {
        return searchJson;
    }

    public void setSearchJson(String searchJson) {
        this.searchJson = searchJson;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getKey() {
        return key;
    }

    /**
     * Setting a non-null key before an insert makes MyBatis-Plus use that value instead of
     * assigning one; in JSON the key is written as a string, for example 42 becomes "42".
     */
    public void setKey(Long key) {
        this.key = key;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Primitive int, so a menu whose delete state was never set reports 0 rather than "unknown".
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Returns the String business id, which is independent of the numeric key that the table uses
     * as its primary key.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    /**
     * Boolean wrapper, so it returns null when never set; unboxing that into a boolean throws
     * NullPointerException. The same holds for the other Boolean and Integer getters here.
     */
    public Boolean getExpandChild() {
        return expandChild;
    }

    public void setExpandChild(Boolean expandChild) {
        this.expandChild = expandChild;
    }

    public void setContent(String content) {
        this.content = content;
        this.name = content;
    }

    public Boolean getNeedOpenNewPage() {
        return needOpenNewPage;
    }

    public void setNeedOpenNewPage(Boolean needOpenNewPage) {
        this.needOpenNewPage = needOpenNewPage;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the deprecated flag, which nothing in this class links to menuStatus; the two can
     * hold contradictory values.
     */
    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Boolean getCanSetting() {
        return canSetting;
    }

    public void setCanSetting(Boolean canSetting) {
        this.canSetting = canSetting;
    }

    public String getSettingApi() {
        return settingApi;
    }

    public void setSettingApi(String settingApi) {
        this.settingApi = settingApi;
    }

    public String getSettingUpdateApi() {
        return settingUpdateApi;
    }

    public void setSettingUpdateApi(String settingUpdateApi) {
        this.settingUpdateApi = settingUpdateApi;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this node's subtree. It
     * is null until set, so a leaf may carry either null or an empty list and callers must handle
     * both.
     */
    public List<FlowMenu> getChildren() {
        return children;
    }

    public void setChildren(List<FlowMenu> children) {
        this.children = children;
    }

    /**
     * Written to JSON as a quoted string by ToStringSerializer, for example 1001 becomes "1001".
     */
    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getOwnership() {
        return ownership;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public String getPathReg() {
        return pathReg;
    }

    public void setPathReg(String pathReg) {
        this.pathReg = pathReg;
    }

    /**
     * The JSON pattern for this field keeps only year, month and day, so the time of day is
     * dropped when written, unlike updateTime, which keeps hours, minutes and seconds.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Written to JSON as a quoted string; what the id refers to depends on the value returned by
     * getType.
     */
    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    /**
     * Sets only name; a later setContent call replaces it with the content text.
     */
    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getDisable() {
        return disable;
    }

    public void setDisable(Boolean disable) {
        this.disable = disable;
    }

    public Boolean getNeedSubMenu() {
        return needSubMenu;
    }

    public void setNeedSubMenu(Boolean needSubMenu) {
        this.needSubMenu = needSubMenu;
    }

    public Boolean getCanBeSelected() {
        return canBeSelected;
    }

    public void setCanBeSelected(Boolean canBeSelected) {
        this.canBeSelected = canBeSelected;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Returns the stored list-query configuration object as is, or null when no configuration was
     * set.
     */
    public FlowCenterRequestListParamEntity getConfig() {
        return config;
    }

    public void setConfig(FlowCenterRequestListParamEntity config) {
        this.config = config;
    }

    /**
     * Integer wrapper, so it returns null when never set; this is the status field kept alongside
     * the deprecated Boolean status.
     */
    public Integer getMenuStatus() {
        return menuStatus;
    }

    public void setMenuStatus(Integer menuStatus) {
        this.menuStatus = menuStatus;
    }
}
