/*
 * Builds the RequestListButtonConfigEntity for each kind of request list by running one button
 * command per method through commandExecutor, with the caller's params map and the current user
 * supplied by WeaService. No method inspects or alters params or the result; the view is chosen
 * only by which method the caller invokes. The request list and mobile variants also pass a
 * subordinateId, which is forwarded as a Long unchanged, null included.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonConfigEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.listbutton.GetBatchPrintListButtonCmd;
import com.zalmevel.workflow.list.cmd.listbutton.GetBatchToDocListButtonCmd;
import com.zalmevel.workflow.list.cmd.listbutton.GetMobileListButtonCmd;
import com.zalmevel.workflow.list.cmd.listbutton.GetMonitorListButtonCmd;
import com.zalmevel.workflow.list.cmd.listbutton.GetRecycleListButtonCmd;
import com.zalmevel.workflow.list.cmd.listbutton.GetRequestListButtonCmd;
import com.zalmevel.workflow.list.cmd.listbutton.GetSmartProcessListButtonCmd;
import com.zalmevel.workflow.list.services.RequestListButtonService;

import java.util.Map;

public class RequestListButtonServiceImpl extends WeaService implements RequestListButtonService {

    /**
     * The constructor order here is params, user, subordinateId, the same order
     * GetMobileListButtonCmd is given below.
     */
    @Override
    public RequestListButtonConfigEntity getRequestListButton(Map<String, Object> params, Long subordinateId) {
        return commandExecutor.execute(new GetRequestListButtonCmd(params, user, subordinateId));
    }

    @Override
    public RequestListButtonConfigEntity getRecycleListButton(Map<String, Object> params) {
        return commandExecutor.execute(new GetRecycleListButtonCmd(params, user));
    }

    @Override
    public RequestListButtonConfigEntity getMonitorListButton(Map<String, Object> params) {
        return commandExecutor.execute(new GetMonitorListButtonCmd(params, user));
    }

    /**
     * The batch print, batch-to-doc and smart-process buttons take only params and user, like the
     * recycle and monitor buttons.
     */
    @Override
    public RequestListButtonConfigEntity getBatchPrintListButton(Map<String, Object> params) {
        return commandExecutor.execute(new GetBatchPrintListButtonCmd(params, user));
    }

    @Override
    public RequestListButtonConfigEntity getBatchToDocListButton(Map<String, Object> params) {
        return commandExecutor.execute(new GetBatchToDocListButtonCmd(params, user));
    }

    @Override
    public RequestListButtonConfigEntity getSmartProcessListButton(Map<String, Object> params) {
        return commandExecutor.execute(new GetSmartProcessListButtonCmd(params, user));
    }

    @Override
    public RequestListButtonConfigEntity getMobileListButton(Map<String, Object> params, Long subordinateId) {
        return commandExecutor.execute(new GetMobileListButtonCmd(params, user, subordinateId));
    }
}
