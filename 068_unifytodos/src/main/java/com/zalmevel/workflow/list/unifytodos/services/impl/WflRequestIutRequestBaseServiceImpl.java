/*
 * Saves or updates a request's base information by passing the DTO to one command through the
 * inherited executor and returning the entity it produces; the message handler calls this as its
 * second step.
 */
package com.zalmevel.workflow.list.unifytodos.services.impl;

import com.zalmevel.workflow.common.dto.ofs.RequestIutRequestBaseDto;
import com.zalmevel.workflow.common.entity.ofs.RequestIutRequestBaseEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.unifytodos.cmd.sysreqbase.DoSaveOrUpdateIutRequestBaseCmd;
import com.zalmevel.workflow.list.unifytodos.services.WflRequestIutRequestBaseService;

public class WflRequestIutRequestBaseServiceImpl extends WeaService implements WflRequestIutRequestBaseService {

    @Override
    public RequestIutRequestBaseEntity saveOrUpdateIutWorkflow(RequestIutRequestBaseDto iutRequestBaseDto) {
        return commandExecutor.execute(new DoSaveOrUpdateIutRequestBaseCmd(iutRequestBaseDto));
    }
}
