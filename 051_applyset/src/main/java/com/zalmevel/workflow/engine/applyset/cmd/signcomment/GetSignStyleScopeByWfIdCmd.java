/*
 * Finds which sign-style scope applies to a workflow on a given client type and reports whether
 * that scope is a workflow-specific one. It expands the workflow id to the ids of all its versions
 * and looks for a scope bound to any of them under the workflow scope scene. If none is bound, it
 * falls back to the first default scope. The answer is a map with scopeId and isCustom, which
 * default to -1 and 0.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignStyleTConfigDao;
import com.zalmevel.workflow.engine.applyset.entity.signcomment.WfpSignStyleScopeEntity;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * @功能描述：根据流程ID查询签章评论样式应用数据
 *
 */
public class GetSignStyleScopeByWfIdCmd extends AbstractCommonCommand<Map<String ,Object>> {
    private static Logger log = org.slf4j.LoggerFactory.getLogger(GetSignStyleScopeByWfIdCmd.class);

    private long workflowId;//流程路径ID
    private int clientType;
    @Autowired
    private SignStyleTConfigDao signStyleTConfigDao;
    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;
    public GetSignStyleScopeByWfIdCmd(long workflowId, int clientType, WeaUser user) {
        this.workflowId=workflowId;
        this.clientType=clientType;
        this.user=user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String ,Object> result = new HashMap<String ,Object>();
        // -1 means no scope was found; it is returned unchanged when neither a custom nor a
        // default scope exists.
        long scopeId = -1;
        int isCustom = 0;
        try{
            // Querying by every version id lets a scope bound to another version of the same
            // workflow still match.
            List<WfpBaseInfoEntity> allVersion = workflowNewVersionUtil.getAllVersionByWfId(workflowId, user);
            List<Long> allVersionWfIds = allVersion.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            List<WfpSignStyleScopeEntity> signStyleScopeByWfId = signStyleTConfigDao.getSignStyleScopeByWfId(allVersionWfIds, clientType, MultiDataSceneEnum.WFP_SIGNSTYLE_SCOPE_WF.getId(), user.getTenantKey());
            if (null != signStyleScopeByWfId && signStyleScopeByWfId.size() > 0 ){
                // Only the first matching scope is used, so if several versions carry scopes, the
                // DAO's ordering decides which one wins.
                scopeId = signStyleScopeByWfId.get(0).getId();
                isCustom = 1;
            }else {
                // A first argument of 0 selects default scopes, while GetSignStyleScopeListCmd
                // passes 1 for custom ones.
                List<WfpSignStyleScopeEntity> defaultScope=this.signStyleTConfigDao.getSignStyleScopeList(0,clientType,ModuleUtil.getModule(),user.getTenantKey());
                scopeId = (defaultScope!=null && defaultScope.size()!=0)?defaultScope.get(0).getId():scopeId;
            }
        }catch (Exception e){
            // Any failure is logged and swallowed, so the caller gets whatever scopeId and
            // isCustom held at that moment, for example -1 and 0 if the version lookup failed.
            log.error("GetSignStyleScopeByWfIdCmd error",e);
        }
        // Example: a workflow with no custom scope and one default scope with id 5 yields scopeId
        // 5 and isCustom 0.
        result.put("scopeId",scopeId);
        result.put("isCustom",isCustom);
        return result;
    }
}
