/*
 * Builds the list of page-title levels for one workflow in the user's tenant and current module,
 * each entry holding an id, a display name and a custom flag. If the first query returns nothing
 * and the tenant key is not an empty string, `execute` initialises levels through
 * `customLevelUtil` and queries again. Each row's name comes from the multi-language lookup and
 * falls back to its `custom_name` column. The entries are returned under the key "datas".
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.util.level.CustomLevelUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
* @ClassName: GetTitleCustomLevelListCmd
* @Description: 获取页面标题自定义层级列表
*/
public class GetTitleCustomLevelListCmd extends AbstractCommonCommand<Map<String,Object>>{
	/**
	 * Set once in the constructor and passed to every level query.
	 */
	private long workflowId;
	
	/**
	 * These collaborators are filled by Spring injection, not by the constructor.
	 */
	@Autowired
	private CustomLevelDao customLevelDao;
	@Autowired
	private CustomLevelUtil customLevelUtil;
	@Autowired
	private WfpMultiLangUtil multiLangUtil;

	
	public GetTitleCustomLevelListCmd(long workflowId,WeaUser user) {
		this.workflowId = workflowId;
		// `user` is inherited from the base command; `execute` reads its tenant key on every
		// query, so it must be non-null.
		this.user = user;
		
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String,Object> result = new HashMap<String,Object>();
		List<Map<String,Object>> titleLevelList = customLevelDao.getTitleLevelList(workflowId,user.getTenantKey(),ModuleUtil.getModule());
		// no levels yet for this tenant: initialise the defaults and reload
		if(titleLevelList.size() == 0 && !"".equals(user.getTenantKey())){
			// Skipped when the tenant key is exactly "", so an empty result stays empty and
			// "datas" is an empty list; a null tenant key does not match "" and still triggers
			// init.
			customLevelUtil.init(user);
			titleLevelList = customLevelDao.getTitleLevelList(workflowId,user.getTenantKey(),ModuleUtil.getModule());
		}
		List<Map<String,Object>> datas = new ArrayList<Map<String,Object>>();
		for(Map<String,Object> item : titleLevelList){
			Map<String,Object> data = new HashMap<String,Object>();
			String levelId = DataTransUtil.null2String(item.get("id"));
			data.put("id", levelId);
			// Translation is keyed by the `wfp_customlevel` table entry and level id for this
			// user; e.g. level "12" with no translation gets the row's `custom_name` as its name.
			String mutiLangValue = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_customlevel, levelId, user);
			if(mutiLangValue == null || "".equals(mutiLangValue)){
				mutiLangValue = DataTransUtil.null2String(item.get("custom_name"));
			} 
			data.put("name",mutiLangValue);
			String is_custom = DataTransUtil.null2String(item.get("is_custom"));
			// An empty flag defaults to "0", so every entry carries an `isCustom` value.
			if("".equals(is_custom)){
				is_custom = "0";
			}
			data.put("isCustom",is_custom);
			datas.add(data);
		}
		// Result shape is {"datas": [{id, name, isCustom}, ...]}, in the order the DAO returned
		// the rows.
		result.put("datas", datas);
		return result;
	}
	
}
