/*
 * Initialises the detach organisation for custom-query settings and for monitor settings, each
 * through its own command given the default organisation id and tenant key, and unboxes the
 * command's result to the boolean returned.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.cmd.detach.InitCustotmQuerySetDetachCmd;
import com.zalmevel.workflow.list.cmd.detach.InitMonitorSetDetachCmd;
import com.zalmevel.workflow.list.services.RequestListDetachService;

/**
 * 分权实现类
 **/
public class RequestListDetachServiceImpl extends WeaService implements RequestListDetachService {

    @Override
    public boolean initCustomQuerySetDetachOrg(Long defDetachOrgId, String tenantKey) {
        return (boolean) commandExecutor.execute(new InitCustotmQuerySetDetachCmd(defDetachOrgId,tenantKey));
    }

    @Override
    public boolean initMonitorSetDetachOrg(Long defDetachOrgId, String tenantKey) {
        return (boolean) commandExecutor.execute(new InitMonitorSetDetachCmd(defDetachOrgId,tenantKey));
    }
}
