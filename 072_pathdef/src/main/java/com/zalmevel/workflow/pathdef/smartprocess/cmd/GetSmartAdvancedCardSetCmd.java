/*
 * Gathers the counts and switches shown on one workflow's smart-process advanced cards into a
 * single map for the user's tenant. execute reads the compliance sets, count settings, flow
 * analysis config and smart relation record, each through its own DAO keyed by workflow id and
 * tenant key, and adds one entry per card. countSet is present only when the excelformula module
 * is purchased and isNoFormByWfId returns false. Several entries hold a Boolean when their record
 * exists and the integer 0 when it does not.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.entity.flowanalysis.FlowAnalysisConfigEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartCountSet;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRelationEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.FlowAnalysisSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartCountSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRelationDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *  获取智能流程高级卡片数量设置数量
 *  @function 获取智能流程高级卡片数量设置数量
 */
public class GetSmartAdvancedCardSetCmd extends PubSmartProcessCmd<Map<String,Object>> {

    /**
     * Workflow id that keys every lookup in execute.
     */
    private long workflowId;
    @Autowired
    private ConformanceSetDao conformanceSetDao;
    @Autowired
    private WfpSmartCountSetDao wfpSmartCountSetDao;
    @Autowired
    private FlowAnalysisSetDao flowAnalysisSetDao;
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private FormRelateUtil formRelateUtil;
    @Autowired
    private WfpSmartRelationDao wfpSmartRelationDao;

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {

        Map<String,Object> result=new HashMap<>();

        List<ConformanceSetEntity> conformanceSetEntityList = conformanceSetDao.getConformanceSetListByWfIdAndSourceType(workflowId, ConformanceSourceType.SMART_PROCESS.getId(), user.getTenantKey());
        // Loaded up front, but only read when the module and form checks below pass.
        List<WfpSmartCountSet> wfpSmartCountSetList = wfpSmartCountSetDao.getSmartCountSetListByWorkflowId(workflowId, user.getTenantKey());

        long ruleSet=0;

        if(conformanceSetEntityList!=null){
            // Only public sets are counted, that is, those whose userId converts to 0 or less.
            // Example: userIds 0, 12 and -1 give ruleSet 2; a null list leaves 0.
            List<ConformanceSetEntity> pubRuleSetList =conformanceSetEntityList.stream().filter((conformanceSetEntity)-> DataTransUtil.getLongValue(conformanceSetEntity.getUserId())<=0 ).collect(Collectors.toList());
            if(pubRuleSetList!=null && pubRuleSetList.size()>0)
                ruleSet =pubRuleSetList.size();
        }
        result.put("ruleSet",ruleSet);

        // 判断是否购买 excelformula这个模块
        ModulePurchasedEnum purchasedEnum = modulePurchasedUtil.isPurchasedModule("excelformula", user.getTenantKey());
        // 已经购买
        if(purchasedEnum.getType() == ModulePurchasedEnum.PURCHASED.getType()) {


            // 表单或者流程不存在 不需要设置
            if(!formRelateUtil.isNoFormByWfId(workflowId)) {
                // When the module is not purchased or isNoFormByWfId is true, the countSet key is
                // left out entirely rather than set to 0.
                result.put("countSet",wfpSmartCountSetList!=null? wfpSmartCountSetList.size():0);
            }
        }
        FlowAnalysisConfigEntity flowAnalysisConfigEntity= flowAnalysisSetDao.getFlowAnalysisConfigEntity(workflowId , user.getTenantKey());
        // true or false from open == 1 when a config exists; the integer 0 when none is found.
        result.put("flowAnalysis", flowAnalysisConfigEntity!=null?flowAnalysisConfigEntity.getOpen()==1:0);
        // Whether the tenant has the paid workflow module, as reported by TenantUtil.
        result.put("isPayWorkflowModule", TenantUtil.tenantIsPay(user.getTenantKey()));

        WfpSmartRelationEntity wfpSmartRelationEntity = wfpSmartRelationDao.getWfpSmartRelationEntity(workflowId, user.getTenantKey());
        // updateTableSet and remarkShowOpen follow the same pattern as flowAnalysis: a Boolean
        // from the flag, or 0 with no relation record.
        result.put("updateTableSet", wfpSmartRelationEntity!=null?wfpSmartRelationEntity.getCheckUpdateTable()==1:0);
        //跨流程备注字段高级卡片展示
        result.put("remarkShowOpen", wfpSmartRelationEntity!=null?wfpSmartRelationEntity.getRemarkShowOpen()==1:0);
        //跨流程备注的事件及提交人
        result.put("ruleShowRemark", wfpSmartRelationEntity != null ? wfpSmartRelationEntity.getRuleShowRemark() : 0);
        // ruleShowRemark and remarkRuleUser are copied as stored, with 0 when there is no relation
        // record.
        result.put("remarkRuleUser", wfpSmartRelationEntity != null ? wfpSmartRelationEntity.getRemarkRuleUser() : 0);

        return result;
    }

    /**
     * user must be non-null, since every query in execute reads its tenant key.
     */
    public GetSmartAdvancedCardSetCmd(long workflowId, WeaUser user ) {
        this.workflowId = workflowId;
        this.user = user;
    }
}
