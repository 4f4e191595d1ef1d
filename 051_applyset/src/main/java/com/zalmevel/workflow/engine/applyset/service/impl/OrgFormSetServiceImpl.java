/*
 * Serves the organisation format settings through commands that act for OrgUtil.getCurrentUser(),
 * except getOrgFormatSetInfo, which uses the user passed in. Building the form first loads the
 * stored settings through getOrgFormatSetInfo and then hands them to the form command.
 */
package com.zalmevel.workflow.engine.applyset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.cmd.orgformat.GetOrgFormatSetFormCmd;
import com.zalmevel.workflow.engine.applyset.cmd.orgformat.GetOrgFormatSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.cmd.orgformat.SaveOrgFormatSetCmd;
import com.zalmevel.workflow.engine.applyset.service.OrgFormatSetService;

import java.util.Map;

public class OrgFormSetServiceImpl extends WeaService implements OrgFormatSetService {
    @Override
    public Map<String, WeaForm> getOrgFormatSetForm() {
        // The current user is fetched separately for the load and for the form command, so OrgUtil
        // is asked twice.
        WfpOrgFormatSetEntity  wfpOrgFormatSetEntity = getOrgFormatSetInfo(OrgUtil.getCurrentUser());
        return commandExecutor.execute(new GetOrgFormatSetFormCmd(wfpOrgFormatSetEntity,OrgUtil.getCurrentUser()));
    }

    @Override
    public Map<String, Object> saveOrgFormatSet(WfpOrgFormatSetEntity wfpOrgFormatSetEntity) {
        return commandExecutor.execute(new SaveOrgFormatSetCmd(wfpOrgFormatSetEntity,OrgUtil.getCurrentUser()));
    }

    @Override
    public WfpOrgFormatSetEntity getOrgFormatSetInfo(WeaUser user) {
        return commandExecutor.execute(new GetOrgFormatSetInfoCmd(user));
    }
}
