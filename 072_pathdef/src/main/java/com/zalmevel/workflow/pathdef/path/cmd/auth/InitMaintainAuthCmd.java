/*
 * Seeds a workflow's maintenance scope with one entry for the creating user and delegates the
 * write to AddAuthInfoCmd. For a detach admin, the entry is the first role returned for that user
 * in the tenant; for any other user, it is the user itself. When a detach admin has no roles, it
 * logs an error and returns false without writing; otherwise it returns whatever AddAuthInfoCmd
 * returns.
 */
package com.zalmevel.workflow.pathdef.path.cmd.auth;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaRole;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 初始化维护范围
 */
public class InitMaintainAuthCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(InitMaintainAuthCmd.class);

    private long workflowId;


    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    public InitMaintainAuthCmd(long workflowId, WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // 默认以创建人作为维护范围
        List<Map<String,Object>> maintenance = new ArrayList<>();

        // Each scope entry uses three keys: id as a string, _entityType set to role or user, and a
        // display name.
        Map<String,Object> creator = new HashMap<>(3);

        if (user.isDetachAdmin() ) {
            // 分权管理员则设置为角色ID
            List<WeaRole> userRoles = OrgConfig.getUserService().getUserRoles(user.getUserId(),user.getTenantKey());
            // A null or empty role list logs the workflow and user ids and returns false, so no
            // maintenance scope is added.
            if(userRoles == null || userRoles.size() == 0){
                log.error("分权管理员获取角色失败=="+"workflowId:"+workflowId+"=userid:"+user.getUserId());
                return false;
            }
            // Only the first role is used when the user has several.
            WeaRole weaRole = userRoles.get(0);
            creator.put("id",weaRole.getRoleId() + "");
            creator.put("_entityType","role");
            creator.put("name",weaRole.getRoleName());
        }else {
            creator.put("id",user.getUserId() + "");
            creator.put("_entityType","user");
            creator.put("name",user.getUserName());
        }
        maintenance.add(creator);
        // Adds the one-entry list as PATH-type auth under the WFP_BASSET_PATH_AUTH scene for this
        // workflow; the Boolean result is returned unchanged.
        Boolean rtn = CommandExecutorUtil.execute(new AddAuthInfoCmd(workflowId, WfpAuthTypeEnum.PATH,
                MultiOrgSceneEnum.WFP_BASSET_PATH_AUTH, maintenance, user,1));


        return rtn;
    }
}
