/*
 * Serves flow-page tab data of a path or workflow by two routes. The DTO tab list is built by a
 * command run through the command executor. The tab info list comes from an injected tab service
 * given the resolved user. The injected service is the only field and keeps no per-call state.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTabRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.tab.WfpFlowPageEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.tab.dto.WfpFlowPageDto;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.cmd.flowpage.DoGetFlowPageDtoCmd;
import com.zalmevel.workflow.engine.pathset.service.WfpFlowPageTabService;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpFlowPageConfigRest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowPath_WfpFlowPageConfigRest")
public class WfpFlowPageRestImpl implements WfpFlowPageConfigRest {

    @Autowired
    private WfpFlowPageTabService wfpFlowPageTabService;

    @Override
    public List<WfpFlowPageEntity> getAllFlowPageTabs(long pathId, WeaUser weaUser) {
        return null;
    }
    
    @Override
    public List<WfpFlowPageDto> getFlowPageDtoTabs(long pathId, WeaUser weaUser) {
        // The path id and user travel inside the command, and the executor's result is returned
        // unchanged.
        DoGetFlowPageDtoCmd doGetFlowPageDtoCmd = new DoGetFlowPageDtoCmd(pathId, weaUser);
        return CommandExecutorUtil.execute(doGetFlowPageDtoCmd);
    }

    @Override
    public List<WfpFlowPageTabRpcDTO> getFlowPageTabInfo(long workflowId, long userId) {
        // Unlike the command route, this one takes a user id and resolves it before calling the
        // shared injected service.
        return wfpFlowPageTabService.getFlowPageTabInfo(workflowId, OrgUtil.getUser(userId));
    }
}
