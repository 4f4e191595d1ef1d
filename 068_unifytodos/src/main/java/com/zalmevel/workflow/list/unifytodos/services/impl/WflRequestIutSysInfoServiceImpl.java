/*
 * Adds, updates and deletes to-do system info through commands run by the inherited executor, each
 * also given the inherited user. Add and update share one command class and differ only in the
 * mode string passed to it, while deletion has its own command.
 */
package com.zalmevel.workflow.list.unifytodos.services.impl;

import com.zalmevel.workflow.common.dto.ofs.RequestIutSysInfoDto;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.list.unifytodos.cmd.sysinfo.DoDeleteIutSysInfoCmd;
import com.zalmevel.workflow.list.unifytodos.cmd.sysinfo.DoSaveOrUptIutSysInfoCmd;
import com.zalmevel.workflow.list.unifytodos.services.WflRequestIutSysInfoService;

public class WflRequestIutSysInfoServiceImpl extends WeaService implements WflRequestIutSysInfoService {


    @Override
    public boolean addSysInfo(RequestIutSysInfoDto sysInfoDto) {
        return commandExecutor.execute(new DoSaveOrUptIutSysInfoCmd(sysInfoDto, "add", user));
    }

    @Override
    public boolean updateSysInfo(RequestIutSysInfoDto sysInfoDto) {
        return commandExecutor.execute(new DoSaveOrUptIutSysInfoCmd(sysInfoDto, "update", user));
    }

    @Override
    public boolean deleteSysInfo(RequestIutSysInfoDto sysInfoDto) {
        return commandExecutor.execute(new DoDeleteIutSysInfoCmd(sysInfoDto, user));
    }
}
