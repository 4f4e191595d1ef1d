/*
 * Collects the employees tied to a request's operate records, scoped by the current user's tenant
 * key. With containAllSuperiors set, it makes one remote HRM call for all superiors of those users
 * and appends each superior not already in the list. Every id is then resolved through OrgUtil
 * into an employee whose authorities are cleared before it is returned.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog;

import com.zalmevel.common.hrm.remote.HrmRemoteEmployeeService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Builds the employee list for every user id the operate data holds for the request, and for
 * all their superiors when containAllSuperiors is set.
 */
public class GetCanViewRequestUserCmd extends AbstractCommand<List<SimpleEmployee>> {

    @Autowired
    private OperateDao operateDao;
    @RpcReference
    private HrmRemoteEmployeeService remoteEmployeeService;

    private long requestId;
    /**
     * 是否包含流程干系人的主管
     */
    private boolean containAllSuperiors;

    /**
     * 当前用户信息
     */
    private SimpleEmployee currentUser;

    public GetCanViewRequestUserCmd(long requestId, SimpleEmployee currentUser, boolean containAllSuperiors) {
        this.requestId = requestId;
        this.currentUser = currentUser;
        this.containAllSuperiors = containAllSuperiors;
    }

    @Override
    public List<SimpleEmployee> execute(CommandContext commandContext) {
        Map<String, List<List<Long>>> hrmMaps = new HashMap<>();
        String tenantKey = currentUser.getTenantKey();
        List<SimpleEmployee> canViewUser = new ArrayList<>();

        // Seeded with the participant ids, so a superior who is also a participant, or who is
        // returned twice, is appended only once.
        Set<Long> multiUserIds = new HashSet<>();
        List<Long> requestUserIds = operateDao.getAllUserIds(requestId, tenantKey);
        if (containAllSuperiors) {
            multiUserIds.addAll(requestUserIds);
            for (SimpleEmployee superior : remoteEmployeeService.getAllSuperiors(requestUserIds.toArray(new Long[0]))) {
                if (multiUserIds.add(superior.getId())) {
                    // Appends to the list the DAO returned, so that list must be mutable when
                    // superiors are requested.
                    requestUserIds.add(superior.getId());
                }
            }
        }
        for(Long l:requestUserIds){
            long userId = l;
            SimpleEmployee empTemp = OrgUtil.getSimpleEmployeeById(userId);
            // Authorities are nulled on each employee so they are not carried in the result.
            empTemp.setAuthorities(null);
            canViewUser.add(empTemp);
        }
        return canViewUser;
    }
}
