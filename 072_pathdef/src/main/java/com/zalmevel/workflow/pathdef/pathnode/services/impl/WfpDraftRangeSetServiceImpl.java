/*
 * Cross-module service that answers receiver-range queries for the draft opinion widget by running
 * commands through the inherited commandExecutor. getIsOpen passes the range keys and user
 * straight to one command. getDraftRange first loads the widget's settings entity. It then picks
 * its clear-copy id or its agent-record id by scene code, and fetches the range for that id only
 * when the id is positive.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.cmd.draftopinion.getRangeSetIdCmd;
import com.zalmevel.workflow.pathdef.api.crossmodule.WfpDraftRangeSetService;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetReceiverIsOpenCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.receiver.GetReceiverRangeRpcmd;
import com.zalmevel.workflow.pathdef.pathnode.services.ReceiverRangeService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean named WfpDraftRangeSetService, so lookups by that name resolve to
 * this class.
 */
@Service("WfpDraftRangeSetService")
public class WfpDraftRangeSetServiceImpl extends WeaService implements WfpDraftRangeSetService {

    /**
     * Obtains ReceiverRangeServiceImpl through ServiceUtil for the user OrgUtil reports as
     * current, and casts it to the ReceiverRangeService interface.
     */
    public ReceiverRangeService getService() {
        return (ReceiverRangeService) ServiceUtil.getService(ReceiverRangeServiceImpl.class, OrgUtil.getCurrentUser());
    }


    /**
     * 是否设置接口
     * @param receiverRangeKeys
     * @return
     */
    @Override
    public Map<String, Object>  getIsOpen(List<Long> receiverRangeKeys, WeaUser user){
        return commandExecutor.execute(new GetReceiverIsOpenCmd(receiverRangeKeys,user));
    }

    /**
     * 获取范围设置接口
     * @param workflowId
     * @return
     */
    @Override
    public WfpReceiverRangeRpcDto getDraftRange(long workflowId, long widgetId, int scene, WeaUser user){
        // The value -1 marks no id, and it stays -1 when the widget entity is null.
        long commonId = -1;
        WfpDraftOpinionWidgetEntity wfpDraftOpinionWidgetEntity = commandExecutor.execute(new getRangeSetIdCmd(workflowId, widgetId, user));

        if(wfpDraftOpinionWidgetEntity != null){
            ReceiverRangeSceneEnum scesneEnum = null;

            // Only the COPY_CLEAR code selects the clear-copy id; any other scene value, unknown
            // ones included, falls to AGENT_RECORD. For example, if scene equals COPY_CLEAR's code
            // and clearCopyId is 12, range 12 is fetched under COPY_CLEAR.
            if(scene == ReceiverRangeSceneEnum.COPY_CLEAR.getCode()){
                commonId = wfpDraftOpinionWidgetEntity.getClearCopyId();
                scesneEnum = ReceiverRangeSceneEnum.COPY_CLEAR;
            }else{
                commonId = wfpDraftOpinionWidgetEntity.getAgentRecordId();
                scesneEnum = ReceiverRangeSceneEnum.AGENT_RECORD;
            }

            // Ids of zero or below are treated as unset; the command's second argument is fixed at
            // -1L.
            if(commonId>0){
                return commandExecutor.execute(new GetReceiverRangeRpcmd(workflowId, -1L, scesneEnum, user, commonId));
            }
        }

        // Null when the widget has no settings entity or the chosen id is not positive, so callers
        // must handle a null DTO.
        return null;
    }
}
