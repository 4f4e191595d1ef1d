/*
 * Exposes overtime settings at two levels. Per-request saves and loads go to a
 * ReqOvertimeSetService resolved from the user in the parameter entity. Workflow-level batch saves
 * of overtime and reminder settings, with node deletions, go to a WorkflowOvertimeSetService
 * resolved from a user id. Every method only resolves a service and forwards its arguments.
 */
package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.overtime.WfpOvertimeRest;
import com.zalmevel.workflow.pathdef.pathnode.services.ReqOvertimeSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.WorkflowOvertimeSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ReqOvertimeSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.WorkflowOvertimeSetServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("workflowPath_WfpOvertimeRest")
@AopClass
public class WfpOvertimeRestImpl implements WfpOvertimeRest {

    /**
     * 流程超时-保存请求超时设置
     * @param setParam
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public boolean saveOvertime(RequestOverTimeSetParamEntity setParam){
      // Runs in a transaction that rolls back on any Exception, checked ones included, since
      // rollbackFor widens Spring's default of rolling back only on unchecked exceptions.
      return this.getService(setParam).saveOvertime(setParam);
    }

    public List<RequestOvertimeSetEntity> loadOvertime(RequestOverTimeSetParamEntity setParam) {
        List<RequestOvertimeSetEntity> rs = this.getService(setParam).loadOvertime(setParam);

        return rs;
    }

    public boolean saveBatchOvertimeAndRemind(List<OvertimeSetEntity> overtimeSetEntity,
                                            List<OvertimeRemindEntity> overtimeRemindEntities,
                                            List<Long> deleteOvertimeNodeIds,
                                            long userId){
      // Resolves the workflow-level service from userId and passes the three lists to it
      // unchanged.
      return getWorkflowOvertimeService(userId)
          .saveBatchOvertimeAndRemind(overtimeSetEntity, overtimeRemindEntities,
              deleteOvertimeNodeIds);
    }

    public ReqOvertimeSetService getService(RequestOverTimeSetParamEntity setParam) {
         WeaUser user = OrgUtil.getUser(setParam.getUserId());
         // For user id 0, the tenant key is taken from the params and set on the looked-up user
         // before the service is resolved, so the service is bound to the request's tenant.
         if(setParam.getUserId() == 0){
             user.setTenantKey(setParam.getTenantKey());
         }
        return (ReqOvertimeSetService) ServiceUtil.getService(
            ReqOvertimeSetServiceImpl.class, user);
    }

    public WorkflowOvertimeSetService getWorkflowOvertimeService(long userId) {
     return (WorkflowOvertimeSetService) ServiceUtil.getService(
        WorkflowOvertimeSetServiceImpl.class, OrgUtil.getUser(userId));
  }

}
