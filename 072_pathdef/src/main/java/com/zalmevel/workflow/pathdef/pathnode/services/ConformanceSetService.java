package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.conformance.NfvBatchConditionDto;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerificationDto;
import com.zalmevel.workflow.common.dto.smartapproval.VerificationSmartApprovalRuleDto;
import com.zalmevel.workflow.common.dto.smartapproval.VerificationSmartApprovalRuleResultDto;
import com.zalmevel.workflow.common.entity.addaction.GetInternalActionSettingVo;
import com.zalmevel.workflow.common.entity.addaction.InternalActionVo;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;

import java.util.List;
import java.util.Map;

/**
 * 合规性稽核配置
 */
public interface ConformanceSetService {

    /**
     * 合规性配置列表信息
     * @param paramsMap
     * @return
     */
    public WeaResult<Object> getConformanceSetConfigInfo(Map<String,Object> paramsMap);

    /**
     * 查看合规性配置列表信息
     * @param paramsMap
     * @return
     */
    public WeaResult<Object> getConformanceSetListConfigInfo(Map<String,Object> paramsMap);

    /**
     * 查看合规性配置列表配置信息
     * @param paramsMap
     * @return
     */
    public WeaResult<Object> getAddConformanceSetInfo(Map<String,Object> paramsMap);

    /**
     * 保存合规性配置信息
     * @param paramsMap
     * @return
     */
    public Map<String,Object> saveConformance(Map<String,Object> paramsMap);

    /**
     * 删除合规性设置
     * @param paramsMap
     * @return
     */
    public boolean  deleteConformanceSet(Map<String,Object> paramsMap);

    /**
     * 获取稽核配置条件信息
     * @param conformanceSetId
     * @return
     */
    Map<String,Object> getConformanceSetConditionInfo(long conformanceSetId);

    /**
     * 获取节点稽核设置-流程属性是否勾选提交时稽核
     * @param nodeId
     * @param user
     * @return
     */
    boolean getConformanceNeedCheckShow(long nodeId,WeaUser user);

    /**
     * 获取节点的符合性-提交时稽核
     * @param workflowId
     * @param nodeId
     * @param weaUser
     * @return
     */
    ConformanceResultEntity verificationNodeField(long workflowId, long nodeId, long requestId, List<WfFieldValueEntity> formAllFieldValues, Map<SystemContext, WfFieldValueEntity> formObjectInfo, List<WeaUser> senders,WeaUser weaUser);
    /**
     * Takes the same inputs as the overload above plus a NodeFieldVerificationDto. The dto goes
     * just before the user, which stays the last argument in both overloads.
     */
    ConformanceResultEntity verificationNodeField(long workflowId, long nodeId, long requestId, List<WfFieldValueEntity> formAllFieldValues, Map<SystemContext, WfFieldValueEntity> formObjectInfo, List<WeaUser> senders, NodeFieldVerificationDto nodeFieldVerificationDto, WeaUser weaUser);
    /**
     * 手动提交符合性校验
     * @param requestId
     * @param weaUser
     * @return
     */
    ConformanceResultEntity quickVerificationNodeField(long requestId, WeaUser weaUser);

    /**
     * 智能审批稽核校验
     * @param dto 参数
     * @return
     */
    VerificationSmartApprovalRuleResultDto  verificationSmartApprovalRule(VerificationSmartApprovalRuleDto dto);


    /**
     * 获取符合性设置相关
     * @param requestId
     * @param conformanceSetId
     * @param verificationType
     * @return
     */
    Map<String,Object> getConformanceSetByVerification(long requestId,long conformanceSetId,int verificationType);

    /**
     * Like the method below, this is keyed only on workflow id and user. This one returns a
     * boolean, and the other returns a map.
     */
    boolean getOpenVerifictionNodeField(long workflowId, WeaUser weaUser);

    Map<String, Object> getVerifictionNodeField(long workflowId, WeaUser weaUser);

    /**
     * 符合性条件校验
     * @param param 参数
     *              servicetype 校验服务类型
     *              ruleParams 校验参数 由其他校验入口上报来
     *              conformanceSetId 校验规则id
     *              user 用户信息
     * @return
     */
    ConformanceLogEntity verificationConditionRule(Map<String, Object> param);
    /**
     * 备注校验
     * @param requestId
     * @param nodeId
     * @param weaUser
     */
    ConformanceResultEntity getRemarkVerificationNodeField(long requestId,long nodeId, WeaUser weaUser);
    /**
     * 根据businessId获取备注校验定时任务上报的
     * @param businessId
     * @param weaUser
     * @return
     */
    Map<String,Object> getVerificationByBusinessId(long businessId,WeaUser weaUser);
    /**
     * 根据流程id和符合性类型，获取
     * @param workflowId
     * @param verificationType 符合性类型
     * @param weaUser
     * @return
     */
    List<Long> getConditionKeyListByWorkflowId(long workflowId, int verificationType, WeaUser weaUser);

    /**
     * 根据requestid、nodeid，批量更新符合性校验的businessid
     * @param requestId
     * @param businessId
     * @param weaUser
     * @return
     */
    boolean updateRemarkVerificationBusinessId(long requestId, long businessId, WeaUser weaUser);

    /**
     * 获取备注校验定时任务上报的校验规则
     * @param businessId
     * @param weaUser
     * @return
     */
    String getRemarkWordTemplateByBusinessId(long businessId, WeaUser weaUser);

    /**
     * 符合性设置-获取字段列表
     * @param conformanceId
     * @param params
     * @param pageNo
     * @param pageSize
     * @param weaUser
     * @return
     */
    Map<String,Object> getTableFieldsByWorkflowId(long conformanceId, List<Map<String,Object>> params  ,int verificationType, String isFromLink, int pageNo, int pageSize, WeaUser weaUser);
    /**
     * 符合性-获取字段列表
     * @param conformanceId
     * @param params
     * @param weaUser
     * @return
     */
    Map<String,Object> getTableFieldsByWorkflowId(long conformanceId, List<Map<String,Object>> params  ,int verificationType, String isFromLink, int pageNo, int pageSize,int nodeFieldVerificationId, WeaUser weaUser);
    /**
     * 获取参考风险点集合
     * @param user 用户信息
     * @return
     */
    List<ConformanceSetEntity> GetReferenceRiskSetList(WeaUser user);
    /**
     * 获取参考风险点规则信息
     * @param lConformanceSetList 参数
     * @param user 用户信息
     * @return
     */
    List<ConformanceSetEntity> GetReferenceRiskRuleList(List<ConformanceSetEntity> lConformanceSetList, WeaUser user);

    /**
     * 动作，批量查询内部ESB接口的出入参信息
     *
     * @param table
     * @param getVo
     * @return
     */
    EditTableEntity<InternalActionVo> getActionEsbList(EditTableEntity<InternalActionVo> table, GetInternalActionSettingVo getVo);


    /**
     *  清空节点 节点字段校验规则表信息
     * @param nodeIds
     * @param user
     * @return
     */
    Boolean cleanNodeFieldVerification(List<Long> nodeIds,WeaUser user);

    /**
     * 批量获取当前租户关联的流程的所有上报设置
     * @param conditionDto
     * @return
     */
    List<NfvBatchConditionDto> batchVerificationConditions(NfvBatchConditionDto conditionDto,WeaUser user);

    List<Long> getAllContextList(List<Map<String, Object>> ruleSetList, WeaUser user);
}
