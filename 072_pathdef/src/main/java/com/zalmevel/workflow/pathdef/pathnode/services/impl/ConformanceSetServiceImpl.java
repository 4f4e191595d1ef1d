/*
 * Serves node verification ("conformance") settings of workflow paths: configuration forms, saving
 * and deleting sets, running field verifications, and looking up rules, fields and templates.
 * Nearly every method builds one command from its arguments, hands it to the inherited
 * commandExecutor and returns what the command yields. Some commands receive the user passed in by
 * the caller, while others take the inherited user field, so that field must be set before those
 * are called. A few methods add logic around the commands: the two open checks test the same
 * lookup, verificationConditionRule first turns loose request parameters into typed lists and a
 * map, and the field lookup by workflow returns null here and is overridden in
 * ConformanceSetManagerImpl.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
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
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpConformanceSetRpcEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.BatchVerificationConditionsCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.CleanNodeFieldVerificationCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.DeleteConformanceSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.DoUpdateRemarkVerificationBusinessIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetActionEsbListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetAddConformanceSetInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetAllContextCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetConditionKeyListByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetConformanceNeedCheckShowCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetConformanceSetByVerificationCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetConformanceSetConditionInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetConformanceSetConfigInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetConformanceSetListConfigInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetReferenceRiskRuleListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetReferenceRiskSetListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetRemarkVerificationNodeFieldCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetRemarkWordTemplateByBusinessIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetVerificationByBusinessIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.QuickVerificationNodeFieldCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.SaveConformanceCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.VerificationNodeFieldCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.VerificationNodeFieldLeadingEndCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.VerificationSmartApprovalRuleCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.ConformanceSetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 符合条件下一步服务实现类
 */
public class ConformanceSetServiceImpl extends WeaService implements ConformanceSetService {

    /**
     * Log entries go under the ConformanceSetService interface's name rather than this class's
     * name, so filter logs by that category.
     */
    private static Logger logger = LoggerFactory.getLogger(ConformanceSetService.class);

    /**
     * 获取高级添加配置
     *
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getConformanceSetConfigInfo(Map<String, Object> params) {
        // The user comes from the inherited field, not a parameter; the same holds for the
        // list-config, add, save and delete methods below.
        return this.commandExecutor.execute(new GetConformanceSetConfigInfoCmd(params, this.user));
    }

    /**
     * 获取高级配置列表获取配置值
     *
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getConformanceSetListConfigInfo(Map<String, Object> params) {
        return this.commandExecutor.execute(new GetConformanceSetListConfigInfoCmd(params, this.user));
    }

    /**
     * 获取新建配置表单配置值
     *
     * @param params
     * @return
     */
    @Override
    public WeaResult<Object> getAddConformanceSetInfo(Map<String, Object> params) {
        return this.commandExecutor.execute(new GetAddConformanceSetInfoCmd(params, this.user));
    }

    /**
     * 保存符合条件下一步设置
     *
     * @param params
     * @return
     */
    @Override
    public Map<String, Object> saveConformance(Map<String, Object> params) {
        return this.commandExecutor.execute(new SaveConformanceCmd(params, this.user));
    }

    /**
     * 删除符合条件下一步设置
     *
     * @param params
     * @return
     */
    @Override
    public boolean deleteConformanceSet(Map<String, Object> params) {
        return this.commandExecutor.execute(new DeleteConformanceSetCmd(params, this.user));
    }

    /**
     * 根据conditionKey获取“符合条件”的条件的详细信息
     *
     * @param conditionKey
     * @return
     */
    @Override
    public Map<String, Object> getConformanceSetConditionInfo(long conditionKey) {
        // The condition lookup command gets only the key and no user at all.
        return this.commandExecutor.execute(new GetConformanceSetConditionInfoCmd(conditionKey));
    }

