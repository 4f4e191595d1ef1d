package com.zalmevel.workflow.common.hook.handler;

import com.zalmevel.workflow.common.hook.entity.WfDataExtendParamEntity;

import java.util.List;

/**
 * Returned elements are appended to one shared list in handler order. A null return is caught and
 * logged.
 */
public interface WfListDataExtHandler<T> {

	/**
	 * 业务自定义对应的返回
	 *
	 * @param params 需要拼接的数据
	 * @return  返回最终的数据
	 */
	List<T> handler(WfDataExtendParamEntity<T> params);
}
