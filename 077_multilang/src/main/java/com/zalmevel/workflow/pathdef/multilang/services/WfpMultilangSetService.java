package com.zalmevel.workflow.pathdef.multilang.services;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;

import java.util.List;
import java.util.Map;

/**
 * Reads and writes per-language values of path definition fields, keyed by a table field name and
 * a target id.
 */
public interface WfpMultilangSetService {

	/**
	 * Looks up the value of one table field and target id for the given language id.
	 */
	MultilangsetBean queryCache(String tablefield, int langId, String target_id);

	
	/**
	 * 查询多语言配置
	 * @param wfpMultilangCommonParam
	 * @return
	 */
	Map<String, Object> querySet(WfpMultilangCommonParam wfpMultilangCommonParam);

	/**
	 * 保存多语言配置
	 * @param multilangSetDto
	 * @return
	 */
	Map<String, Object> saveSet(WfpMultilangSetDto multilangSetDto);

	/**
	 * 读取当前登录用户的字段对应的多语言值
	 * @param tablefield
	 * @param target_id
	 * @return
	 */
	MultilangsetBean queryMultiLangInputValue(String tablefield, String target_id);

	/**
	 * 保存当前对应的多语言值在当前登录语言下
	 * @param tablefield
	 * @param target_id
	 * @param inputValue
	 * @return
	 */
	Map<String, Object> saveMultiLangInputValue(String tablefield, String target_id, String inputValue);

	/**
	 * 同步多语言数据到关联的目标中
	 * @param tablefield
	 * @param target_id
	 * @param syncTargetIds
	 * @return
	 */
	boolean syncMultilangData(String tablefield, String target_id, List<Long> syncTargetIds);

	/**
	 * Moves the multilanguage records of the table field from oldId to newId. The implementation
	 * passes the ids to its command before the table field.
	 */
	boolean replaceTargetId(String paramString, long oldId, long newId);
	
	/**
	 * 根据targetId复制多语言数据
	 * @param multilangtablefield
	 * @param oldId
	 * @param newId
	 * @return
	 */
	boolean copyMultilangByTargetId(String multilangtablefield,long oldId,long newId);
	
	/**
	 * 修改elementType为表单的信息
	 * @return
	 */
	Map<String, Object> convertEtFormNameCmd();

	/**
	 * 根据目标id和多语言字段获取多语言配置
	 * @return
	 */
	Map<Long, WfpMultiLangSetEntity> getMultiLangByTargetIdsAndTablefield(List<Long> targetIds,
        WfpMultiLangTableFieldConfEnum tableFieldConfEnum);

}
