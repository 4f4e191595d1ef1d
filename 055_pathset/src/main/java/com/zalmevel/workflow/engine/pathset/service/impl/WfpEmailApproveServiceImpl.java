/*
 * Manages the email-approval settings of a workflow: the on/off configuration, per-node approval
 * settings, and email templates for each node or as the workflow default. Each method builds a
 * command with the inherited user field, or with the caller's user where one is passed, and
 * returns the inherited commandExecutor's result. The two content getters run two commands in a
 * row and merge their results into one map. A nodeId of 0L together with the flag true addresses
 * the default template rather than a node's.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.GetEmailApproveConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.GetEmailApproveConfigDataCmd;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.GetEmailApproveContentCmd;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.GetEmailApproveNodeFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.GetEmailApproveNodeSetCmd;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.GetEmailTemplateFieldsCmd;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.ResetEmailApproveContentCmd;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.SaveEmailApproveConfigCmd;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.SaveEmailApproveContentCmd;
import com.zalmevel.workflow.engine.pathset.cmd.emailapprove.SaveEmailApproveNodeSetCmd;
import com.zalmevel.workflow.engine.pathset.entity.emailapprove.EmailApproveEntity;
import com.zalmevel.workflow.engine.pathset.service.WfpEmailApproveService;

import java.util.Map;

/**
 * 邮件审批接口实现类
 */
public class WfpEmailApproveServiceImpl extends WeaService implements WfpEmailApproveService {

    /**
     * 获取邮件审批开启配置
     *
     * @param workflowId 流程id
     * @return
     */
    @Override
    public Map<String, Object> getEmailApproveConfig(long workflowId) {
        return commandExecutor.execute(new GetEmailApproveConfigCmd(workflowId, user));
    }

    /**
     * 获取审批节点次数限制设置
     *
     * @param workflowId 流程id
     * @return
     */
    @Override
    public Map<String, Object> getEmailApproveNodeSet(long workflowId) {
        return commandExecutor.execute(new GetEmailApproveNodeSetCmd(workflowId, user));
    }

    /**
     * 获取节点邮件内容
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public Map<String, Object> getEmailApproveContentSet(long workflowId, long nodeId) {
        // The returned map is changed in place on the next line, so the command must return a
        // non-null map that supports put; otherwise that line throws.
        Map<String, Object> emailApproveContent = commandExecutor.execute(new GetEmailApproveContentCmd(workflowId, nodeId, false, user));
        // Adds the workflow's template fields under the key "fields", replacing any entry of that
        // name that the content command set. The fields depend only on workflowId, not on nodeId.
        emailApproveContent.put("fields", commandExecutor.execute(new GetEmailTemplateFieldsCmd(workflowId, user)));
        return emailApproveContent;
    }

    /**
     * 获取默认邮件内容
     *
     * @param workflowId
     * @return
     */
    @Override
    public Map<String, Object> getEmailApproveDefaultContentSet(long workflowId) {
        // Follows the same flow as getEmailApproveContentSet, but nodeId 0L with the flag true
        // asks for the default content instead of a node's. For example, workflow 7 yields its
        // default content plus the same "fields" entry that any node of workflow 7 would get.
        Map<String, Object> emailApproveContent = commandExecutor.execute(new GetEmailApproveContentCmd(workflowId, 0L, true, user));
        emailApproveContent.put("fields", commandExecutor.execute(new GetEmailTemplateFieldsCmd(workflowId, user)));
        return emailApproveContent;
    }

    /**
     * 获取邮件审批配置数据
     *
     * @param workflowId
     * @param nodeId
     * @param user
     * @return
     */
    @Override
    public WfpEmailApproveEntity getEmailApproveConfigData(long workflowId, long nodeId, WeaUser user) {
        // The caller's user parameter shadows the inherited field here.
        return commandExecutor.execute(new GetEmailApproveConfigDataCmd(workflowId, nodeId, user));
    }

    /**
     * 邮件审批节点审批次数限制
     *
     * @param workflowId
     * @param excNodeId
     * @return
     */
    @Override
    public WeaForm getEmailApproveNodeForm(long workflowId, String excNodeId) {

        // excNodeId arrives as a String and is passed to the form command without being parsed.
        return commandExecutor.execute(new GetEmailApproveNodeFormCmd(workflowId, excNodeId, user));
    }

    /**
     * 重置流程节点邮件模板
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public boolean resetEmailApproveContent(long workflowId, long nodeId) {

        // The flag false with a real nodeId resets that node's template, mirroring the read in
        // getEmailApproveContentSet.
        return commandExecutor.execute(new ResetEmailApproveContentCmd(workflowId, nodeId, false, user));
    }

    /**
     * 重置默认邮件模板
     *
     * @param workflowId
     * @return
     */
    @Override
    public boolean resetEmailApproveDefaultContent(long workflowId) {

        // A nodeId of 0L with the flag true addresses the default template, matching
        // getEmailApproveDefaultContentSet.
        return commandExecutor.execute(new ResetEmailApproveContentCmd(workflowId, 0L, true, user));
    }

    /**
     * 邮件审批开启保存
     *
     * @param entity
     * @return
     */
    @Override
    public boolean saveEmailApproveConfig(EmailApproveEntity entity) {
        // The three save methods take the same EmailApproveEntity type but run different commands,
        // so which fields matter depends on the command used.
        return commandExecutor.execute(new SaveEmailApproveConfigCmd(entity, user));
    }

    /**
     * 邮件模板
     *
     * @param entity
     * @return
     */
    @Override
    public boolean saveEmailApproveContent(EmailApproveEntity entity) {
        return commandExecutor.execute(new SaveEmailApproveContentCmd(entity, user));
    }

    /**
     * 节点限制数保存
     *
     * @param entity
     * @return
     */
    @Override
    public boolean saveEmailApproveNodeSet(EmailApproveEntity entity) {
        return commandExecutor.execute(new SaveEmailApproveNodeSetCmd(entity, user));
    }
}
