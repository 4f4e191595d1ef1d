/*
 * Implements the flow page configuration REST interface with three tab lookups, keyed by workflow
 * id and either a WeaUser or a user id, and all three return null. No query runs and no state is
 * shared, so the calls can be made in any order and none depends on another.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.path;

import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTabRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.tab.WfpFlowPageEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.tab.dto.WfpFlowPageDto;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpFlowPageConfigRest;

import java.util.List;

public class WfpFlowPageConfigDefImplRest implements WfpFlowPageConfigRest {
    /**
     * The WeaUser argument is never read, so a null user gives the same null result.
     */
    @Override
    public List<WfpFlowPageEntity> getAllFlowPageTabs(long workflowId, WeaUser user) {
        return null;
    }

    @Override
    public List<WfpFlowPageDto> getFlowPageDtoTabs(long workflowId, WeaUser user) {
        return null;
    }

    @Override
    public List<WfpFlowPageTabRpcDTO> getFlowPageTabInfo(long workflowId, long userId) {
        return null;
    }
}
