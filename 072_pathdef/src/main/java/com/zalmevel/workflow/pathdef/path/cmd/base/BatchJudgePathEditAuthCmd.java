/*
 * Decides, for each given workflow id, whether the user may edit its path, and returns a map from
 * id to true or false. A user holding the advanced edit menu permission is allowed outright,
 * unless detachable checking is both requested through the "checkDetachable" param and enabled for
 * the tenant. In that case access needs the all-orgs marker, a path-auth grant on the base info
 * id, or a matching subcompany. A user without the permission falls back to a basic check per
 * workflow. Null or empty input yields an empty map.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchJudgePathEditAuthCmd  extends AbstractCommonCommand<Map<Long,Boolean>> {

    private List<Long> workflowIds;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;
    /**
     * 获取日志上下文
     */
    public BizLogContext getLogContext() {
        return null;
    }

    public BatchJudgePathEditAuthCmd(List<Long> workflowIds,WeaUser user, Map<String,Object> otherParam){
        this.workflowIds = workflowIds;
        this.user = user;
        this.params = otherParam;
    }

    @Override
    public Map<Long, Boolean> execute(CommandContext commandContext) {
        Map<Long,Boolean> result = new HashMap<>();
        if(workflowIds == null || workflowIds.size() == 0){
            return result;
        }
        boolean editAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT, user);
        // Only the exact string "true" turns the check on; a missing param becomes "" through
        // null2String and leaves it off.
        boolean checkDetachable = "true".equals(DataTransUtil.null2String(params.get("checkDetachable")));
        boolean detachable = checkDetachable?wfDetachableUtil.isDetachable(user.getTenantKey()):false;
        // Detach org ids are fetched only in detachable mode; otherwise an empty list is used so
        // the later contains calls need no null check.
        List<Long> detachDeptIds = detachable?wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(),WorkflowPermissionCode.PATH_MANAGE_EDIT.getCode(),WorkflowPermissionCode.PATH_MANAGE_EDIT.getSubCode(),user):new ArrayList<>();
        // Fetched once for the whole batch, although only the detachable branch reads it.
        List<Long> hasPathAuthIds = jugdeAuthUtil.getHasPathAuthWorkflowIds(user);
        // Duplicate ids in the input collapse into one map key with the same answer.
        for(long workflowId : workflowIds){
            //判断编辑高级权限
            if(editAuth){
                if(detachable){
                    //allDetechId = -1
                    if(detachDeptIds.contains(-1L)){
                        // A -1 entry grants every workflow without loading its base info.
                        result.put(workflowId,true);
                        continue;
                    }
                    WfpBaseInfoEntity wfpBaseInfoEntity = comInfoUtil.getWfpBaseComInfo(workflowId);
                    // A workflow with no cached base info is denied in detachable mode.
                    if(wfpBaseInfoEntity == null){
                        result.put(workflowId,false);
                    }else{
                        // Grants access if the base info id is in the user's path-auth list or its
                        // subcompany is one of the detach orgs; for example, subcompany 7 with
                        // detach orgs [3, 7] gives true.
                        result.put(workflowId,hasPathAuthIds.contains(wfpBaseInfoEntity.getId()) || detachDeptIds.contains(wfpBaseInfoEntity.getSubCompanyId()));
                    }
                }else{
                    result.put(workflowId,true);
                    continue;
                }
                //判断编辑基础权限
            }else{
                // Without the advanced edit permission, each workflow is judged on its own through
                // judgeAuth.
                result.put(workflowId,pathAuthUtil.judgeAuth(workflowId,user));
            }
        }
        return result;
    }
}
