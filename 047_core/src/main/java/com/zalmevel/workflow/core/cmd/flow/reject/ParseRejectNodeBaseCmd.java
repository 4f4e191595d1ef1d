/*
 * Turns the reject node ids in the request parameters into node base entities with one batch
 * lookup and appends them to canRejectNodeEntitys. With no ids, runningData is returned unchanged.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;

public class ParseRejectNodeBaseCmd extends AbstractRejectCommonCmd<RejectRunningDataEntity> {

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    public ParseRejectNodeBaseCmd(RejectRunningDataEntity runningData) {
        super(runningData);
    }

    @Override
    public RejectRunningDataEntity execute(CommandContext commandContext) {
        List<Long> rejectNodeIds = runningData.getRequestParam().getRejectNodeIds();

        // Covers both a null list and an empty one.
        if (CollectionUtils.isEmpty(rejectNodeIds)){
            return runningData;
        }

        Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap = wfpNodeRest
                .getNodeBaseListByNodeIds(rejectNodeIds, user);
        // Values are added in the map's key iteration order, which need not match the order of
        // rejectNodeIds. Ids missing from the map add nothing, and existing entries are kept.
        runningData.getCanRejectNodeEntitys().addAll(nodeBaseEntityMap.keySet().stream().map(e->nodeBaseEntityMap.get(e)).collect(Collectors.toList()));
        return runningData;
    }
}
