/*
 * Maps a user id to a result map with the keys companyId, departmentId and positionId, read
 * through OrgUtil. Missing ids are -1, or null for the position.
 */
package com.zalmevel.workflow.core.cmd.draftopinion;

import com.zalmevel.common.cache.tablecache.impl.ComInfoCache;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通过用户ID，获取部门信息：部门ID和公司（分部）ID
 */
public class GetDeptIdAndCompanyIdCmd extends AbstractCommand<Map<String, Long>> {
    private Long userId;
    @Autowired
    private ComInfoCache comInfoCache;

    public GetDeptIdAndCompanyIdCmd(Long userId) {
        this.userId = userId;
    }


    @Override
    public Map<String, Long> execute(CommandContext commandContext) {
        Map<String, Long> resultMap = new HashMap<>();

        // -1 means unknown; callers such as GetCurrentEditOpinionCmd treat values that are not
        // positive as no organisation.
        long companyId = -1;
        long departmentId = -1;
        // Boxed so it can stay null when the user is not found.
        Long positionId = null;
        WeaUser currentUser = OrgUtil.getUser(this.userId);
        if(currentUser != null){
            departmentId = currentUser.getDepartMentId();
            positionId = currentUser.getJobId();
            WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(this.userId);
            if(userSubCompany != null){
                companyId = userSubCompany.getSubCompanyId();
            }
        }
        // Falls back to the company. Example: department 0 and sub-company 5 give departmentId 5,
        // while an unknown user gives -1 for both.
        if (departmentId <= 0) {
            departmentId = companyId;
        }
        // All three keys are always present; positionId may map to null.
        resultMap.put("companyId", companyId);
        resultMap.put("departmentId", departmentId);
        resultMap.put("positionId", positionId);

        return resultMap;
    }
}
