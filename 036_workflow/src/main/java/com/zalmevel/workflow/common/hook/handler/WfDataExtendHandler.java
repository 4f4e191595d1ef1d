package com.zalmevel.workflow.common.hook.handler;

import com.zalmevel.workflow.common.hook.entity.WfDataExtendParamEntity;

import java.util.Map;

/**
 * Returned entries are merged with those of other handlers for the scene. A null return is caught
 * and logged, so only this handler's part is dropped.
 */
public interface WfDataExtendHandler<T> {

	/**
	 * 业务自定义对应的返回
	 * key：是固定定义返回名称,如果遇到多个要扩展，请使用不同的名称，为了不影响，否则出现后面的值覆盖前面的值
	 * value: 返回的结果
	 * @param params 需要拼接的数据
	 * @return 返回Mapkey: 名称 value:值
	 */
	Map<String, Object> handler(WfDataExtendParamEntity<T> params);

}
