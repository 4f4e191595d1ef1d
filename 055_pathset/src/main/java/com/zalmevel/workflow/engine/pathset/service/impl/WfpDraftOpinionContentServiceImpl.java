/*
 * Reads and saves the draft-opinion content settings. Each call builds one command with the
 * inherited user field and returns whatever the inherited commandExecutor produces.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDraftOpinionContentCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.SaveDraftOpinionContentCmd;
import com.zalmevel.workflow.engine.pathset.service.WfpDraftOpinionContentService;

import java.util.Map;

public class WfpDraftOpinionContentServiceImpl extends WeaService implements WfpDraftOpinionContentService {

    /**
     * 获取意见草稿内容内容配置
     *
     * @param workflowId
     * @return
     */
    @Override
    public Map<String, Object> getOpinionContent(long workflowId) {
        return commandExecutor.execute(new GetDraftOpinionContentCmd(workflowId, user));
    }


    /**
     * 保存意见草稿内容
     *
     * @param request
     * @return
     */
    @Override
    public Map<String, Object> saveOpinionContent(Map<String, Object> request) {
        // The request map goes to the save command as it is; this method neither checks nor adds
        // any keys.
        return commandExecutor.execute(new SaveDraftOpinionContentCmd(request, user));
    }
}
