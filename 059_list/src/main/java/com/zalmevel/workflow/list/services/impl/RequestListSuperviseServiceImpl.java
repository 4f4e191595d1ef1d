/*
 * Rebuilds supervision data for workflow requests and answers questions about it. rebuildSupervise
 * records the rebuild count in a shared cache under two keys scoped by tenant and workflow, starts
 * the work on a background pool and returns without waiting. Other methods read the build process
 * and the rebuild total through commands. Per-request recalculation loads the workflow's supervise
 * settings before it builds its command.
 */
package com.zalmevel.workflow.list.services.impl;

import com.alibaba.ttl.TtlCallable;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.dto.supervise.SupervisePermissionReqDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.list.SimpleKVStringEntity;
import com.zalmevel.workflow.common.entity.list.supervise.RequestSuperviseRebuildEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpExtendOperatorSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.cmd.supervise.ReqListGetSupervisePermissionCmd;
import com.zalmevel.workflow.list.cmd.supervise.RequestListSuperviseProcessCmd;
import com.zalmevel.workflow.list.cmd.supervise.RequestSuperviseCalByReqIdCmd;
import com.zalmevel.workflow.list.cmd.supervise.RequestSuperviseRebuildTotalCmd;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.job.supervise.CalSuperviseThread;
import com.zalmevel.workflow.list.services.RequestListSuperviseService;
import com.zalmevel.workflow.list.util.supervise.SuperviseThreadPoolUtil;
import com.zalmevel.workflow.list.util.supervise.SuperviseUtil;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class RequestListSuperviseServiceImpl extends WeaService implements RequestListSuperviseService {
    @Resource
    private RequestSuperviseListDao superviseListDao;
    /**
     * Holds the rebuild counters that rebuildSupervise writes and then reads back, keyed by module
     * name and by a cache key built from tenant and workflow id.
     */
    @Resource
    private BaseCache baseCache;

    @Override
    public Integer rebuildSupervise(Long workflowId) {
        int rebuildTotal = SuperviseUtil.getRebuildTotal(workflowId, user);
        baseCache.set(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(), workflowId), rebuildTotal, 2 * 3600);
        // The second entry repeats the same total under the first key with ":all" appended, and
        // both entries use an expiry argument of 2 * 3600 = 7200.
        baseCache.set(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(), workflowId) + ":all", rebuildTotal, 2 * 3600);

        List<WfpExtendOperatorSetEntity> superviseSetting = SuperviseUtil.getSuperviseSetting(workflowId, user);

        // TtlCallable carries the caller's TransmittableThreadLocal values into the pool thread,
        // and submit returns without waiting for the task to finish.
        SuperviseThreadPoolUtil.getInstance().submit(TtlCallable.get(new CalSuperviseThread(superviseSetting, user, workflowId, rebuildTotal, ModuleUtil.getModuleType())));
        // The count is read back from the cache instead of returning rebuildTotal, so it reflects
        // the entry at this moment while the task runs. A missing entry becomes the string "null",
        // on which Integer.valueOf throws NumberFormatException.
        Integer ready = Integer.valueOf(String.valueOf(baseCache.get(ModuleUtil.getModuleName(), SuperviseUtil.getCacheKey(user.getTenantKey(), workflowId))));
        return ready;
    }

    @Override
    public Map<String, Object> getBuildProcess(Long workflowId) {
        return commandExecutor.execute(new RequestListSuperviseProcessCmd(workflowId, user));
    }

    @Override
    public SimpleKVStringEntity getRebuildSuperviseTotal(Long workflowId) {
        return commandExecutor.execute(new RequestSuperviseRebuildTotalCmd(workflowId, user));
    }

    @Override
    public boolean reCalSuperviseByRequestId(WorkflowRequestEntityInterface requestEntity) {
        // Settings are loaded by the request's workflow id first and passed in, so the command
        // works from this workflow's supervise configuration.
        List<WfpExtendOperatorSetEntity> superviseSetting = SuperviseUtil.getSuperviseSetting(requestEntity.getWorkflowId(), user);
        return commandExecutor.execute(new RequestSuperviseCalByReqIdCmd(requestEntity, user, superviseSetting));
    }

    @Override
    public boolean reCalSuperviseByRequestId(RequestSuperviseRebuildEntity superviseRebuildEntity) {
        List<WfpExtendOperatorSetEntity> superviseSetting = SuperviseUtil.getSuperviseSetting(superviseRebuildEntity.getWorkflowId(), user);
        return commandExecutor.execute(new RequestSuperviseCalByReqIdCmd(superviseRebuildEntity, user, superviseSetting));
    }

    @Override
    public Map<Long, Boolean> getSupervisePermission(SupervisePermissionReqDto reqDto) {
        // Unlike the other commands here, this one is built from the DTO alone, without the
        // inherited user.
        return commandExecutor.execute(new ReqListGetSupervisePermissionCmd(reqDto));
    }

}
