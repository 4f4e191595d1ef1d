/*
 * Identifies the workflow browser pickers by number, Chinese label and browser type key, with
 * lookup by either number or key.
 */
package com.zalmevel.workflow.common.constant.pathdef;

/**
 * @descr: WfBrowserTypeEnum
 */
public enum WfBrowserTypeEnum {

	PATH(0, "选择路径", "workflowPathBrowser"),

	PATH_TYPE(1, "路径类型", "workflowPathTypeBrowser"),

	PATH_NODE(2, "路径节点", "workflowPathNodeBrowser"),

	PATH_LINK(3, "路径出口", "workflowPathLinkBrowser"),

	PATH_NODE_TREE(4, "路径节点树", "nodeTreeBrowser"),

	EXTERNAL_FORM(5, "选择外部表单", "wfpExternalFormBrowser"),

	OPERATE_TYPE(6, "选择操作类型", "workflowOperateTypeBrowser");

	/**
	 * Leaves browserType null. Every constant uses the three-argument constructor instead, and
	 * each must keep a non-null browserType because getType(String) calls equals on it.
	 */
	WfBrowserTypeEnum(int type, String name) {
		this.type = type;
		this.name = name;
	}

	WfBrowserTypeEnum(int type, String name, String browserType) {
		this.type = type;
		this.name = name;
		this.browserType = browserType;
	}

	private int type;

	private String name;

	private String browserType;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public static WfBrowserTypeEnum getType(int type) {
		for (WfBrowserTypeEnum item : WfBrowserTypeEnum.values()) {
			if (item.getType() == type) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Case-sensitive exact match on the key; for example "nodeTreeBrowser" gives PATH_NODE_TREE,
	 * and an unknown key or null returns null.
	 */
	public static WfBrowserTypeEnum getType(String browserType) {
		for (WfBrowserTypeEnum item : WfBrowserTypeEnum.values()) {
			if (item.getBrowserType().equals(browserType)) {
				return item;
			}
		}
		return null;
	}


	public String getBrowserType() {
		return browserType;
	}
}
