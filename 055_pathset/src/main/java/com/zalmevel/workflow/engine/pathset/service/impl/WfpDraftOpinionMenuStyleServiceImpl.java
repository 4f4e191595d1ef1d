/*
 * Reads and saves the draft-opinion menu layout settings. Each method wraps its arguments and the
 * inherited user field in a command for the inherited commandExecutor and returns its result
 * unchanged. The list query runs the same command class as getOpinionMenuStyleList in
 * WfpDraftOpinionServiceImpl.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionMenuStyleEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDraftOpinionMenuStyleCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.GetDraftOpinionMenuStyleListCmd;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.SaveDraftOpinionMenuStyleCmd;
import com.zalmevel.workflow.engine.pathset.service.WfpDraftOpinionMenuStyleService;

import java.util.List;
import java.util.Map;

public class WfpDraftOpinionMenuStyleServiceImpl extends WeaService implements WfpDraftOpinionMenuStyleService {
    /**
     * 获取意见草稿布局配置
     *
     * @param workflowId
     * @return
     */
    @Override
    public Map<String, Object> getOpinionMenuStyle(long workflowId) {
        return commandExecutor.execute(new GetDraftOpinionMenuStyleCmd(workflowId, user));
    }


    /**
     * 保存意见草稿布局配置
     *
     * @param request
     * @return
     */
    @Override
    public Map<String, Object> saveOpinionMenuStyle(Map<String, Object> request) {
        // The request map is passed on as it is to the save command, and the map that command
        // returns is handed straight back.
        return commandExecutor.execute(new SaveDraftOpinionMenuStyleCmd(request, user));
    }


    /**
     * 获取意见草稿布局配置列表
     *
     * @param workflowId
     * @param userId
     * @return
     */
    @Override
    public List<WfpDraftOpinionMenuStyleEntity> getOpinionMenuStyleList(long workflowId, long userId) {

        // The list is returned exactly as the command builds it, with no filtering or sorting
        // here.
        return commandExecutor.execute(new GetDraftOpinionMenuStyleListCmd(workflowId, user));
    }


}
