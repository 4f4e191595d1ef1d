/*
 * For each given workflow id, loads the smart count settings stored under the user's tenant, asks
 * the remote count service to clear them, and then runs DeleteSmartCountSetSetCmd to delete the
 * same records locally. The ids pass from the DAO list to the remote call as Longs, and to the
 * delete command as one comma-joined string under the "countSetIds" key. A failed remote clear is
 * only logged, so local deletion still goes ahead. The command returns true whatever happened.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.hrm.util.StringUtils;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.smartprocess.WfcSmartCountRest;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartCountSetDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除命令
 *
 */
public class CleanSmartCountCmd extends PubConformanceCmd<Boolean> {
    Logger logger = LoggerFactory.getLogger(CleanSmartCountCmd.class);

    private List<Long> workflowIds;

    private WeaUser user;

    @Autowired
    WfpSmartCountSetDao wfpSmartCountDao;

    /**
     * Remote count service in the "workflow_engine" group. It is called before the local delete
     * for each workflow that has settings.
     */
    @RpcReference(group = "workflow_engine")
    private WfcSmartCountRest wfcSmartCountRest;
    /**
     * 构造函数
     *
     * @param workflowIds 请求参数
     * @param user        当前登录用户
     */
    public CleanSmartCountCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

	@Override
	public Boolean execute(CommandContext commandContext) {
        // The tenant key is resolved once from the user and scopes every DAO lookup in the loop.
        String tenantKey = getTenantKey(user);
        // Each workflow is handled on its own. A workflow whose setting list is null or empty gets
        // no remote call and no delete command.
        for (Long workflowId : workflowIds) {
            List<WfpSmartCountSet> wfpSmartCountSetList = wfpSmartCountDao.getSmartCountSetListByWorkflowId(workflowId, tenantKey);
            if (wfpSmartCountSetList != null && wfpSmartCountSetList.size() > 0) {
                List<Long> countIds = wfpSmartCountSetList.stream().map(WfpSmartCountSet::getId).collect(Collectors.toList());
                // Any exception from the remote clear is caught and logged. The local delete below
                // still runs, so the two sides can end up out of step.
                try {
                    wfcSmartCountRest.clearSmartCountSet(countIds, user);
                } catch (Exception e) {
                    logger.error("CleanSmartCountCmd", e);
                }
                // Ids are turned into strings so they can be joined. For example, ids 11 and 12
                // become "11,12", which DeleteSmartCountSetSetCmd splits and parses back into
                // Longs.
                List<String> countSetIds = countIds.stream().map(id -> DataTransUtil.null2String(id)).collect(Collectors.toList());
                Map<String, Object> params = new HashMap<>();
                params.put("countSetIds", StringUtils.join(countSetIds, ","));
                // The delete runs as a separate command through CommandExecutorUtil, once per
                // workflow that has settings.
                CommandExecutorUtil.execute(new DeleteSmartCountSetSetCmd(params, user));
            }
        }
		return true;
	}
}
