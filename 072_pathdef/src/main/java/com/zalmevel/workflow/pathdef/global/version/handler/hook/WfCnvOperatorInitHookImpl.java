/*
 * Resets free-node settings of a copied workflow, and acts only when the save type is COPY; any
 * other save type returns true without changes. It compares the belong-type code of the new
 * workflow, taken from the request, with that of the old one, loaded through WorkflowPathUtil.
 * Depending on the only-copy-form flag and the member-to-team flag, it calls WfpNodeUtil.resetFree
 * zero, one or two times with different arguments.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.hook;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.version.SaveTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.version.annotation.WfCnvHookImpl;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvHookHandler;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程存为拷贝流程钩子实现类  系统默认-重置流程拥有者
 */
@Component
@WfCnvHookImpl(moduleType = ModuleType.WORKFLOW, global = true)
public class WfCnvOperatorInitHookImpl implements WfCnvHookHandler {

    private static Logger logger = LoggerFactory.getLogger(WfCnvOperatorInitHookImpl.class);

    @Autowired
    private WfpNodeUtil wfpNodeUtil;
    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    @Override
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception {
        if(requestParams.getSaveType() == SaveTypeEnum.COPY){
            WeaUser user = requestParams.getUser();

            //仅拷贝表单
            Boolean onlyCopyForm = requestParams.isOnlyCopyForm();
            int newBelongType = requestParams.getBelongType().getCode();
            // The old belong type is read from the stored workflow, not from the request.
            int oldBelongType = workflowPathUtil.getEntity(requestParams.getOldWorkflowId(),user).getBelongType().getCode();
            long newWorkflowId = requestParams.getNewWorkflowId();
            Boolean isMemberToTeam = requestParams.isMemberToTeam();
            // Example with only-copy-form set: new code 0, old code 1 and member-to-team set give
            // two calls, first with true and the user's id, then with all false and -1.
            if(onlyCopyForm){
                //全局共享转换  || 团队共享转换
                if(newBelongType ==1 && oldBelongType ==1){
                    wfpNodeUtil.resetFree(newWorkflowId,user,false,false,false,-1L);
                }else if((newBelongType ==0 && oldBelongType ==1) || (newBelongType ==0 && oldBelongType ==0)){
                    //共享人员转换 || 由全局共享转换为共享人员
                    wfpNodeUtil.resetFree(newWorkflowId,user,true,false,false,user.getUserId());
                }
                //成员转换为团队
                if(isMemberToTeam) {
                    wfpNodeUtil.resetFree(newWorkflowId,user,false,false,false,-1L);
                }
            }else{
                // Outside only-copy-form, when both codes are 1 no call is made unless
                // member-to-team is set.
                if((newBelongType ==0 && oldBelongType ==1) || (newBelongType ==0 && oldBelongType ==0)){
                    wfpNodeUtil.resetFree(newWorkflowId,user,true,false,false,user.getUserId());
                }
                if(isMemberToTeam) {
                    // For member-to-team outside only-copy-form, all three flags are true and the
                    // user's id is passed, unlike the -1 used in the only-copy-form branch.
                    wfpNodeUtil.resetFree(newWorkflowId,user,true,true,true,user.getUserId());
                }
            }
        }
        return true;
    }

    @Override
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception {

    }
}
