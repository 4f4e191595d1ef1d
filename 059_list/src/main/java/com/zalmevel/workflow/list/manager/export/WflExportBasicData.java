/*
 * Abstract source of list export data, built with the request parameters, the requesting user and
 * the list type; subclasses supply the total row count, the Excel header columns and one page of
 * rows at a time.
 */
package com.zalmevel.workflow.list.manager.export;

import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.constant.WflExportListTypeEnum;

import java.util.List;
import java.util.Optional;

/**
 * @Description 抽象导出信息类
 */
public abstract class WflExportBasicData<T, M extends List> {

	protected T paramsObj;

	protected WeaUser weaUser;

	protected WflExportListTypeEnum wflExportListTypeEnum;


	/**
	 * WflExportDataManager.getTargetObject creates subclasses by reflection with exactly these
	 * three arguments, so each subclass needs a constructor of this shape.
	 */
	public WflExportBasicData(T paramsObj, WeaUser weaUser, WflExportListTypeEnum wflExportListTypeEnum) {
		this.paramsObj = paramsObj;
		this.weaUser = weaUser;
		this.wflExportListTypeEnum = wflExportListTypeEnum;
	}

	// 初始化条件，判断数据总量
	public abstract long getListDataSize();

	// 获取列表excel表头信息
	public abstract List<WeaTableColumnEntity> getExcelTableColumn();

	// 获取每一行数据
	public abstract Optional<M> getListDataRow(int pageNum,int pageSize,boolean fastPagination,long fastStartId);
}
