/*
 * Each list view style carries a string name, an int code and its default page size. Callers
 * either resolve a style from its name or pick a default style from the request-list dimension.
 */
package com.zalmevel.workflow.common.constant.list.usersetting;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

/**
 * 流程列表显示类型
 *
 */
public enum ListViewEnum {
	//瀑布流
	LISTVIEW_WATERFALL(0,"waterfall",25),
	//表格
	LISTVIEW_TABLE(1,"table",10),
	//列表
	LISTVIEW_LIST(2,"list",10);


	private String name;
	private int code;
	// 每页默认显示条数
	private int pageSize;


	ListViewEnum(int code, String name, int pageSize) {
		this.name = name;
		this.code = code;
		this.pageSize = pageSize;
	}


	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * A null or unknown name returns null, since each constant's name is non-null and equals(null)
	 * is false.
	 */
	public static ListViewEnum getListViewByName(String name){
		for (ListViewEnum listViewEnum :ListViewEnum.values()) {
			if(listViewEnum.getName().equals(name)){
				return listViewEnum;
			}
		}
		return null;
	}

	/**
	 * A null dimension, like any dimension other than BATCH_PRINT, falls back to waterfall (page
	 * size 25), so this method never returns null; BATCH_PRINT gets the list view with page size
	 * 10.
	 */
	public static ListViewEnum getDefListViewByDimension(RequestListDimensionEnum dimension) {
		if (dimension == null) {
			return ListViewEnum.LISTVIEW_WATERFALL;
		}
		ListViewEnum listViewEnum = null;
		switch (dimension) {
			// 批量打印为列表
			case BATCH_PRINT:
				listViewEnum = ListViewEnum.LISTVIEW_LIST;
				break;
			default:
				listViewEnum = ListViewEnum.LISTVIEW_WATERFALL;
				break;
		}
		return listViewEnum;
	}
}