    /**
     * 是否需要显示节点校验确认框
     *
     * @param nodeId 节点ID
     * @param user   人员对象
     * @return
     */
    @Override
    public boolean getConformanceNeedCheckShow(long nodeId, WeaUser user) {
        // This method and several later ones pass the caller's user to the command and ignore the
        // inherited user field.
        return commandExecutor.execute(new GetConformanceNeedCheckShowCmd(nodeId, user));
    }

    /**
     * 节点字段校验
     *
     * @param requestId          请求ID
     * @param nodeId             节点ID
     * @param businessId         校验组ID
     * @param requestData        主表字段
     * @param systemContexts     系统变量
     * @param allUnOperatorList  所有未操作人员
     * @param user               操作人员
     * @return 返回校验结果
     */
    @Override
    public ConformanceResultEntity verificationNodeField(long requestId,
                                                         long nodeId,
                                                         long businessId,
                                                         List<WfFieldValueEntity> requestData,
                                                         Map<SystemContext, WfFieldValueEntity> systemContexts,
                                                         List<WeaUser> allUnOperatorList,
                                                         WeaUser user) {
        // The shorter overload fills the verification DTO with null and defers to the
        // eight-argument version, so both end in the same command.
        return verificationNodeField(requestId, nodeId, businessId, requestData, systemContexts, allUnOperatorList, null, user);
    }

    @Override
    public ConformanceResultEntity verificationNodeField(long requestId,
                                                         long nodeId,
                                                         long businessId,
                                                         List<WfFieldValueEntity> requestData,
                                                         Map<SystemContext, WfFieldValueEntity> systemContexts,
                                                         List<WeaUser> allUnOperatorList,
                                                         NodeFieldVerificationDto nodeFieldVerificationDto,
                                                         WeaUser user) {
        // All arguments reach the command unchanged, including the null DTO from the shorter
        // overload.
        return commandExecutor.execute(new VerificationNodeFieldCmd(requestId, nodeId, businessId, requestData, systemContexts, allUnOperatorList, nodeFieldVerificationDto, user));
    }

    /**
     * 没有表单数据的节点校验
     *
     * @param nodeId
     * @param user
     * @return
     */
    @Override
    public ConformanceResultEntity quickVerificationNodeField(long nodeId, WeaUser user) {
        // Unlike verificationNodeField, no request id or form data is supplied; the command gets
        // only the node and the user.
        return commandExecutor.execute(new QuickVerificationNodeFieldCmd(nodeId, user));
    }

    @Override
    public VerificationSmartApprovalRuleResultDto verificationSmartApprovalRule(VerificationSmartApprovalRuleDto verificationSmartApprovalRuleDto) {
        // The DTO is the only parameter, so the user comes from the inherited field.
        return commandExecutor.execute(new VerificationSmartApprovalRuleCmd(verificationSmartApprovalRuleDto,user));
    }

    /**
     * 根据当前触发校验点和启用状态，获得校验组信息
     *
     * @param requestId  请求ID
     * @param nodeId     节点ID
     * @param entryMode  进入方式
     * @return 校验组信息
     */
    @Override
    public Map<String, Object> getConformanceSetByVerification(long requestId, long nodeId, int entryMode) {
        // The caller picks the request id and entry mode here; the two open checks below reuse
        // this command with fixed values.
        return commandExecutor.execute(new GetConformanceSetByVerificationCmd(requestId, nodeId, entryMode, user));
    }

