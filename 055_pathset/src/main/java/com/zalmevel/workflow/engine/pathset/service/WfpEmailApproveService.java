package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.engine.pathset.entity.emailapprove.EmailApproveEntity;

import java.util.Map;

/**
 * Email approval settings of a workflow at two levels: workflow-wide defaults and per-node
 * content. Reads return maps, except getEmailApproveConfigData, which returns the entity for a
 * node and user. resetEmailApproveContent resets one node, and resetEmailApproveDefaultContent
 * resets the workflow defaults. All three saves take an EmailApproveEntity and return a boolean.
 */
public interface WfpEmailApproveService {

    /**
     * 邮件审批配置信息 初始化查询
     * @param workflowId
     * @return
     */
    public Map<String, Object> getEmailApproveConfig(long workflowId);


    /**
     * 邮件审批配置信息 初始化查询 获取修改节点表单
     * @param workflowId
     * @return
     */
    Map<String, Object> getEmailApproveNodeSet(long workflowId);


    /**
     * 邮件审批配置信息 编辑查询 获取修改节点表单
     * @param workflowId
     * @param nodeId
     * @return
     */
    Map<String, Object> getEmailApproveContentSet(long workflowId, long nodeId);

    /**
     * 邮件审批配置信息 编辑查询 获取修改基础表单
     * @param workflowId
     * @return
     */
    Map<String, Object> getEmailApproveDefaultContentSet(long workflowId);

    /**
     * 获取邮件审批配置信息 属性值
     * @param workflowId  工作流 ID
     * @param nodeId  节点 ID
     * @param user  当前用户
     * @return
     */
    WfpEmailApproveEntity getEmailApproveConfigData(long workflowId, long nodeId, WeaUser user);


    /**
     * 邮件审批配置信息 编辑查询 获取修改节点表单
     * @param workflowId
     * @param formOperate 表单操作
     * @return
     */
    WeaForm getEmailApproveNodeForm(long workflowId, String formOperate);


    /**
     * 重置邮件审批内容信息
     * @param workflowId
     * @param nodeId
     * @return
     */
    boolean resetEmailApproveContent(long workflowId, long nodeId);

    /**
     * 重置邮件审批默认信息
     * @param workflowId
     * @return
     */
    boolean resetEmailApproveDefaultContent(long workflowId);


    /**
     * 保存初始化邮件信息设置
     * @param emailApproveParam 邮件审批表单参数
     */
    boolean saveEmailApproveConfig(EmailApproveEntity emailApproveParam);

    /**
     * 保存邮件审批内容设置
     * @param emailApproveParam 邮件审批表单参数
     */
    boolean saveEmailApproveContent(EmailApproveEntity emailApproveParam);

    /**
     * 保存节点邮件信息设置
     * @param emailApproveParam 邮件审批表单参数
     */
    boolean saveEmailApproveNodeSet(EmailApproveEntity emailApproveParam);
}
