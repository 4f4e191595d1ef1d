/*
 * Returns the fixed list of five roles a caller can choose from when listing request operators, in
 * the order creator, operated, unOperated, current, share. Each entry carries the module name from
 * ModuleUtil, a role id, a localized label and a checked flag of true. The result does not vary
 * with the constructor's arguments.
 */
package com.zalmevel.workflow.core.cmd.common;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.permission.transfer.entity.ModuleRoleResponse;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取操作者对象角色
 */
public class GetRequestOperatorRoleCmd extends AbstractCommand<List<ModuleRoleResponse>> {

    private static final Logger logger = LoggerFactory.getLogger(GetRequestOperatorRoleCmd.class);

    private String module;
    private String entityId;
    private String tenantKey;
    private Long currentUserId;

    @Autowired
    OperateDao operateDao;

    public GetRequestOperatorRoleCmd(String module, String entityId, String tenantKey, Long currentUserId) {
        this.module = module;
        this.entityId = entityId;
        this.tenantKey = tenantKey;
        this.currentUserId = currentUserId;
    }


    @Override
    public List<ModuleRoleResponse> execute(CommandContext commandContext) {
        logger.info("GetRequestOperatorRoleCmd---in---{},,,{},,{},,{}", module, entityId, tenantKey, currentUserId);
        List<ModuleRoleResponse> response = new ArrayList<>();

        // Each role id here is a keyword that GetRequestOperatorPageCmd tests with roles.contains,
        // so the two lists must stay in step.
        ModuleRoleResponse moduleRoleResponse = new ModuleRoleResponse();
        moduleRoleResponse.setModule(ModuleUtil.getModuleName());
        moduleRoleResponse.setRoleId("creator");
        // The label is looked up by label id, and the Chinese text ("creator") is the fallback
        // when no translation is found.
        moduleRoleResponse.setRoleName(SystemEnv.getHtmlLabelName(56187L, "创建人"));
        // All five roles start checked.
        moduleRoleResponse.setCheckedFlag(true);
        response.add(moduleRoleResponse);


        // A new object is made for every role; reusing the previous instance would leave five
        // references to one entry holding only the last role.
        moduleRoleResponse = new ModuleRoleResponse();
        moduleRoleResponse.setModule(ModuleUtil.getModuleName());
        moduleRoleResponse.setRoleId("operated");
        // Fallback text means "approved by".
        moduleRoleResponse.setRoleName(SystemEnv.getHtmlLabelName(145939L, "已审批人"));
        moduleRoleResponse.setCheckedFlag(true);
        response.add(moduleRoleResponse);


        moduleRoleResponse = new ModuleRoleResponse();
        moduleRoleResponse.setModule(ModuleUtil.getModuleName());
        moduleRoleResponse.setRoleId("unOperated");
        // Fallback text means "not yet approved by".
        moduleRoleResponse.setRoleName(SystemEnv.getHtmlLabelName(145940L, "未审批人"));
        moduleRoleResponse.setCheckedFlag(true);
        response.add(moduleRoleResponse);


        moduleRoleResponse = new ModuleRoleResponse();
        moduleRoleResponse.setModule(ModuleUtil.getModuleName());
        moduleRoleResponse.setRoleId("current");
        // Fallback text means "current approver".
        moduleRoleResponse.setRoleName(SystemEnv.getHtmlLabelName(64948L, "当前审批人"));
        moduleRoleResponse.setCheckedFlag(true);
        response.add(moduleRoleResponse);


        moduleRoleResponse = new ModuleRoleResponse();
        moduleRoleResponse.setModule(ModuleUtil.getModuleName());
        moduleRoleResponse.setRoleId("share");
        // Fallback text means "shared with".
        moduleRoleResponse.setRoleName(SystemEnv.getHtmlLabelName(145938L, "共享人"));
        moduleRoleResponse.setCheckedFlag(true);
        response.add(moduleRoleResponse);

        logger.info("GetRequestOperatorRoleCmd---out---{}", response);

        return response;
    }
}
