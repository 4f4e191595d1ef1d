/*
 * Fetches the custom level detail list for the command's user through a single RPC call and
 * returns it as received.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.dto.level.WfpLevelDetailPageRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpCustomLevelRest;

import java.util.List;

public class GetCustomLevelListCmd extends AbstractCommand<List<WfpLevelDetailPageRpcDto>> {

    @RpcReference(group = "workflow_engine")
    private WfpCustomLevelRest wfpCustomLevelRest;

    public GetCustomLevelListCmd(WeaUser user){
        this.user = user;
    }

    @Override
    public List<WfpLevelDetailPageRpcDto> execute(CommandContext commandContext) {
        // user is dereferenced directly, so the command must be built with a non-null user; there
        // is no current-user fallback here.
        return wfpCustomLevelRest.getCustomLevelDetailPageList(user.getUserId());
    }
}
