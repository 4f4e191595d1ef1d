/*
 * Groups extension settings for the global menu: a list of custom config entities, two lists of
 * menus to hide (one general, one for PC), a right-menu switch and a reset flag. Each menu to hide
 * is an untyped key-value map, so its keys are set by whatever code fills the list.
 */
package com.zalmevel.workflow.engine.applyset.entity.globalmenu;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 全局菜单配置表 扩展参数
 */
public class GlobalMenuParamEntity implements Serializable {

	/** 【自定义节点】路径提单页面配置表实体列表 */
	private List<GlobalMenuConfigEntity> entityList;
	/** 需要隐藏的菜单列表 */
	private List<Map<String, Object>> needHideMenuList;
	/** PC端需要隐藏的菜单列表 */
	private List<Map<String, Object>> needHideMenuPcList;
	/** 启用右侧菜单 */
    private int enableRightMenu;
    /** 是否重置 */
    private boolean isReset;

	public List<GlobalMenuConfigEntity> getEntityList() {
		return entityList;
	}
	public void setEntityList(List<GlobalMenuConfigEntity> entityList) {
		this.entityList = entityList;
	}
	public List<Map<String, Object>> getNeedHideMenuPcList() {
		return needHideMenuPcList;
	}
	public void setNeedHideMenuPcList(List<Map<String, Object>> needHideMenuPcList) {
		this.needHideMenuPcList = needHideMenuPcList;
	}
	public List<Map<String, Object>> getNeedHideMenuList() {
		return needHideMenuList;
	}
	public void setNeedHideMenuList(List<Map<String, Object>> needHideMenuList) {
		this.needHideMenuList = needHideMenuList;
	}
    /**
     * The getter is named getIsReset rather than isReset, so Jackson exposes the property as
     * "isReset".
     */
    public boolean getIsReset() {
        return isReset;
    }
    public void setIsReset(boolean isReset) {
        this.isReset = isReset;
    }
    /**
     * This is an int, not a boolean. It is 0 when not set, and this class places no range on it.
     */
    public int getEnableRightMenu() {
        return enableRightMenu;
    }
    public void setEnableRightMenu(int enableRightMenu) {
        this.enableRightMenu = enableRightMenu;
    }
}
