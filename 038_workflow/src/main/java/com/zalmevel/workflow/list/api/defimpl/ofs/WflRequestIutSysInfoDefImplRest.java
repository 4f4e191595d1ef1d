/*
 * Implements the WflRequestIutSysInfoRest add, update and delete operations. Each one returns
 * false without reading the DTO or the SimpleEmployee, so no system-info record is written or
 * removed.
 */
package com.zalmevel.workflow.list.api.defimpl.ofs;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.ofs.RequestIutSysInfoDto;
import com.zalmevel.workflow.list.api.rest.ofs.WflRequestIutSysInfoRest;

public class WflRequestIutSysInfoDefImplRest implements WflRequestIutSysInfoRest {

    @Override
    public boolean addSysInfo(RequestIutSysInfoDto moduleSysInfoDto, SimpleEmployee user) {
        return false;
    }

    @Override
    public boolean updateSysInfo(RequestIutSysInfoDto moduleSysInfoDto, SimpleEmployee user) {
        return false;
    }

    @Override
    public boolean deleteSysInfo(RequestIutSysInfoDto deleteSysInfoDto, SimpleEmployee user) {
        return false;
    }
}
