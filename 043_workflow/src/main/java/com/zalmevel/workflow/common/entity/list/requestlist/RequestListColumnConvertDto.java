/*
 * Bundles what a custom-column conversion of list rows needs: the rows themselves, the column
 * definitions, the viewing user and the list dimension. The rows are typed by T, so the same
 * holder serves different row classes.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

/**
 * 流程列表列信息Dto 【支持自定义列 字段转换相关实体】
 */
public class RequestListColumnConvertDto<T> implements Serializable {

	private static final long serialVersionUID = 4017936832463433780L;
	/**
	 * 流程列表行数据entity
	 */
	private List<T> requestListDataVoList;

	/**
	 * 自定义列
	 */
	private List<WeaTableColumnEntity> listColumns;

	/**
	 * 查看者用户实体
	 */
	private WeaUser user;

	/**
	 * 列表维度
	 */
	private RequestListDimensionEnum dimension;

	/**
	 * Returns the list itself, not a copy, so adding, removing or changing rows through it changes
	 * what this holder carries.
	 */
	public List<T> getRequestListDataVoList() {
		return requestListDataVoList;
	}

	public void setRequestListDataVoList(List<T> requestListDataVoList) {
		this.requestListDataVoList = requestListDataVoList;
	}

	public List<WeaTableColumnEntity> getListColumns() {
		return listColumns;
	}

	public void setListColumns(List<WeaTableColumnEntity> listColumns) {
		this.listColumns = listColumns;
	}

	public WeaUser getUser() {
		return user;
	}

	public void setUser(WeaUser user) {
		this.user = user;
	}

	public RequestListDimensionEnum getDimension() {
		return dimension;
	}

	public void setDimension(RequestListDimensionEnum dimension) {
		this.dimension = dimension;
	}

	@Override
	public String toString() {
		// The concatenation calls toString on both lists and on the user, so the output grows with
		// the number of rows and columns; null members print as null.
		return "RequestListColumnConvertDto{" +
				"requestListDataVoList=" + requestListDataVoList +
				", listColumns=" + listColumns +
				", user=" + user +
				", dimension=" + dimension +
				'}';
	}
}
