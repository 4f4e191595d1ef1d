/*
 * Reads and changes the stop-status setting of workflows. Each method builds one command from its
 * arguments and runs it through the inherited command executor, with no checks of its own. Reads
 * are scoped by tenant key and user, while the change call takes only the workflow ids, a change
 * time, the status flag and the user.
 */
package com.zalmevel.workflow.list.api.rest.impl.listData;
import org.springframework.stereotype.Service;

import com.zalmevel.workflow.common.entity.list.requestlist.WfStopStatusSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.api.rest.listData.WflStopWfSettingRest;
import com.zalmevel.workflow.list.cmd.api.list.listSettings.ChangeStopFlowingWfSettingCmd;
import com.zalmevel.workflow.list.cmd.api.list.listSettings.SelectStopFlowingWfIdCmd;

import java.time.LocalDateTime;
import java.util.List;

@Service("workflowList_WflStopWfSettingRest")
public class WflStopWfSettingRestImpl extends WeaService implements WflStopWfSettingRest {

    @Override
    public List<WfStopStatusSetEntity> selectStopFlowingWfIds(List<Long> workflowIds, String tenantKey, long userId) {
        // Only delegates; the command returns the list of stop-status settings.
        return this.commandExecutor.execute(new SelectStopFlowingWfIdCmd( workflowIds, tenantKey, userId));
    }

    @Override
    public int changeWfStopStatus(List<Long> workflowIds, LocalDateTime changeTime, boolean status, long userId) {
        // The command's result is cast to int before being returned.
        return (int) this.commandExecutor.execute(new ChangeStopFlowingWfSettingCmd( workflowIds,  changeTime,  status,  userId));
    }
}
