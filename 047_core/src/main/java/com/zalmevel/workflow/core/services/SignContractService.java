/*
 * Declares how a workflow's contract-signing configuration is switched to a target status for a
 * user and read back by workflow id.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.signContract.SignContractConfig;

public interface SignContractService {

    /**
     * 功能描述 : 同步签署合同配置状态
     */
    void syncSignContractConfig(long workflowid, boolean targetStatus, WeaUser weaUser);

    /**
     * 功能描述 : 通过流程id获取签署合同配置信息
     */
    SignContractConfig getByWorkflowId(long workflowid, String userid);

}
