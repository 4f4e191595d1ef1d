/*
 * Exposes the second verify settings as a form, a stored entity and a save operation, each run as
 * a command through the inherited commandExecutor. The form and save methods take no user
 * parameter and pass the user already in scope on the instance. getSecondVerifySetInfo instead
 * uses the user it is given, whose parameter shadows that one.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.applyset.cmd.secondverify.GetSecondVerifySetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.secondverify.GetSecondVerifySetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.secondverify.SaveSecondVerifySetCmd;
import com.zalmevel.workflow.engine.applyset.service.SecondVerifySetService;

import java.util.Map;

public class SecondVerifySetServiceImpl extends WeaService implements SecondVerifySetService {
    @Override
    public Map<String, WeaForm> getSecondVerifySetForm() {
        return commandExecutor.execute(new GetSecondVerifySetFormCmd(user));
    }

    @Override
    public Map<String, Object> saveSecondVerifySet(WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity) {
        return commandExecutor.execute(new SaveSecondVerifySetCmd(wfpApplySecondVerifySetEntity,user));
    }

    @Override
    public WfpApplySecondVerifySetEntity getSecondVerifySetInfo(WeaUser user) {
        return commandExecutor.execute(new GetSecondVerifySetInfoCmd(user));
    }

}
