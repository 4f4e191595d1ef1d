package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTitleConfigDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTitleRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpDefTitleFormatEntity;
import com.zalmevel.workflow.engine.applyset.dto.title.TitleConfigDTO;

import java.util.List;
import java.util.Map;

/**
 * 单据中心-标题格式
 */
public interface DeftitleFormatService {
	/**
	 * 新增记录
	 *
	 * @return 是否成功
	 */
	Boolean addWfpDeftitleFormat(List<WfpDefTitleFormatEntity> record);

	/**
	 * 根据流程id获取记录
	 *
	 * @return 数据
	 */
	List<WfpDefTitleFormatEntity> getWfpDeftitleFormat(long workflowId);

	/**
	 * 根据主键获取该流程的标题格式配置详细信息
	 *
	 * @return 数据
	 */
	Map<String, Object> getWfpDeftitleFormatConfig(long workflowId, Long id) throws Exception;

	/**
	 * 根据workflowId获取流程标题格式信息
	 *
	 * @return 数据
	 */
	public Map<String, Object> getWfpDeftitleFormatData(long workflowId) throws Exception;

	/**
	 * 更新标题格式默认内容
	 *
	 * @return 数据
	 */
	Boolean updateWfpDeftitleFormat(Map<String, Object> params) throws Exception;

	/**
	 * PC端更新标题格式配置内容
	 *
	 * @return 数据
	 */
	Boolean updateDeftitle(Map<String, Object> params) throws Exception;

	/**
	 * PC端更新标题格式配置内容（列表页）
	 *
	 * @return 数据
	 */
	Boolean updateListDeftitle(Map<String, Object> params) throws Exception;

	/**
	 * 多语言前端获取
	 *
	 * @return 数据
	 */
	public Map<String, Object> getwfpDeftitleFormatOptions();

	/**
	 * 根据关联表单id获取标题设置
	 *
	 * @return String
	 */
	public String assembleTitleFormat(long formId, WeaUser user);

	/**
	 * 获取流程页标题(前端编辑, 获取form表单)
	 */
	public Map<String, Object> getFlowPageTitleConfig(long workflowId, long formId) throws Exception;

	/**
	 * 保存流程页标题格式配置
	 */
	public Map<String, Object> saveFlowPageTitleConfig(WfpFlowPageTitleConfigDTO titleParam);

	/**
	 * 获取流程页标题(前端渲染, 获取标题内容)
	 */
	public WfpFlowPageTitleRpcDto getFlowPageTitleContent(long workflowId, long formId);

	/**
	 * 获取流程列表标题(前端编辑, 获取form表单)
	 */
	public Map<String,Object> getPathTitleConfig(long workflowId, long formId, WeaUser user);

	/**
	 * 保存流程列表/流程页标题格式配置
	 */
	public Map<String, Object> savePathTitleConfig(TitleConfigDTO dto, WeaUser user);
}
