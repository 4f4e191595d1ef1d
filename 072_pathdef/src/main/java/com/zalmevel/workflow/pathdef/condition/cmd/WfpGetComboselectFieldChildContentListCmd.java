/*
 * Lists the child fields of a complex (combo-select) field, either as raw field ids or as
 * form-context values registered for the workflow's first related form in the EXPORT_CONDITION
 * scene.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfpGetComboselectFieldChildContentListCmd extends AbstractCommonCommand<List<String>>{
	private static Logger log = LoggerFactory.getLogger(WfpGetComboselectFieldChildContentListCmd.class);
	
	private String fieldId;
	
	private WeaUser user;
	
	private long workflowId;
	
	private boolean needTrans;
	
	/**
	 * needTrans chooses between converted context values (true) and raw child ids (false).
	 */
	public WfpGetComboselectFieldChildContentListCmd(long workflowId, String fieldId, 
			boolean needTrans, WeaUser user) {
		this.workflowId = workflowId;
		this.fieldId = fieldId;
		this.needTrans = needTrans;
		this.user = user;
	}
	
	@Autowired
	WfpConditionFormUtil wfpFormUtil;
	
	@Autowired
	WfpContextUtil wfpContextUtil;
	
	@Autowired
    WfpRelateFormUtil wfpRelateFormUtil;

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<String> execute(CommandContext commandContext) {
		List<String> fieldList = new ArrayList<String>();
		
		// Any failure is logged and rethrown, so a partial list is never returned.
		try {
			// The string fieldId is parsed to a long and used as the complex id whose child form
			// fields are listed.
			List<WfFormFieldEntity> wfFormFieldList = 
	    			wfpFormUtil.listFormFieldByComplexId(DataTransUtil.getLongValue(fieldId), user);
	    	
	    	for(WfFormFieldEntity wfFormField : wfFormFieldList) {
	    		
	    		// This local variable shadows the fieldId field and holds the child's id, not the
	    		// complex field's.
	    		String fieldId = DataTransUtil.null2String(wfFormField.getId());

	    		if (needTrans) {

					// Each child is registered as a form context against the first related form,
					// and null2String turns the returned value into its string form.
					fieldList.add(DataTransUtil.null2String(wfpContextUtil.addFormContext(workflowId,
									wfpRelateFormUtil.getFirstRelateForm(workflowId, user).getId(),
									ContextUsageScene.EXPORT_CONDITION, fieldId, user)));
				} else {

					fieldList.add(fieldId);
				}
	    		
	    	}
		}catch(Exception e) {
			log.error("err", e);
			throw new RuntimeException(e);
		}

		return fieldList;
	}

}