    /**
     * 判断当前节点是否开启节点校验
     *
     * @param nodeId 节点ID
     * @return
     */
    @Override
    public boolean getOpenVerifictionNodeField(long nodeId, WeaUser user) {
        // The flag starts as false and stays false unless every check below passes; any exception
        // on the way, including a null result map, also leaves it false.
        boolean isOpen = false;
        try {
            // Request id -1 and entry mode 2 are the same pair that getVerifictionNodeField uses,
            // so both methods judge openness from the same lookup.
            Map<String, Object> openMap = commandExecutor.execute(new GetConformanceSetByVerificationCmd(-1, nodeId, 2, user));
            // The base settings must sit under cptBase; a value of another type throws
            // ClassCastException, which the catch turns into false.
            ConformanceBaseEntity conformanceBase = (ConformanceBaseEntity) openMap.get("cptBase");
            if (conformanceBase != null) {
                List<Map<String, Object>> cptSetList = (List<Map<String, Object>>) openMap.get("cptSetList");
                // Open means openNodeCheck equals 1 and at least one set exists; for example,
                // openNodeCheck 1 with an empty cptSetList still gives false.
                if (conformanceBase.getOpenNodeCheck() == 1 && cptSetList != null && cptSetList.size() > 0) {
                    isOpen = true;
                }
            }
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return isOpen;
    }

    /**
     * 获取当前节点是否开启节点校验以及字段集合
     *
     * @param nodeId
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getVerifictionNodeField(long nodeId, WeaUser user) {
        // The map starts empty, so a command that throws still yields a non-null result with no
        // isOpen key.
        Map<String, Object> openMap = new HashMap<>();
        try {
            // The command's own map is reused and extended, so its original keys, such as cptBase,
            // stay in the result beside the ones added below.
            openMap = commandExecutor.execute(new GetConformanceSetByVerificationCmd(-1, nodeId, 2, user));
            ConformanceBaseEntity conformanceBase = (ConformanceBaseEntity) openMap.get("cptBase");
            if (conformanceBase != null) {
                List<Map<String, Object>> cptSetList = (List<Map<String, Object>>) openMap.get("cptSetList");
                // This is the same open rule as getOpenVerifictionNodeField; when it fails, no
                // isOpen key is written at all, so a missing key must be read as closed.
                if (conformanceBase.getOpenNodeCheck() == 1 && cptSetList != null && cptSetList.size() > 0) {
                    openMap.put("isOpen", true);
                    openMap.put("ruleRelation", conformanceBase.getRuleRelation());
                    // The two prompt settings are compared with 1 to become booleans, so 0, 2 or
                    // any other value reads as false.
                    openMap.put("passPopUpPrompt", conformanceBase.getPassPopUpPrompt() == 1);
                    openMap.put("noPassPrompt", conformanceBase.getNoPassPrompt() == 1);
                    // The same list read from the map is put back, so its content does not change.
                    openMap.put("cptSetList", cptSetList);
                }
            }
        } catch (Exception e) {
            // If a step after the command fails, the partly filled command map is returned rather
            // than the empty starting map.
            logger.error("Exception", e);
        }
        return openMap;
    }

    /**
     * 执行单次校验
     *
     * @param params
     *           requestId            请求ID
     *           nodeId           节点ID
     *           cptSetId         校验组ID
     *           conditionKey     条件ID
     *           requestData      表单数据
     *           systemContents   系统参数
     *           allUnOperatorList 本节点未操作人列表
     *           isMobile          是否为手机
     * @return
     */
    @Override
    public ConformanceLogEntity verificationConditionRule(Map<String, Object> params) {
        // Each id is turned into a string first and then into a Long by DataTransUtil; that
        // utility decides what an absent or non-numeric value becomes.
        Long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")));
        Long nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")));
        Long cptSetId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("cptSetId")));
        Long conditionKey = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("conditionKey")));
        // isMobile must be present as a Boolean: a missing key makes the unboxing cast throw
        // NullPointerException, text such as "true" throws ClassCastException, and neither is
        // caught here.
        boolean isMobile = (boolean) params.get("isMobile");
        List<WfFieldValueEntity> requestData = new ArrayList<>();
        try {
            // Serializing the raw value and parsing it back with a TypeReference turns maps from
            // the request into typed WfFieldValueEntity objects; on failure, the empty list set
            // just above is kept.
            requestData = JSON.parseObject(JSON.toJSONString(params.get("requestData")),
                    new TypeReference<List<WfFieldValueEntity>>() {
                    }, new Feature[0]);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        List<WfpConformanceSetRpcEntity> systemContextsList = new ArrayList<>();
        try {
            // The same round trip is applied to the system variables, giving entities that each
            // carry a system code and a field value.
            systemContextsList = JSON.parseObject(JSON.toJSONString(params.get("systemContents")),
                    new TypeReference<List<WfpConformanceSetRpcEntity>>() {
                    }, new Feature[0]);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        Map<SystemContext, WfFieldValueEntity> systemContextWfFieldValueEntityMap = new HashMap<>();
        // The null check covers a parse that yields null instead of throwing; in that case the map
        // simply stays empty.
        if (systemContextsList != null && systemContextsList.size() > 0) {
            for (WfpConformanceSetRpcEntity wfpConformanceSet : systemContextsList) {
                // Keys come from SystemContext.getSystemContext on each sysCode; if two entries
                // resolve to the same context, the later one overwrites the earlier in the
                // HashMap.
                systemContextWfFieldValueEntityMap.put(SystemContext.getSystemContext(wfpConformanceSet.getSysCode()), wfpConformanceSet.getWfFieldValueEntity());
            }
        }
        List<WeaUser> allUnOperatorList = new ArrayList<>();
        try {
            // A parse failure here is logged, and the empty list is passed on.
            allUnOperatorList = JSON.parseObject(JSON.toJSONString(params.get("allUnOperatorList")),
                    new TypeReference<List<WeaUser>>() {
                    }, new Feature[0]);
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        // Everything parsed above goes into the leading-end command, together with the inherited
        // user field rather than any user from params.
        return commandExecutor.execute(new VerificationNodeFieldLeadingEndCmd(requestId, nodeId, cptSetId, conditionKey, requestData, systemContextWfFieldValueEntityMap, allUnOperatorList, isMobile, user));
    }

    /**
     * 节点字段校验
     *
     * @param requestId 请求ID
     * @param nodeId    节点ID
     * @param user      操作人员
     * @return 返回校验结果
     */
    @Override
    public ConformanceResultEntity getRemarkVerificationNodeField(long requestId, long nodeId, WeaUser user) {
        // No form data is passed; the command gets only the request, node and user.
        return commandExecutor.execute(new GetRemarkVerificationNodeFieldCmd(requestId, nodeId, user));
    }

    /**
     * 根据businessId获取校验信息
     *
     * @param businessId   业务校验组ID
     * @param user         操作人员
     * @return
     */
    @Override
    public Map<String, Object> getVerificationByBusinessId(long businessId, WeaUser user) {
        return commandExecutor.execute(new GetVerificationByBusinessIdCmd(businessId, user));
    }

    /**
     * 根据工作流ID和类型获取条件key列表
     *
     * @param workflowId
     * @param sourceType 类型
     * @return
     */
    @Override
    public List<Long> getConditionKeyListByWorkflowId(long workflowId, int sourceType, WeaUser user) {
        return commandExecutor.execute(new GetConditionKeyListByWorkflowIdCmd(workflowId, sourceType, user));
    }

    /**
     * 更新文字校验关联ID
     *
     * @param businessId
     * @param oldBusinessId
     * @param user
     * @return
     */
    @Override
    public boolean updateRemarkVerificationBusinessId(long businessId, long oldBusinessId, WeaUser user) {
        // Argument order matters here: the new business id comes first and the old one second.
        return commandExecutor.execute(new DoUpdateRemarkVerificationBusinessIdCmd(businessId, oldBusinessId, user));
    }

    /**
     * 文字校验获取模板
     *
     * @param businessId
     * @param user
     * @return
     */
    @Override
    public String getRemarkWordTemplateByBusinessId(long businessId, WeaUser user) {
        // The two commands must run in this order: the verification map for the business id is
        // fetched first, then handed whole to the template command, which gets no user.
        Map<String, Object> verificationListMap = commandExecutor.execute(new GetVerificationByBusinessIdCmd(businessId, user));
        return commandExecutor.execute(new GetRemarkWordTemplateByBusinessIdCmd(verificationListMap));
    }

    /**
     * 获取workflowId对应的字段信息，ruleType取0
     *
     * @param workflowId
     * @param type
     * @param searchKey
     * @param sourceType
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getTableFieldsByWorkflowId(long workflowId,
                                                          List<Map<String, Object>> idConditionKeyList,
                                                          int type,
                                                          String searchKey,
                                                          int sourceType,
                                                          int srcType,
                                                          WeaUser user) {
        // The call goes through this, so a subclass that overrides the eight-argument version,
        // such as ConformanceSetManagerImpl, receives these calls with ruleType 0.
        return this.getTableFieldsByWorkflowId(workflowId, idConditionKeyList, type, searchKey, sourceType, srcType, 0, user);
    }

    /**
     * 获取workflowId对应的字段信息，此处默认返回null，由子类实现
     *
     * @param workflowId
     * @param type
     * @param searchKey
     * @param sourceType
     * @param user
     * @return
     */
    @Override
    public Map<String, Object> getTableFieldsByWorkflowId(long workflowId,
                                                          List<Map<String, Object>> idConditionKeyList,
                                                          int type,
                                                          String searchKey,
                                                          int sourceType,
                                                          int srcType,
                                                          int ruleType,
                                                          WeaUser user) {
        // The base class returns null for every input, so callers on a plain
        // ConformanceSetServiceImpl must handle null.
        return null;
    }

    /**
     * 获取引用风控组
     *
     * @return
     */
    @Override
    public List<ConformanceSetEntity> GetReferenceRiskSetList(WeaUser user) {
        return commandExecutor.execute(new GetReferenceRiskSetListCmd(user));
    }

    /**
     * 获取引用风控组条件列表
     *
     * @return
     */
    @Override
    public List<ConformanceSetEntity> GetReferenceRiskRuleList(List<ConformanceSetEntity> referenceRiskSetList, WeaUser user) {
        // Only the srcId of each set is passed on, in list order and with duplicates kept; an
        // empty list gives an empty id list, and a null list makes stream() throw
        // NullPointerException.
        List<Long> srcIdList = referenceRiskSetList.stream().map(x -> x.getSrcId()).collect(Collectors.toList());
        return commandExecutor.execute(new GetReferenceRiskRuleListCmd(srcIdList, user));
    }

    /**
     * 获取ESB动作列表
     *
     * @param internalActionSetting
     * @param getInternalActionSettingVo
     * @return
     */
    @Override
    public EditTableEntity<InternalActionVo> getActionEsbList(EditTableEntity<InternalActionVo> internalActionSetting, GetInternalActionSettingVo getInternalActionSettingVo) {
        // The user comes from the inherited field; the existing table and the settings VO go to
        // the command unchanged.
        return this.commandExecutor.execute(new GetActionEsbListCmd(internalActionSetting, getInternalActionSettingVo, this.user));
    }

    /**
     * 清理节点校验的配置
     *
     * @param workflowIds 工作流ID列表
     * @param user
     * @return
     */
    @Override
    public Boolean cleanNodeFieldVerification(List<Long> workflowIds, WeaUser user) {
        // The whole id list goes to a single command, and the result is a Boolean object rather
        // than a primitive.
        return commandExecutor.execute(new CleanNodeFieldVerificationCmd(workflowIds, user));
    }

    /**
     * 节点校验复制/批量替换校验规则的查询数据源
     * @param nfvBatchConditionDto
     * @param user
     * @return
     */
    @Override
    public List<NfvBatchConditionDto> batchVerificationConditions(NfvBatchConditionDto nfvBatchConditionDto, WeaUser user) {
        return commandExecutor.execute(new BatchVerificationConditionsCmd(nfvBatchConditionDto, user));
    }

    /**
     * 获取所有与规则集关联的上下文
     * @param ruleSetList
     * @param user
     * @return
     */
    @Override
    public List<Long> getAllContextList(List<Map<String, Object>> ruleSetList, WeaUser user) {
        // The command's first argument is null here, so only the rule set list and the user are
        // given to it.
        return commandExecutor.execute(new GetAllContextCmd(null,ruleSetList,user));
    }
}
