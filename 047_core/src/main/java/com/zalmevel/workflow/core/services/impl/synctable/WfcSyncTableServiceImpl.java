/*
 * Synchronises a workflow request's base record for a workflow event in two steps. One command
 * gathers the sync data and a second sends it as a message. The boolean returned reports the
 * outcome of that send.
 */
package com.zalmevel.workflow.core.services.impl.synctable;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.dto.synctable.SyncTableDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.synctable.requestbase.GetRequestBaseSyncDataCmd;
import com.zalmevel.workflow.core.cmd.synctable.requestbase.SendSyncTableMsgCmd;
import com.zalmevel.workflow.core.services.synctable.WfcSyncTableService;

import java.util.Map;

public class WfcSyncTableServiceImpl extends WeaService implements WfcSyncTableService {


    @Override
    public boolean syncRequestBaseTable(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        // The command gets the user inherited from WeaService, so the sync data is gathered for
        // the current user.
        SyncTableDto syncTableDto = commandExecutor.execute(new GetRequestBaseSyncDataCmd(eventType, requestEntity, customPropertiesMap, user));
        // With no data to sync, no message is sent and the call reports false.
        if (syncTableDto == null) {
            return false;
        }
        Boolean result = commandExecutor.execute(new SendSyncTableMsgCmd(syncTableDto));
        return result;
    }
}
