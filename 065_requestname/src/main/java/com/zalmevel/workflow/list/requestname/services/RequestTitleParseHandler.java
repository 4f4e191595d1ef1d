package com.zalmevel.workflow.list.requestname.services;

import com.zalmevel.workflow.common.dto.level.WfpLevelListDisplayRpcDto;
import com.zalmevel.workflow.common.dto.level.WfpLevelListTitleRpcDto;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;

import java.util.List;
import java.util.Map;

/**
 * <p>
 *  流程列表标题解析
 * </p>
 *
 */
public interface RequestTitleParseHandler {

	/**
	 * 解析流程标题
	 *
	 * @param requestData	    流程基础数据
	 * @param wfpTitleConfigEntity         基础标题格式
	 * @param wfpCustomLevelConfig 流程等级标题配置
	 * @param wfpCustomLevelEntity 流程等级解析结果
	 * @param user              当前用户
	 * @return 解析流程标题结果
	 */
	RequestTitleParseResultVoEntity titleParse(RequestListDataVoEntity requestData,
									  WfpTitleConfigEntity wfpTitleConfigEntity,
									  WfpLevelListTitleRpcDto wfpCustomLevelConfig,
									  WfpLevelListDisplayRpcDto wfpCustomLevelEntity,
									  String wfpPreTitle,
									  WeaUser user);

	/**
	 * 解析流程标题
	 *
	 * @param requestData	    流程基础数据
	 * @param wfpTitleConfigEntity         基础标题格式
	 * @param wfpCustomLevelConfig 流程等级标题配置
	 * @param wfpCustomLevelEntity 流程等级解析结果
	 * @param user              当前用户
	 * @return 解析流程标题结果
	 */
	RequestTitleParseResultVoEntity titleParseWithOrigin(RequestListDataVoEntity requestData,
										WfpTitleConfigEntity wfpTitleConfigEntity,
										WfpLevelListTitleRpcDto wfpCustomLevelConfig,
										WfpLevelListDisplayRpcDto wfpCustomLevelEntity,
										String wfpPreTitle,
										WeaUser user,
										boolean reCalcRequestTitle,
										String orginRequestNameTitle,
										String orginRequestNameHtml);

	/**
	 * 单条解析流程标题
	 */
	RequestTitleParseResultVoEntity singleTitleParse(RequestNameHtmlParseDto titleParseDto);

	/**
	 * 批量解析流程标题，requestId为key
	 */
	Map<Long, RequestTitleParseResultVoEntity> batchTitleParse(List<RequestNameHtmlParseDto> titleParseDtoList);

	/**
	 * 更新流程标题解析结果
	 *
	 * @param requestNameHtml     标题解析全格式
	 * @param requestnameTitle 标题解析全格式文本
	 * @param requestId        当前流程Id
	 * @param tenantKey           当前租户
	 */
	@Deprecated
    void updateTitle(String requestNameHtml, String requestnameTitle, long requestId, String tenantKey);

	/**
	 * 更新流程标题解析结果
	 *
	 * @param requestNameHtml     标题解析全格式
	 * @param requestnameTitle 标题解析全格式文本
	 * @param requestId        当前流程Id
	 * @param workflowId        当前流程类型
	 * @param tenantKey           当前租户
	 */
	void updateTitle(String requestNameHtml, String requestnameTitle, long requestId, long workflowId, String tenantKey);

	/**
	 * 更新操作流程标题
	 *
	 * @param requestName 操作流程后标题
	 * @param requestId   当前流程Id
	 */
	Boolean updateOperateRequestName(String requestName, long requestId);

	/**
	 * 重设标题解析全格式
	 *
	 * @param workflowId 当前流程类型Id
	 */
	boolean reSetRequestNameHtml(Long workflowId);

	/**
	 * 清空标题解析全格式
	 *
	 * @param workflowId 当前流程类型Id
	 */
	boolean clearRequestNameHtml(Long workflowId);

	/**
	 * 重设所有流程标题解析全格式
	 *
	 * @param workflowIdList 流程类型Id集合
	 */
	boolean reSetAllRequestNameHtml(List<Long> workflowIdList);

	/**
	 * 清空 workflowIdList 相关流程的标题解析全格式
	 *
	 * @param workflowIdList 需要清空的 workflow id 列表
	 */
	boolean clearAllRequestNameHtml(List<Long> workflowIdList);

	/**
	 * 对指定 requestId 重设标题解析全格式
	 *
	 * @param requestId 流程Id
	 */
	boolean reSetRequestNameHtmlByRequestId(Long requestId);

	/**
	 * 修改流程requestMark
	 *
	 * @param requestId 流程id
	 * @param requestMark 流程requestMark
	 */
	boolean updateRequestMarkByRequestId(Long requestId, String requestMark);

}
