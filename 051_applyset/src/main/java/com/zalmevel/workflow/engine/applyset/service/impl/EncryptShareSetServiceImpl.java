/*
 * Updates the encrypt-share flag, which is stored in the second-verify settings. It loads the
 * current second-verify entity and passes it, with the new flag, to UpdateEncryptShareCmd. Both
 * commands run for the user given by the caller, not the inherited one.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.secondverify.GetSecondVerifySetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.secondverify.UpdateEncryptShareCmd;
import com.zalmevel.workflow.engine.applyset.service.EncryptShareSetService;

public class EncryptShareSetServiceImpl extends WeaService implements EncryptShareSetService{

	@Override
	public boolean updateEncryptShareSet(boolean encryptShare, WeaUser user) {
		WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity = commandExecutor.execute(new GetSecondVerifySetInfoCmd(user));
		return commandExecutor.execute(new UpdateEncryptShareCmd(encryptShare,wfpApplySecondVerifySetEntity,user));
	}

}
