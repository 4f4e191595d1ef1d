/*
 * Reads the stop-flowing settings stored for the given workflow ids in one tenant and the current
 * module, and returns the DAO's entities unchanged.
 */
package com.zalmevel.workflow.list.cmd.api.list.listSettings;

import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListWfSettingDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SelectStopFlowingWfIdCmd extends AbstractCommand<List<WfStopStatusSetEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(SelectStopFlowingWfIdCmd.class);
    private final List<Long> workflowIds;
    private final String tenantKey;
    private final long userId;

    @Autowired
    RequestListWfSettingDao wfSettingDao;

    /**
     * 参数为：workflowIds（停发流程ID list），tenantKey，userId
     */
    public SelectStopFlowingWfIdCmd(List<Long> workflowIds, String tenantKey,long userId) {
        this.workflowIds = workflowIds;
        this.tenantKey = tenantKey;
        this.userId = userId;
    }

    @Override
    public List<WfStopStatusSetEntity> execute(CommandContext commandContext) {
        logger.info("WflListStopWfSettingRest.selectStopFlowingWfIdCmd传参:workflowIds:{} ,tenantKey:{} ,Module:{}", workflowIds, tenantKey, ModuleUtil.getModule());
        // The third argument is -1 here, while ChangeStopFlowingWfSettingCmd passes 1 to find
        // workflows that are already stopped. The tenant comes from the caller rather than from a
        // user lookup.
        return wfSettingDao.selectStopFlowingWfIds(workflowIds, tenantKey,-1, ModuleUtil.getModule());
    }
}
