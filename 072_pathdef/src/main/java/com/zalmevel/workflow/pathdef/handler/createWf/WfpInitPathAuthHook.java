/*
 * Sets up the default permissions of a newly created workflow path when the path belongs to a
 * company; any other belong type is left untouched. For a company path it first grants output
 * permission to everyone through AddAuthInfoCmd, then runs InitMaintainAuthCmd to set up maintain
 * permission. Both commands run through CommandExecutorUtil with the path id and the creator,
 * resolved to a user, as the acting user. The handler returns true on every path through it.
 */
package com.zalmevel.workflow.pathdef.handler.createWf;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.hook.annotation.WfCommonHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfHookLevelEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.cmd.auth.AddAuthInfoCmd;
import com.zalmevel.workflow.pathdef.path.cmd.auth.InitMaintainAuthCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建工作流后，初始化工作流的权限
 */
@WfCommonHook(
        module = ModuleType.WORKFLOW,
        scene = WfCommonHookSceneEnum.CREATE_PATH,
        level = WfHookLevelEnum.DEFAULT,
        global = true,
        desc = "新建工作流后，初始化工作流权限设置"
)
public class WfpInitPathAuthHook implements WfCommonHookHandler<WfpBaseInfoEntity> {

    @Override
    public boolean handler(WfpBaseInfoEntity baseInfoEntity) throws Exception {
        // 公共模块
        if (baseInfoEntity.getBelongType() != WfpBelongType.COMPANY) {
            return true;
        }
        WeaUser currentUser = OrgUtil.getUser(baseInfoEntity.getCreator());
        // 设置输出权限  取所有人
        List<Map<String, Object>> datas = new ArrayList<>();
        // Each map in datas is one grantee. The single entry here has entity type all, meaning
        // everyone, and its display name comes from a label id together with a default text.
        Map<String, Object> data = new HashMap<>(2);
        data.put("_entityType", "all");
        data.put("name", SystemEnv.getHtmlLabelName(58881L, "所有人"));
        datas.add(data);
        // The output grant must come before the maintain setup, because the commands run one after
        // the other in this order within the same call.
        CommandExecutorUtil.execute(new AddAuthInfoCmd(baseInfoEntity.getId(), WfpAuthTypeEnum.OUTPUT, MultiOrgSceneEnum.WFP_AUTHSET_OUTPUT,
                datas, currentUser, 1));
        // 初始化管理权限
        CommandExecutorUtil.execute(new InitMaintainAuthCmd(baseInfoEntity.getId(), currentUser));
        return true;
    }

    @Override
    public void rollBack(WfpBaseInfoEntity params) throws Exception {

    }
}
