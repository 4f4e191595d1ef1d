package com.zalmevel.workflow.pathdef.pathnode.api.rest.impl;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.conformance.NfvBatchConditionDto;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerificationDto;
import com.zalmevel.workflow.common.dto.smartapproval.VerificationSmartApprovalRuleDto;
import com.zalmevel.workflow.common.dto.smartapproval.VerificationSmartApprovalRuleResultDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceResultEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.ConformanceSetRest;
import com.zalmevel.workflow.pathdef.pathnode.services.ConformanceSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.ConformanceSetServiceImpl;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * SysName: 流程设计器-节点基础-条件设置Rest实现类
 */
@Service("workflowPath_ConformanceSetRest")
public class ConformanceSetRestImpl implements ConformanceSetRest {

    /**
     * 获取是否开启字段校验<br/>
     *
     * @param nodeId 节点id
     * @param user   用户
     * @return 字段校验开关
     */
    public Boolean getOpenVerifictionNodeField(long nodeId, WeaUser user) {
        // This method and both verificationNodeField overloads lack @Override, so a signature
        // change in ConformanceSetRest is not flagged by the compiler here. Like every method in
        // this class, it only delegates: results, nulls and exceptions come from the service
        // unchanged.
        return getService(user).getOpenVerifictionNodeField(nodeId, user);
    }

    /**
     * 查询需要校验的字段
     * @param nodeId
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getVerifictionNodeField(long nodeId, WeaUser user) {
        return getService(user).getVerifictionNodeField(nodeId, user);
    }

    /**
     * 提交校验<br>
     * @param requestId 流程ID
     * @param nodeId 节点ID
     * @param businessId 业务ID
     * @param requestData 流程表单数据
     * @param systemContext 流程节点操作数据
     * @param allUnOperatorList 当前流程节点所有未处理节点列表
     * @param user
     * @return 异常对象
     */
    public ConformanceResultEntity verificationNodeField(long requestId, long nodeId, long businessId, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContext, List<WeaUser> allUnOperatorList, WeaUser user) {
        // Arguments are forwarded unchanged and in the same order. The caller's user both selects
        // the service instance and is passed through as the acting user.
        return getService(user).verificationNodeField(requestId, nodeId, businessId, requestData, systemContext, allUnOperatorList, user);
    }

    /**
     * 根据自定义字段规则校验<br>
     * @param requestId 流程ID
     * @param nodeId 节点ID
     * @param businessId 业务ID
     * @param requestData 流程表单数据
     * @param systemContext 流程节点操作数据
     * @param allOperator 当前流程节点所有未处理节点列表
     * @param nodeFieldVerificationDto 字段校验dto
     * @param user
     * @return 异常对象
     */
    public ConformanceResultEntity verificationNodeField(long requestId, long nodeId, long businessId, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContext, List<WeaUser> allOperator, NodeFieldVerificationDto nodeFieldVerificationDto, WeaUser user) {
        // This is the same call as the overload above, plus the rule DTO. The DTO is placed
        // between the operator list and the user, matching the service signature.
        return getService(user).verificationNodeField(requestId, nodeId, businessId, requestData, systemContext, allOperator, nodeFieldVerificationDto, user);
    }

    /**
     * 快速校验<br>
     * @param nodeId
     * @param user
     * @return
     */
    @Override
    public ConformanceResultEntity quickVerificationNodeField(long nodeId, WeaUser user) {
        return getService(user).quickVerificationNodeField(nodeId, user);
    }

    /**
     * 智能审批条件校验<br>
     * @param verificationSmartApprovalRuleDto 校验dto
     * @return 校验结果
     */
    @Override
    public VerificationSmartApprovalRuleResultDto verificationSmartApprovalRule(VerificationSmartApprovalRuleDto verificationSmartApprovalRuleDto) {
        // The DTO carries only a user id, so the user is looked up through OrgUtil to resolve the
        // service. The DTO itself is passed on as received.
        return getService(OrgUtil.getUser(verificationSmartApprovalRuleDto.getUserId())).verificationSmartApprovalRule(verificationSmartApprovalRuleDto);
    }

    /**
     * 查询备注校验字段
     *
     * @param requestId 流程ID
     * @param nodeId 节点id
     * @param user
     * @return 校验结果
     */
    @Override
    public ConformanceResultEntity getRemarkVerificationNodeField(long requestId, long nodeId, WeaUser user) {
        return getService(user).getRemarkVerificationNodeField(requestId, nodeId, user);
    }

    /**
     * 更新模块业务id<br>
     * @param businessId 新的业务id
     * @param oldBusinessId 场景下旧的业务id
     * @param user
     * @return 更新结果
     */
    @Override
    public Boolean updateRemarkVerificationBusinessId(long businessId, long oldBusinessId, WeaUser user) {
        return getService(user).updateRemarkVerificationBusinessId(businessId, oldBusinessId, user);
    }

    /**
     * 根据业务id查询word模板id<br>
     * @param businessId 业务id
     * @param user
     * @return word模板id
     */
    @Override
    public String getRemarkWordTemplateByBusinessId(long businessId, WeaUser user) {
        return getService(user).getRemarkWordTemplateByBusinessId(businessId, user);
    }

    /**
     * 批量关联字段查询
     *
     * @param nfvBatchConditionDto 批量查询条件
     * @param user
     * @return
     */
    @Override
    public List<NfvBatchConditionDto> batchVerificationConditions(NfvBatchConditionDto nfvBatchConditionDto, WeaUser user) {
        return getService(user).batchVerificationConditions(nfvBatchConditionDto, user);
    }

    /**
     * 查询规则集中用到的所有上下文
     *
     * @param ruleSetList 规则集列表
     * @param user        当前登录人
     * @return 上下文id列表
     */
    @Override
    public List<Long> getAllFieldContext(List<Map<String, Object>> ruleSetList, WeaUser user) {
        // The public name getAllFieldContext maps to the service method getAllContextList. The
        // arguments pass through untouched.
        return getService(user).getAllContextList(ruleSetList, user);
    }

    /**
     * 获取条件设置的Service
     *
     * @param user 当前登录人
     * @return service
     */
    private ConformanceSetService getService(WeaUser user) {
        // The service is resolved on each call from the user rather than held in a field. That is
        // why every method here needs the caller's user.
        return ServiceUtil.getService(ConformanceSetServiceImpl.class, user);
    }


}
