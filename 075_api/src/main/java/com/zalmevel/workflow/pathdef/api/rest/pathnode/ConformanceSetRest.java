package com.zalmevel.workflow.pathdef.api.rest.pathnode;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerificationDto;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.conformance.NfvBatchConditionDto;
import com.zalmevel.workflow.common.dto.smartapproval.VerificationSmartApprovalRuleDto;
import com.zalmevel.workflow.common.dto.smartapproval.VerificationSmartApprovalRuleResultDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceResultEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程设计器-节点基础-条件设置（字段校验/合规）RPC 接口 (implemented by ConformanceSetRestImpl in 072_pathdef).
 */
public interface ConformanceSetRest {

    /** 查询需要校验的字段 */
    Map<String, Object> getVerifictionNodeField(long nodeId, WeaUser user);

    /** 快速校验 */
    ConformanceResultEntity quickVerificationNodeField(long nodeId, WeaUser user);

    /** 智能审批条件校验 */
    VerificationSmartApprovalRuleResultDto verificationSmartApprovalRule(VerificationSmartApprovalRuleDto verificationSmartApprovalRuleDto);

    /** 查询备注校验字段 */
    ConformanceResultEntity getRemarkVerificationNodeField(long requestId, long nodeId, WeaUser user);

    /** 更新模块业务id */
    Boolean updateRemarkVerificationBusinessId(long businessId, long oldBusinessId, WeaUser user);

    /** 根据业务id查询签字意见中的校验结果文字 */
    String getRemarkWordTemplateByBusinessId(long businessId, WeaUser user);

    /** 批量校验规则集/esb 条件 */
    List<NfvBatchConditionDto> batchVerificationConditions(NfvBatchConditionDto nfvBatchConditionDto, WeaUser user);

    /** 查询规则集中用到的所有上下文id */
    List<Long> getAllFieldContext(List<Map<String, Object>> ruleSetList, WeaUser user);

    ConformanceResultEntity verificationNodeField(long requestId, long nodeId, long businessId, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContext, List<WeaUser> allOperator, NodeFieldVerificationDto nodeFieldVerificationDto, WeaUser user);
}
