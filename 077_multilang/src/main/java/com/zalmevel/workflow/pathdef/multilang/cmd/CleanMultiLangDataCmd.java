/*
 * Overwrites one field's multilingual text for one target id with the same inputValue in every
 * language. For each active language of the tenant, and then once for the input-text language id,
 * it builds an update entity with field, target, value, modifier and time. It resolves that
 * entity's stored table, runs the update and evicts the cache entry keyed by field, language,
 * tenant and target id. Returns true.
 */
package com.zalmevel.workflow.pathdef.multilang.cmd;

import com.zalmevel.common.i18n.language.entity.Language;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangConstant;
import com.zalmevel.workflow.pathdef.multilang.dao.WfpMultilangSetDao;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangTableUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class CleanMultiLangDataCmd extends AbstractCommonCommand<Boolean> {
	private String tablefield;
	private long target_id;
	/**
	 * Written unchanged into every language row, so after execute all of them hold the same text.
	 */
	private String inputValue;
	@Autowired
	WfpMultilangSetDao wfpMultilangSetDao;

	@Autowired
	WfpMultilangSetCache wfpMultilangSetCache;

	public CleanMultiLangDataCmd(String tablefield, long target_id, String inputValue, WeaUser user) {
		this.tablefield = tablefield;
		this.target_id = target_id;
		this.inputValue = inputValue;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// Reads the "activeLangs" entry of the tenant's active-language info through a raw cast,
		// so the entry must be a non-null list of Language objects.
		List<Language> langs = (List)I18nLanguageUtil.getActiveLangsInfo(user.getTenantKey()).get("activeLangs");
		for (Language lang : langs) {
			int langid = lang.getLangid();
			WfpMultiLangSetEntity changeParams = new WfpMultiLangSetEntity();
			changeParams.setUpdateTime(DateTimeUtil.getCurrentDate());
			changeParams.setModifier(user.getUserId());
			changeParams.setTenantKey(user.getTenantKey());//当前登录人租户
			changeParams.setLangid(langid);
			changeParams.setTablefield(tablefield);
			changeParams.setFieldvalue(inputValue);
			changeParams.setTargetId(DataTransUtil.getLongValue(target_id));
			// The stored table is resolved only after all key fields of the entity are set.
			WfpMultiLangTableUtil.setEntityMultiLangTable(changeParams);

			wfpMultilangSetDao.updateMultilangset(changeParams);
			// Evicted after each update, so the next cached read for that language reloads the new
			// value.
			wfpMultilangSetCache.delMultilangsetCache(tablefield, langid + "", user.getTenantKey(), target_id + "");
		}
		// The input-text language id gets the same update and eviction outside the loop, so it is
		// written even when no language is active.
		WfpMultiLangSetEntity changeParams = new WfpMultiLangSetEntity();
		changeParams.setUpdateTime(DateTimeUtil.getCurrentDate());
		changeParams.setModifier(user.getUserId());
		changeParams.setTenantKey(user.getTenantKey());//当前登录人租户
		changeParams.setLangid(WfpMultiLangConstant.INPUT_TEXT_LANGID);
		changeParams.setTablefield(tablefield);
		changeParams.setFieldvalue(inputValue);
		changeParams.setTargetId(DataTransUtil.getLongValue(target_id));
		WfpMultiLangTableUtil.setEntityMultiLangTable(changeParams);
		wfpMultilangSetDao.updateMultilangset(changeParams);
		wfpMultilangSetCache.delMultilangsetCache(tablefield, WfpMultiLangConstant.INPUT_TEXT_LANGID + "", user.getTenantKey(), target_id + "");
		// Returns true once every update has run; nothing here reports how many rows changed.
		return true;
	}
}
