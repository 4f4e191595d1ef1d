/*
 * Command that reads the stored relate-type code for a relate key and turns it into a
 * WfpRelateFormType.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetReleteFormTypeByRelateKeyCmd extends AbstractCommonCommand<WfpRelateFormType> {
	@Autowired
	private FormRelateDao formRelateDao;
    private long relateKey;


	public GetReleteFormTypeByRelateKeyCmd(long relateKey, WeaUser user) {
		this.user = user;
		this.relateKey = relateKey;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpRelateFormType execute(CommandContext commandContext) {
		// The DAO returns the raw code string, looked up by relate key, tenant and the workflow
		// schema.
		String code = formRelateDao.getRelateFormTypeByRelateKey(relateKey, user.getTenantKey(),ModuleUtil.getWfpSchema());
		// Conversion to the enum is left to WfpRelateFormType.getRelateType, so its handling of a
		// null or unknown code decides the result.
		return WfpRelateFormType.getRelateType(code);
	}

}
