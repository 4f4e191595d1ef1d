/*
 * Creates the rows behind a smart-process condition the first time one is saved, then saves the
 * condition. When the params carry neither conditionKey nor mapBaseId, execute gets a condition
 * key from the condition service and stores it in params as mapBaseId. It then writes a
 * conformance set of source type SMART_PROCESS that holds that key, and a smart rule that points
 * to the new set. Every call then hands the params map to the condition service's saveCondition
 * and returns its result. The conformance set must be saved first, because its id becomes the
 * rule's cptSetId.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpSmartRuleSetUtil;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveSimpleModeConditionCmd extends AbstractCommonCommand<Object> {

    private static final Logger logger = LoggerFactory.getLogger(SaveSimpleModeConditionCmd.class);

    /**
     * The constructor replaces this default with the caller's map, so the mapBaseId written in
     * execute also shows up in the caller's map.
     */
    private Map<String,Object> params = new HashMap<>();
    /**
     * Supplies the tenant key and user id that are stamped on every row this command writes.
     */
    private WeaUser user;
    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;
    @Autowired
    WfpSmartRuleSetUtil wfpSmartRuleSetUtil;
    @Autowired
    ConformanceSetDao conformanceSetDao;

    public SaveSimpleModeConditionCmd(Map<String,Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Object execute(CommandContext commandContext) {
        //先生成一个conditionKey
        if(!params.containsKey("conditionKey") && !params.containsKey("mapBaseId")) {
            Map<String, Object> conditionSetMap = ServiceUtil.getService(ConditionServiceImpl.class).getConditionSet(params, user);
            long conditionKey = DataTransUtil.getLongValue(conditionSetMap.get("conditionKey"));
            // Because mapBaseId is now in params, saveCondition receives the new key. A second
            // execute on the same map also skips this branch.
            params.put("mapBaseId",conditionKey);
            long cptSetId = saveConformanceSet(conditionKey);
            saveSmartRule(cptSetId);
        }
        // Runs on both paths, and its return value is passed back unchanged.
        return ServiceUtil.getService(ConditionServiceImpl.class).saveCondition(params,user);
    }

    /**
     * Returns false only when some element is a Map whose "formField" is a non-empty List. Null
     * and non-Map elements are skipped. For example, [{formField: []}, "x"] gives true and
     * [{formField: [a]}] gives false. A null list throws a NullPointerException at size().
     */
    private boolean isEmpty(List childrens) {
        if (childrens.size() == 0) {
            return true;
        }
        for (Object children : childrens) {
            if (children == null || !(children instanceof Map)) {
                continue;
            }
            Object formField = ((Map) children).get("formField");
            if (formField instanceof List && ((List) formField).size() > 0)
                return false;
        }
        return true;
    }

    /**
     * Builds a single rule that links the given conformance set to the smartRuleSetId from params
     * and places it after the set's current highest order. The ADD log is written before the batch
     * save.
     */
    public void saveSmartRule(long cptSetId) {
        long smartRuleSetId = DataTransUtil.getLongValue(params.get("smartRuleSetId"));

        Integer maxOrderId = wfpSmartRuleDao.getMaxSmartRuleOrderId(smartRuleSetId, user.getTenantKey());
        // A null or 0 maximum becomes 1, and the pre-increment below then gives 2. A maximum of 5
        // gives 6.
        maxOrderId = maxOrderId == null || maxOrderId == 0 ? 1 : maxOrderId;

        List<WfpSmartRule> wfpSmartRules = new ArrayList<>();
        // 没有动作
        WfpSmartRule wfpSmartRule = new WfpSmartRule();
        wfpSmartRule.setId(IdGenerator.generate());
        wfpSmartRule.setCptSetId(cptSetId);
        wfpSmartRule.setSmartBaseId(smartRuleSetId);
        wfpSmartRule.setOrderId(++maxOrderId);
        wfpSmartRule.setCreator(user.getUserId());
        wfpSmartRule.setCreateTime(LocalDateTime.now());
        wfpSmartRule.setUpdateTime(LocalDateTime.now());
        wfpSmartRule.setDeleteType(0);
        wfpSmartRule.setTenantKey(user.getTenantKey());
        wfpSmartRule.setDataSrc(0);
        wfpSmartRules.add(wfpSmartRule);

        // Passing null as the old value records the rule as a new addition.
        wfpSmartRuleSetUtil.writeCloseSmartRuleSetLog(null, wfpSmartRule, WfLogOperateType.ADD, user);

        wfpSmartRuleDao.batchSaveSmartRule(wfpSmartRules);
    }

    //写一条智能审批的优先规则集数据
    public long saveConformanceSet(long conditionKey){
        // The id is generated outside the try. If the save throws, the exception is logged and
        // rethrown, so no id is returned.
        long cptSetId = IdGenerator.generate();

        try {
            long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
            // Looks up the highest order for this workflow among SMART_PROCESS sets of the user's
            // tenant.
            Long orderId = conformanceSetDao.getMaxConformanceOrderIdByWorkflowId(workflowId, ConformanceSourceType.SMART_PROCESS.getId(), user.getTenantKey());
            // Same normalisation as for rules: no existing set gives an order of 2, and a maximum
            // of 3 gives 4.
            orderId = orderId == null || orderId == 0L ? 1 : orderId;
            ConformanceSetEntity conformanceSet = new ConformanceSetEntity();
            conformanceSet.setId(cptSetId);
            conformanceSet.setCptBaseId(-1L);
            conformanceSet.setRuleName(SystemEnv.getHtmlLabelName(140008L, "智能审批规则"));
            conformanceSet.setProcessType(1);
            conformanceSet.setSrcType(1);
            conformanceSet.setSrcId(0L);
            // The same key that execute stored in params as mapBaseId.
            conformanceSet.setConditionKey(conditionKey);
            conformanceSet.setProcessType(1);
            conformanceSet.setUserId(user.getUserId());
            conformanceSet.setOrderId(++orderId);
            conformanceSet.setCreator(user.getUserId());
            conformanceSet.setCreateTime(LocalDateTime.now());
            conformanceSet.setUpdateTime(LocalDateTime.now());
            conformanceSet.setTenantKey(user.getTenantKey());
            conformanceSet.setDataSrc(0);
            conformanceSet.setDeleteType(0);
            conformanceSet.setWorkflowId(workflowId);
            conformanceSet.setSourceType(ConformanceSourceType.SMART_PROCESS);
            conformanceSet.setOpen(true);
            conformanceSetDao.saveConformanceSet(conformanceSet);
        }catch (Exception e){
            logger.error("err", e);
            throw new RuntimeException(e);
        }
        return cptSetId;
    }

}
