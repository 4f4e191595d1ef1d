/*
 * Holds a user's list-page customization: the tree toggles, the tab style, the tab and button
 * configurations as lists, and several string and int options such as dimension, edit type, list
 * view style, current setting menu and page size. It is a plain serializable holder with no
 * validation. The two constructors fill different sets of fields. The list getters return the
 * stored list itself, so callers share it with the entity.
 */
package com.zalmevel.workflow.common.entity.list.usersetting;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestUserCustomSettingEntity implements Serializable {
    
    /**
     * Fixes the serialization stream version. Changing it makes streams written under the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7881491729954971738L;

    /**
     * 是否显示列表树
     */
    private boolean showlisttree;
    /**
     * 树是否同步全部列表
     */
    private String syncTreeAllList;
    /**
     * 页面tab页样式
     */
    private String tabstyle;
    /**
     * tab页设置
     */
    private List<RequestListDimensionEntity> tabList = new ArrayList<RequestListDimensionEntity>();
    /**
     * 按钮设置
     */
    private List<RequestListButtonEntity> buttonList = new ArrayList<RequestListButtonEntity>();
    /**
     * 维度
     */

    private String dimension;

    /**
     * settingType and showCommonUseWf are plain values with no defaults. They stay null and 0
     * unless the ten-argument constructor or a setter assigns them.
     */
    private String settingType;

    private int showCommonUseWf;

    /**
     * 编辑类型
     */
    private String editType;
    /**
     * 列表样式
     */
    private String listViewStyle;
    /**
     * 当前个性化设置菜单
     */
    private String currentSettingMenu;
    /**
     * 自定义列表一页显示条数
     */
    private int customPageSize;

    /**
     * Leaves tabList and buttonList as the empty ArrayLists from their initializers, showlisttree
     * false, the ints 0 and every String null.
     */
    public RequestUserCustomSettingEntity() {
    }

    /**
     * Assigns ten fields but not syncTreeAllList or customPageSize, which remain null and 0. Call
     * their setters afterwards if those values matter.
     */
    public RequestUserCustomSettingEntity(boolean showlisttree, String tabstyle, List<RequestListDimensionEntity> tabList, List<RequestListButtonEntity> buttonList,
            String dimension, String settingType, int showCommonUseWf, String editType, String listViewStyle,
            String currentSettingMenu) {
        this.showlisttree = showlisttree;
        this.tabstyle = tabstyle;
        // Stores the caller's list references as given and discards the empty defaults. A null
        // argument leaves the field null, and later changes to the caller's list show through this
        // entity.
        this.tabList = tabList;
        this.buttonList = buttonList;
        this.dimension = dimension;
        this.settingType = settingType;
        this.showCommonUseWf = showCommonUseWf;
        this.editType = editType;
        this.listViewStyle = listViewStyle;
        this.currentSettingMenu = currentSettingMenu;
    }

    public boolean isShowlisttree() {
        return showlisttree;
    }

    public void setShowlisttree(boolean showlisttree) {
        this.showlisttree = showlisttree;
    }

    public String getTabstyle() {
        return tabstyle;
    }

    public void setTabstyle(String tabstyle) {
        this.tabstyle = tabstyle;
    }

    /**
     * Returns the stored list rather than a copy, so adding or removing elements through the
     * result changes this entity's tab configuration.
     */
    public List<RequestListDimensionEntity> getTabList() {
        return tabList;
    }

    /**
     * Replaces the reference without copying it or checking for null. After this call, getTabList
     * returns exactly the list passed here.
     */
    public void setTabList(List<RequestListDimensionEntity> tabList) {
        this.tabList = tabList;
    }

    /**
     * Like getTabList, this returns the live list, and edits through it change this entity's
     * button configuration.
     */
    public List<RequestListButtonEntity> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<RequestListButtonEntity> buttonList) {
        this.buttonList = buttonList;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getSettingType() {
        return settingType;
    }

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }

    public int getShowCommonUseWf() {
        return showCommonUseWf;
    }

    public void setShowCommonUseWf(int showCommonUseWf) {
        this.showCommonUseWf = showCommonUseWf;
    }

    public String getEditType() {
        return editType;
    }

    public void setEditType(String editType) {
        this.editType = editType;
    }

    public String getSyncTreeAllList() {
        return syncTreeAllList;
    }

    public void setSyncTreeAllList(String syncTreeAllList) {
        this.syncTreeAllList = syncTreeAllList;
    }

    public String getListViewStyle() {
        return listViewStyle;
    }

    public void setListViewStyle(String listViewStyle) {
        this.listViewStyle = listViewStyle;
    }

    public String getCurrentSettingMenu() {
        return currentSettingMenu;
    }

    public void setCurrentSettingMenu(String currentSettingMenu) {
        this.currentSettingMenu = currentSettingMenu;
    }

    /**
     * customPageSize is never set by either constructor, so it reads 0 until this setter is
     * called.
     */
    public int getCustomPageSize() {
        return customPageSize;
    }

    public void setCustomPageSize(int customPageSize) {
        this.customPageSize = customPageSize;
    }
}
