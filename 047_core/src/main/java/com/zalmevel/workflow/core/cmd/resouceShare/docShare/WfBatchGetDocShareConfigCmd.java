/*
 * Loads doc-share configs for a batch of requests in one remote call and indexes them by workflow
 * id. Requests that belong to the same workflow cause only one lookup.
 */
package com.zalmevel.workflow.core.cmd.resouceShare.docShare;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.docshare.WfpDocShareConfigRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class WfBatchGetDocShareConfigCmd extends AbstractCommand<Map<Long, WfpDocShareConfigEntity>> {

    @RpcReference(group = "workflow_engine")
    private WfpDocShareConfigRest wfpDocShareConfigRest;

    private List<RequestBaseInfoEntity> requestBaseInfoEntityList;

    public WfBatchGetDocShareConfigCmd(List<RequestBaseInfoEntity> requestBaseInfoEntityList, WeaUser user) {
        this.requestBaseInfoEntityList = requestBaseInfoEntityList;
        this.user = user;
    }

    @Override
    public Map<Long, WfpDocShareConfigEntity> execute(CommandContext commandContext) {

        // Workflow ids pass through a set, so duplicates are dropped before the call. Three
        // requests on workflows 5, 5 and 8 send only [5, 8], in no fixed order.
        List<Long> workflowIds = new ArrayList<>(requestBaseInfoEntityList.stream().map(RequestBaseInfoEntity::getWorkflowId).collect(Collectors.toSet()));

        // If the service returns two configs for one workflow id, the merge function keeps the
        // first one. Workflows with no config are absent from the map rather than mapped to null.
        return wfpDocShareConfigRest.batchGetDocShareConfig(workflowIds, user.getUserId()).
                stream().collect(Collectors.toMap(WfpDocShareConfigEntity::getWorkflowId, wfpDocShareConfigEntity -> wfpDocShareConfigEntity, (k1, k2) -> k1));

    }
}
