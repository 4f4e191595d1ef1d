/*
 * Deletes an external system's record matched by its system code and tenant key, handing the DAO
 * the current time along with them. The DTO's module is not passed, so the match ignores module.
 */
package com.zalmevel.workflow.list.unifytodos.cmd.sysinfo;

import com.zalmevel.workflow.common.dto.ofs.RequestIutSysInfoDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.unifytodos.dao.RequestIutSysInfoDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteIutSysInfoCmd extends AbstractCommand<Boolean> {
    private RequestIutSysInfoDto sysInfoDto;


    @Autowired
    RequestIutSysInfoDao sysInfoDao;

    /**
     * The user is stored in the inherited field of the command base class.
     */
    public DoDeleteIutSysInfoCmd(RequestIutSysInfoDto sysInfoDto, WeaUser user) {
        this.sysInfoDto = sysInfoDto;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        sysInfoDao.deleteSysInfoByCode(sysInfoDto.getSysCode(), sysInfoDto.getTenantKey(), LocalDateTime.now());

        // True is returned whenever the DAO call comes back without throwing. A DAO exception is
        // not caught here and propagates to the caller.
        return true;
    }
    
   
}
