/*
 * Checks whether the sign-style timeout configuration sent for the "all_teams" scope differs from
 * the default for its client type, returning true if it does. It reads the default template id for
 * the client type. When the entity's template id differs from that default, it returns true at
 * once. When the ids match, SignStyleTConfigUtil decides whether the settings of the default
 * itself were changed.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleTConfigEntity;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignStyleTConfigUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class CheckSignStyleHasChangedCmd extends AbstractCommonCommand<Boolean> {

	private WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity;
	private int clientType;
	@Autowired
	private SignStyleTConfigDao signStyleTConfigDao;
	@Autowired
	private SignStyleTConfigUtil signStyleTConfigUtil;
	
	public CheckSignStyleHasChangedCmd (WfpSignStyleTConfigEntity wfpSignStyleTConfigEntity, int clientType,  WeaUser user) {
		this.wfpSignStyleTConfigEntity = wfpSignStyleTConfigEntity;
		this.clientType = clientType;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		int defaultId = 0;
		// Only clientType 0 reads template list 0; any other value, such as 1 or 2, reads list 1.
		if (clientType == 0) {
			List<Integer> pcTemplateIds = signStyleTConfigDao.getTemplateIdList(0, "all_teams");
			// The first id in the list is taken as the default; a null or empty list gives -1, so
			// the check below returns true unless the entity's template id is also -1.
			defaultId = null != pcTemplateIds && pcTemplateIds.size() > 0 ? pcTemplateIds.get(0) : -1;
		} else {
			List<Integer> mobileTemplateIds = signStyleTConfigDao.getTemplateIdList(1, "all_teams");
			defaultId = null != mobileTemplateIds && mobileTemplateIds.size() > 0 ? mobileTemplateIds.get(0) : -1;
		}
		//所有团队的系统配置不是默认值
		if (wfpSignStyleTConfigEntity.getTemplateId() != defaultId) {
			return true;
		} else {
			//判断是否所有团队的系统配置的默认值有修改过
			return signStyleTConfigUtil.isHasChangeDefault (wfpSignStyleTConfigEntity, clientType);
		}
	}

}
