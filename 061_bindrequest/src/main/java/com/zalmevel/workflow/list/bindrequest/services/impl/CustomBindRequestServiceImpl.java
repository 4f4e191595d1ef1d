/*
 * Exposes bind-request add, remove, update and query operations by wrapping each call's arguments
 * in a command object and handing it to the inherited commandExecutor, returning the command's
 * result unchanged. Every command also receives the inherited user field along with the caller's
 * tenant key, so the service keeps no state of its own beyond what its base class supplies.
 */
package com.zalmevel.workflow.list.bindrequest.services.impl;

import com.zalmevel.workflow.common.dto.list.bindrequest.CustomBindRequestQueryDto;
import com.zalmevel.workflow.common.entity.list.bindrequest.CustomBindRequestEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.bindrequest.cmd.AddBindRequestCmd;
import com.zalmevel.workflow.list.bindrequest.cmd.QueryBindRequestCmd;
import com.zalmevel.workflow.list.bindrequest.cmd.RemoveBindRequestCmd;
import com.zalmevel.workflow.list.bindrequest.cmd.UpdateBindRequestCmd;
import com.zalmevel.workflow.list.bindrequest.services.CustomBindRequestService;

import java.util.Collections;
import java.util.List;

public class CustomBindRequestServiceImpl extends WeaService implements CustomBindRequestService {

    /**
     * Wraps the single entity in an immutable one-element list so it goes through the same add
     * command as the batch method.
     */
    @Override
    public boolean bindRequest(CustomBindRequestEntity bindRequestEntity, String tenantKey) {
        return commandExecutor.execute(new AddBindRequestCmd(Collections.singletonList(bindRequestEntity),tenantKey,user));
    }

    @Override
    public boolean batchBindRequest(List<CustomBindRequestEntity> bindRequestList, String tenantKey) {
        return commandExecutor.execute(new AddBindRequestCmd(bindRequestList,tenantKey,user));
    }

    /**
     * Passes 0L in the target-id slot, since this overload takes no target id.
     */
    @Override
    public boolean removeBind(long requestId, int bindKey, String tenantKey) {
        return commandExecutor.execute(new RemoveBindRequestCmd(requestId,0L,bindKey,tenantKey,user));
    }

    @Override
    public boolean removeBind(long requestId, long targetId, int bindKey, String tenantKey) {
        return commandExecutor.execute(new RemoveBindRequestCmd(requestId,targetId,bindKey,tenantKey,user));
    }

    /**
     * Passes 0L for the request id; removeBindByTargetId below also passes 0 for the bind key.
     */
    @Override
    public boolean removeBindByTargetIdAndKey(long targetId, int bindKey, String tenantKey) {
        return commandExecutor.execute(new RemoveBindRequestCmd(0L,targetId,bindKey,tenantKey,user));
    }

    @Override
    public boolean removeBindByTargetId(long targetId, String tenantKey) {
        return commandExecutor.execute(new RemoveBindRequestCmd(0L,targetId,0,tenantKey,user));
    }

    /**
     * Passes null as the old bind value; the five-argument overload below forwards a
     * caller-supplied one instead.
     */
    @Override
    public boolean updateBindRequest(long requestId, int bindKey, String newBindValue, String tenantKey) {
        return commandExecutor.execute(new UpdateBindRequestCmd(requestId,bindKey,null,newBindValue,tenantKey,user));
    }

    @Override
    public boolean updateBindRequest(long requestId, int bindKey, String oldBindValue, String newBindValue, String tenantKey) {
        return commandExecutor.execute(new UpdateBindRequestCmd(requestId,bindKey,oldBindValue,newBindValue,tenantKey,user));
    }

    @Override
    public List<CustomBindRequestEntity> getBindRequest(CustomBindRequestQueryDto bindRequestQueryDto,String tenantKey) {
        return commandExecutor.execute(new QueryBindRequestCmd(bindRequestQueryDto,tenantKey,user));
    }
}
