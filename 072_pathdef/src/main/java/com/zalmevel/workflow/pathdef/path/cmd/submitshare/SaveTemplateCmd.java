/*
 * Saves default request shares by passing the given share targets and sources to the workflow
 * engine's request-share service, together with a trimmed employee record of the current user; the
 * result is whatever that remote call returns.
 */
package com.zalmevel.workflow.pathdef.path.cmd.submitshare;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestShareRest;

import java.util.List;

public class SaveTemplateCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Remote client resolved through the workflow_engine RPC group rather than built here.
     */
    @RpcReference(group = "workflow_engine")
     private WflRequestShareRest wflRequestShareRest;
     /**
      * Both lists are handed to the service unchanged; this command does not check them for null
      * or emptiness.
      */
     private List<RequestShareTargetEntity> shareTargetList;
     private List<RequestShareSourceEntity> shareSourceList;


    public SaveTemplateCmd(List<RequestShareTargetEntity> shareTargetList,List<RequestShareSourceEntity> shareSourceList, WeaUser weaUser){
        this.user=weaUser;
        this.shareTargetList=shareTargetList;
        this.shareSourceList=shareSourceList;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The employee is resolved from OrgUtil.getCurrentUser(), not from the user passed to the
        // constructor.
        return wflRequestShareRest.addRequestShare(shareTargetList,shareSourceList,getSimpleEmployee(OrgUtil.getCurrentUser()));
    }
    /**
     * desc 获取人员信息
     *
     * @param user
     * @return com.zalmevel.teams.domain.user.SimpleEmployee
     */
    private SimpleEmployee getSimpleEmployee(WeaUser user) {
        // Looks up the employee by user id, then copies eight fields (id, userId, username,
        // pinyin, imUid, imCid, tenantKey, department) into a new SimpleEmployee, so only those
        // fields are set on what reaches addRequestShare.
        SimpleEmployee currentEmployId = OrgUtil.getSimpleEmployeeById(user.getUserId());
        SimpleEmployee simpleEmployee = new SimpleEmployee();
        simpleEmployee.setId(currentEmployId.getId());
        simpleEmployee.setUserId(currentEmployId.getUserId());
        simpleEmployee.setUsername(currentEmployId.getUsername());
        simpleEmployee.setPinyin(currentEmployId.getPinyin());
        simpleEmployee.setImUid(currentEmployId.getImUid());
        simpleEmployee.setImCid(currentEmployId.getImCid());
        simpleEmployee.setTenantKey(currentEmployId.getTenantKey());
        simpleEmployee.setDepartment(currentEmployId.getDepartment());
        return simpleEmployee;
    }
}
