package com.zalmevel.workflow.common.dto.list.hook;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.page.Page;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

/**
 * 获取流程列表数据后置hook方法对象
 */
@Getter
@Setter
public class RequestListDataHookDTO extends RequestListBaseHookDTO implements Serializable {

	/**
	 * 流程列表对象
	 */
	private WeaTable weaTable;

	/**
	 * 分页对象
	 */
	private Page page;

}
