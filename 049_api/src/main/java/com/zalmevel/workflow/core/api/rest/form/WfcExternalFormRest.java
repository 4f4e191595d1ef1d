/*
 * Declares calls that resolve external form addresses for a user. One call returns a single
 * ExternalFormQueryResult for a parameter DTO, and another returns a batch keyed by Long. A third
 * takes a String-to-String map of URL parameters plus extra params and returns its results under
 * String keys.
 */
package com.zalmevel.workflow.core.api.rest.form;

import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormBatchParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.Map;

public interface WfcExternalFormRest {

	/**
	 * 根据外部表单信息获取url地址
	 * 
	 * @param externalFormParamDTO
	 *            外部表单信息
	 * @return 外部表单地址
	 */
	ExternalFormQueryResult getExternalFormUrl(ExternalFormParamDTO externalFormParamDTO, WeaUser weaUser);

	/**
	 * 批量获取外部表单地址
	 * 
	 * @param batchParamDTO
	 *            批量请求查询信息
	 * @param weaUser
	 *            用户信息
	 * @return
	 */
	Map<Long, ExternalFormQueryResult> batchGetExternalFormUrl(ExternalFormBatchParamDTO batchParamDTO, WeaUser weaUser);

	/**
	 * 批量获取url地址
	 * 
	 * @param fmUrlMap
	 *            url参数
	 * @return url地址
	 */
	Map<String, ExternalFormQueryResult> batchGetUrlMap(Map<String, String> fmUrlMap, WeaUser weaUser, Map<String, String> otherParams);

}
