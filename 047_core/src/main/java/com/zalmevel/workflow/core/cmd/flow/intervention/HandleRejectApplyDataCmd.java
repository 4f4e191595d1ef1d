/*
 * Passes reject-apply data for each chosen next node to RejectApplyUtil, but only when the flow
 * type is INTERVENTION. For each next-node entry it passes the request id, the base info of that
 * entry's next node and the user to handRejectApply. It then stamps the flow log's end time and
 * returns true.
 */
package com.zalmevel.workflow.core.cmd.flow.intervention;

import com.zalmevel.workflow.common.constant.core.flow.RequestFlowTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.util.flow.RejectApplyUtil;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *处理驳回申请数据
 *只有干预的时候才需要处理这个数据
 */
public class HandleRejectApplyDataCmd extends RequestFlowCommonCommand<Object> {

    private List<RequestNextNodeInfoEntity> nextNodeInfoList;

    private RequestFlowTypeEnum flowType;

    @Autowired
    private RejectApplyUtil rejectApplyUtil;



    public HandleRejectApplyDataCmd(RequestRuntimeDataEntity runtimeData,List<RequestNextNodeInfoEntity> nextNodeInfoList,RequestFlowTypeEnum flowType) {
        super(runtimeData);
        this.nextNodeInfoList = nextNodeInfoList;
        this.flowType = flowType;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        // Any other flow type skips the handling entirely. For INTERVENTION, a null or empty list
        // also leaves only the end-time stamp.
        if(flowType==RequestFlowTypeEnum.INTERVENTION) {
            if(nextNodeInfoList!=null&& nextNodeInfoList.size()>0){
                for(RequestNextNodeInfoEntity requestNextNodeInfoEntity:nextNodeInfoList){
                    rejectApplyUtil.handRejectApply(runtimeData.getRequestId(), requestNextNodeInfoEntity.getNextNode().getBaseInfo(), user);
                }
            }
        }

        // The end time is set on every path, including non-intervention flows, before returning
        // true.
        flowLog.setEndDate(LocalDateTime.now());
        return true;
    }

}
