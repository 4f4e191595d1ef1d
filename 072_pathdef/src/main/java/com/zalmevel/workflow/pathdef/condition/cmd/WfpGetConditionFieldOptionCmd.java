/*
 * Builds the list of selectable options for a condition field. A positive field id is a real form
 * field, and its options come from the form util. A non-positive id stands for a system variable,
 * and only the request-level variable is handled: each entry of the custom level list becomes one
 * option. Any other variable gives an empty list. On an exception the error is logged and the
 * options collected so far are returned. A null result from the form util becomes an empty list.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.applyset.service.impl.level.CustomLevelServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetConditionFieldOptionCmd extends AbstractCommonCommand<List<WfFieldOptionEntity>> {
	private static Logger log = LoggerFactory.getLogger(WfpGetConditionFieldOptionCmd.class);
	private Map<String, Object> params = new HashMap<String, Object>();
	private WeaUser user;
	private long fieldId;
	private long userId;

	@Autowired WfpConditionFormUtil wfpFormUtil;

	public WfpGetConditionFieldOptionCmd(long fieldId, WeaUser user, Map<String, Object> params){
		this.fieldId=fieldId;
		this.user=user;
		// The user id is read once at construction, so user must be non-null here.
		this.userId=user.getUserId();
		this.params=params;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<WfFieldOptionEntity> execute(CommandContext commandContext) {
		List<WfFieldOptionEntity> options = new ArrayList<WfFieldOptionEntity>();
		try {
			// The sign of fieldId separates form fields from system variables.
			if (fieldId >0 ) {
				options = wfpFormUtil.getFieldOptions(fieldId, userId, params);
			}else{
				// System variables are matched by the type code of REQUEST_LEVEL.
				if (fieldId == ConditionSystemVariable.REQUEST_LEVEL.getType()) {
					CustomLevelServiceImpl customLevelService = ServiceUtil.getService(CustomLevelServiceImpl.class, user);
					// The "datas" entry of the level list is read as a list of maps, one per
					// level.
					List<Map<String, Object>> datas = (List<Map<String, Object>>) customLevelService.getLevelList().get("datas");
					for(Map<String, Object> data:datas){
						WfFieldOptionEntity option = new WfFieldOptionEntity();
						// The option id is the level's "code".
						int id=DataTransUtil.getIntValue(data.get("code"));
						String customName=DataTransUtil.null2String(data.get("customName"));
						String defaultName=DataTransUtil.null2String(data.get("defaultName"));
						option.setId(id);
						// The custom name is preferred; for example, a customName of "" with a
						// defaultName of "High" gives the name "High".
						option.setName("".equals(customName)?defaultName:customName);
						options.add(option);
					}
				}
			}
		} catch (Exception e) {
			log.error("err",e);
		}
		// This guard covers a null returned by getFieldOptions, so callers always receive a list.
		if(options!= null)
			return options;
		else
			return new ArrayList<WfFieldOptionEntity>();
	}



}
