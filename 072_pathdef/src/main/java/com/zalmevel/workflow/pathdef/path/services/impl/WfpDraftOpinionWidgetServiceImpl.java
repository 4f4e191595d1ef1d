/*
 * Copies a draft-opinion (signature) widget by wrapping the copy request and the inherited user in
 * CopyDraftOpinionWidgetCmd and running it through the inherited commandExecutor; the command's
 * result is returned unchanged.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyDto;
import com.zalmevel.workflow.common.dto.formcomp.WfComponentCopyResultDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.path.cmd.draftopinion.CopyDraftOpinionWidgetCmd;
import com.zalmevel.workflow.pathdef.path.services.WfpDraftOpinionWidgetService;

/**
 * 签字意见组件
 */
public class WfpDraftOpinionWidgetServiceImpl extends WeaService implements WfpDraftOpinionWidgetService {


    @Override
    public WfComponentCopyResultDto copyDraftOpinionWidget(WfComponentCopyDto wfComponentCopyDto) {
        return commandExecutor.execute(new CopyDraftOpinionWidgetCmd(wfComponentCopyDto, user));
    }

}
