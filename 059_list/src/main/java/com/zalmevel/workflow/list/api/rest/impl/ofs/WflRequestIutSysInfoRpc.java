/*
 * Adds, updates and deletes call-information records on behalf of a given employee. Each method
 * resolves a service bound to that employee and forwards the DTO unchanged, returning the
 * service's boolean result. The user context comes from the argument rather than from the current
 * thread, and the lookup is repeated on every call.
 */
package com.zalmevel.workflow.list.api.rest.impl.ofs;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.dto.ofs.RequestIutSysInfoDto;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.ofs.WflRequestIutSysInfoRest;
import com.zalmevel.workflow.list.unifytodos.services.WflRequestIutSysInfoService;
import com.zalmevel.workflow.list.unifytodos.services.impl.WflRequestIutSysInfoServiceImpl;

import org.springframework.stereotype.Service;

@Service("workflowList_WflRequestIutSysInfoRest")
public class WflRequestIutSysInfoRpc implements WflRequestIutSysInfoRest {

    /**
     * Converts the employee into the workflow user type and asks ServiceUtil for the
     * implementation bound to that user, then casts it to the service interface.
     */
    private WflRequestIutSysInfoService getIutSysInfoService(SimpleEmployee user) {
        return (WflRequestIutSysInfoService) ServiceUtil.getService(WflRequestIutSysInfoServiceImpl.class, OrgUtil.transSimpleEmployee2WeaUser(user));
    }

    /**
     * 新增调用信息
     */
    @Override
    public boolean addSysInfo(RequestIutSysInfoDto requestIutSysInfoDto, SimpleEmployee user) {
        return getIutSysInfoService(user).addSysInfo(requestIutSysInfoDto);
    }

    /**
     * 更新调用信息
     */
    @Override
    public boolean updateSysInfo(RequestIutSysInfoDto requestIutSysInfoDto, SimpleEmployee user) {
        return getIutSysInfoService(user).updateSysInfo(requestIutSysInfoDto);
    }

    /**
     * 删除调用信息
     */
    @Override
    public boolean deleteSysInfo(RequestIutSysInfoDto requestIutSysInfoDto, SimpleEmployee user) {
        return getIutSysInfoService(user).deleteSysInfo(requestIutSysInfoDto);
    }

}
