/*
 * Lists the five display states of a chart (edit, read-only, request form, ET test and preview)
 * with the codes 0 to 4.
 */
package com.zalmevel.workflow.pathdef.chart.constant;

public enum ShowType {
	/**编辑状态 理论上不做为显示状态 看做是编辑状态对应的标识**/
	EDIT(0),
	
	/**只读**/
	READ_ONLY(1),
	
	/** 点击流程上的流程图标对打开界面 类型标记 **/
	REQUEST_FORM(2),
	
	/** et测试状态 **/
	ET_TEST(3),

	/** 预览状态 **/
	PREVIEW(4);
	
	private int type;
	
	ShowType(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}

	/**
	 * Any code outside 0 to 4, such as 5, finds no match and returns null.
	 */
	public static ShowType getShowType(int type) {
		for(ShowType showType : ShowType.values()) {
			if(showType.type == type) {
				return showType;
			}
		}
		return null;
	}
}
