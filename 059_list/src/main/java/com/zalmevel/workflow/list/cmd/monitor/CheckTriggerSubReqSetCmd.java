/*
 * Decides whether the request in requestForm has at least one intervention sub-workflow setting
 * that would fire for its nodes. It first builds the set of current node ids, taking the form's
 * interveneNodeId list when it has entries and otherwise asking core4ListRest for the request's
 * current nodes. It then passes that set to subWfSetRest, together with the workflow id and the
 * form's target node. The result is true only when that call returns a non-empty data list. The
 * constructor must supply requestForm and user before execute runs, since execute reads both.
 */
package com.zalmevel.workflow.list.cmd.monitor;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.core4list.WfCore4ListRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeSignConfigRest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * check当前请求的流程是否配置了干预触发子流程
 *
 */
public class CheckTriggerSubReqSetCmd extends AbstractCommand<Boolean> {

    /**
     * Supplies the request id, workflow id, target node id and any preselected intervention nodes
     * read by execute.
     */
    private RequestFormEntity requestForm;

    @RpcReference(group = "workflow_engine", timeout = 20000)
    WfCore4ListRest core4ListRest;

    @RpcReference(group = "workflow_engine")
    private WfpNodeSignConfigRest wfpNodeSignConfigRest;

    @RpcReference(group = "workflow_engine")
    private SubWfSetRest subWfSetRest;

    public CheckTriggerSubReqSetCmd(RequestFormEntity requestForm, WeaUser user) {
        this.requestForm = requestForm;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        List<Long> interveneNodeId = requestForm.getInterveneNodeId();
        Set<Long> currentNodeIds = new HashSet<>();
        // Preselected intervention nodes take priority; the remote lookup runs only when the list
        // is null or empty.
        if (CollectionUtils.isEmpty(interveneNodeId)) {
            List<WfpNodeBaseEntity> currentNodeList = new ArrayList<>();
            // The lookup is made for a single request id, so the returned map is keyed by that id
            // and is read back below with the same key.
            Map<Long, List<WfpNodeBaseEntity>> currentNodeInfoMap = this.core4ListRest.getCurrentNodeInfo(Collections.singletonList(requestForm.getRequestid()), false, this.user.getUserId());
            if (!CollectionUtils.isEmpty(currentNodeInfoMap)) {
                // If the map is empty, or has no entry or a null entry for this request,
                // currentNodeList stays empty, so an empty node set is sent on.
                currentNodeList = Optional.ofNullable(currentNodeInfoMap.get(requestForm.getRequestid())).orElse(currentNodeList);
            }
            // Collecting into a set collapses nodes that share an id.
            currentNodeIds = currentNodeList.stream().map(WfpNodeBaseEntity::getId).collect(Collectors.toSet());
        } else {
            // Duplicate ids collapse here too, for example [5, 5, 7] becomes {5, 7}.
            currentNodeIds.addAll(interveneNodeId);
        }
        // The target node id is converted with DataTransUtil.getLongValue and wrapped in a
        // one-element set.
        WeaResult<List<SubWfSetEntity>> executeSubWfSet = subWfSetRest.getInterveneExecuteSubWfSet(requestForm.getWorkFlowId(), currentNodeIds, Collections.singleton(DataTransUtil.getLongValue(requestForm.getNodeId())), this.user);
        // A null result, or a result whose data is null or empty, gives false.
        return executeSubWfSet != null && !CollectionUtils.isEmpty(executeSubWfSet.getData());
    }
}
