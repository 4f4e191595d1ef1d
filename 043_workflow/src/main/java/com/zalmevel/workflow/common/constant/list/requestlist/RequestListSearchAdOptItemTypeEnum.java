package com.zalmevel.workflow.common.constant.list.requestlist;

/**
 * 请求列表从SQL解析出的条件 数据类型定义
 */
public enum RequestListSearchAdOptItemTypeEnum {

	// 1. 数值输入框  如草稿状态
	INPUT_NUMBER,
	// 2. 文本输入框  如流程标题
	INPUT_TEXT,
	// 3. 单浏览按钮      如建立人、创建人、接收人、处理人、转发人、转办人等
	SINGLE_BROWSER_SELECT,
	// 4. 多浏览按钮     如子部门
	MULTI_BROWSER_SELECT,
	// 5. 日期选择框      如操作时间
	DATE,
	// 6. 多选框      如节点类型
	INPUT_CHECK,
	/**
	 * Each numbered comment above is one more than ordinal(), e.g. DATE is 5 with ordinal 4.
	 */
	;
}
