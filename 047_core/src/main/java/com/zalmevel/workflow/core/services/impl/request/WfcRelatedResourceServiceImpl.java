/*
 * Bulk-saves related resource records by handing the DTO list and user to one command and
 * returning its boolean result.
 */
package com.zalmevel.workflow.core.services.impl.request;

import com.zalmevel.workflow.common.dto.core.WfcRelatedResourceDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.requestRelated.BatchInsertWfcRelatedResourceCmd;
import com.zalmevel.workflow.core.services.request.WfcRelatedResourceService;

import java.util.List;

public class WfcRelatedResourceServiceImpl extends WeaService implements WfcRelatedResourceService {

    @Override
    public boolean batchInsertWfcRelatedResource(List<WfcRelatedResourceDto> resourceDtos, WeaUser weaUser) {
        // No validation happens here; the list, empty or not, goes to the command as given.
        return commandExecutor.execute(new BatchInsertWfcRelatedResourceCmd(resourceDtos, weaUser));
    }

}
