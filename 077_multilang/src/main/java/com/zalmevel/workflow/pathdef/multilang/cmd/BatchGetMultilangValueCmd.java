/*
 * Resolves one multilingual field's text for many target ids in one language. execute queries the
 * field's stored table for langId and keeps the first row per target id. When the field's conf
 * enum says input values are recorded, it queries a second time with the input-text language id
 * and uses those rows as a fallback. The result maps each target id to its text, and ids with
 * neither row are left out.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量根据字段和targetId，获取多语言内容存到map
 */
public class BatchGetMultilangValueCmd extends AbstractCommonCommand<Map<Long, String>> {
	private List<Long> targetIds;
	private WfpMultiLangTableFieldConfEnum tableFieldConfEnum;
	/**
	 * This language is looked up first; input-text rows are used only for ids that have no row in
	 * it.
	 */
	private int langId;

	@Autowired
	private WfpMultilangSetDao wfpMultilangSetDao;

	public BatchGetMultilangValueCmd(List<Long> targetIds, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, int langId, WeaUser user) {
		this.targetIds = targetIds;
		this.tableFieldConfEnum = tableFieldConfEnum;
		this.langId = langId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<Long, String> execute(CommandContext commandContext) {

		// Null or empty targetIds returns a new empty map without any query.
		if (targetIds == null || targetIds.isEmpty()) {
			return new HashMap<>();
		}

		String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(tableFieldConfEnum);
		// This flag from the conf enum decides whether the second, input-text query runs at all.
		boolean isNeedRecodInputValue = tableFieldConfEnum.isNeedRecodInputValue();
		//从多语言参数表获取多语言数据
		List<WfpMultiLangSetEntity> multiLangSetEntityList = new ArrayList<>();
		WorkflowPageUtil.wrapperPageExecute(targetIds,tempList ->
			multiLangSetEntityList.addAll(wfpMultilangSetDao.getDefaultMultiLangByTargetIdsAndTablefiled(tempList, user.getTenantKey(),tablefield, langId, WfpMultiLangTableUtil.getMultiLangTable(tablefield))));
		// The merge function keeps the first row returned for a target id, so duplicate rows do
		// not make toMap throw IllegalStateException.
		Map<Long, WfpMultiLangSetEntity> multilangsetMap = multiLangSetEntityList.stream().collect(Collectors.toMap(MultilangsetBean::getTargetId, bean -> bean, (k1, k2) -> k1));
		// Stays empty when no fallback is needed, so the containsKey check below never matches.
		Map<Long, WfpMultiLangSetEntity> inputMultilangsetMap = new HashMap<>();
		if (isNeedRecodInputValue) {
			List<WfpMultiLangSetEntity> inputMultiLangSetList = new ArrayList<>();
			WorkflowPageUtil.wrapperPageExecute(targetIds,tempList ->
				inputMultiLangSetList.addAll(wfpMultilangSetDao.getDefaultMultiLangByTargetIdsAndTablefiled(tempList, user.getTenantKey(), tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID, WfpMultiLangTableUtil.getMultiLangTable(tablefield))));
			inputMultilangsetMap = inputMultiLangSetList.stream().collect(Collectors.toMap(MultilangsetBean::getTargetId, bean -> bean, (k1, k2) -> k1));
		}

		Map<Long, String> targetIdMultiLangMap = new HashMap<>();
		for (long targetId : targetIds) {
			// Example: ids 5, 6 and 7, with a langId row only for 5 and input rows for 5 and 6,
			// give {5: langId text, 6: input text}. The langId row wins for 5, and 7 gets no
			// entry.
			if (multilangsetMap.containsKey(targetId)) {
				targetIdMultiLangMap.put(targetId, DataTransUtil.null2String(multilangsetMap.get(targetId).getFieldvalue()));
			} else {
				if (isNeedRecodInputValue && inputMultilangsetMap.containsKey(targetId)) {//非多语言文本
					targetIdMultiLangMap.put(targetId, DataTransUtil.null2String(inputMultilangsetMap.get(targetId).getFieldvalue()));
				}
			}
		}

		// A missing key means no text in either language, so callers must handle absent ids.
		return targetIdMultiLangMap;
	}

}
