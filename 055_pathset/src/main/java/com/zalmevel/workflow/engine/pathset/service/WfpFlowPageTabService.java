package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTabRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpTabCustomLinkEntity;

import java.util.List;
import java.util.Map;

/**
 * Approval-panel tab settings for one workflow, including custom-address tabs. getFlowPageTabData
 * takes a global flag that its javadoc leaves out. deleteCustomTab takes its ids as a single
 * String. getFlowPageTabInfo takes one long workflow id, though its parameter name is plural.
 */
public interface WfpFlowPageTabService {

    /**
     * 获取审批面板Tab设置表单
     *
     * @param workflowId
     * @param user       操作人
     * @return 表单
     */
    WeaForm getApprovalTabForm(Long workflowId, WeaUser user);

    /**
     * 保存审批面板Tab设置
     *
     * @param params    参数
     * @param user      操作人
     * @return 保存结果
     */
    int saveTabConfigData(Map<String, Object> params, WeaUser user);

    /**
     * 查询审批面板Tab设置
     *
     * @param workflowId
     * @param user       操作人
     * @return
     */
    Map<String, Object> getFlowPageTabData(Long workflowId, boolean global, WeaUser user);

    /**
     * 获取自定义地址tab设置参数信息
     *
     * @param id 自增id
     * @return
     */
    Map<String, Object> getCustomTabParam(int id);

    /**
     * 获取查看自定义地址tab设置
     *
     * @param workflowId 流程id
     * @param user       操作人
     * @return
     */
    WfpTabCustomLinkEntity getTabCustomLinkInfo(long workflowId, WeaUser user);

    /**
     * 获取查看新增自定义地址tab设置Form
     *
     * @param workflowId 流程
     * @param user       操作人
     * @return
     */
    WeaForm getTabCustomLinkForm(long workflowId, WeaUser user);

    /**
     * 删除自定义地址tab
     *
     * @param delWfTabIds
     * @param user        操作人
     * @return
     */
    Map<String, Object> deleteCustomTab(String delWfTabIds, WeaUser user);

    /**
     * 获取工作流自定义地址tab设置信息
     *
     * @param wfIds
     * @param user
     * @return 自定义地址tab设置信息
     */
    List<WfpFlowPageTabRpcDTO> getFlowPageTabInfo(long wfIds, WeaUser user);
}
