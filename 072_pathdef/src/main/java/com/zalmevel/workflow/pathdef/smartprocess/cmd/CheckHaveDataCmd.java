/*
 * Decides whether a smart rule set holds more than a trivial setup. It reads the set id from
 * params and loads the set's live rules for the user's tenant. With exactly one rule it checks the
 * set's simple-mode flag, then follows that rule's conformance set to its condition and
 * expressions. No rules gives false and two or more give true. A single rule gives true only when
 * the set is explicitly out of simple mode or its first condition has more than one expression.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class CheckHaveDataCmd extends AbstractCommonCommand<Boolean> {
    private Map<String,Object> params = new HashMap<>();
    private WeaUser user;
    @Autowired
    private WfpSmartRuleDao wfpSmartRuleDao;
    @Autowired
    private ConformanceSetDao conformanceSetDao;
    @Autowired
    private WfpSmartBaseDao wfpSmartBaseDao;
    @Autowired
    private ConditionDao conditionDao;

    public CheckHaveDataCmd(Map<String,Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // A negative id returns false at once; zero passes and is queried like any other id.
        long smartRuleSetId = DataTransUtil.getLongValue(params.get("smartRuleSetId"));
        if(smartRuleSetId<0){
            return false;
        }
        QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper();
        // Only rows with delete_type 0 in the caller's tenant count, sorted by orderid so index 0
        // below is the lowest-ordered rule.
        queryWrapper.eq("smartbaseid", smartRuleSetId);
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.orderByAsc("orderid");
        List<WfpSmartRule> smartRuleSetList = wfpSmartRuleDao.getSmartRuleListQueryWrapper(queryWrapper);
        if(smartRuleSetList.size()==0){
            return false;
        }else if(smartRuleSetList.size()==1){
            WfpSmartBase smartBase = wfpSmartBaseDao.getSmartBase(smartRuleSetId,user.getTenantKey());
            Boolean simpleMode = smartBase == null ? null : smartBase.getSimpleMode();
            //非简单模式直接返回
            if(smartBase != null && smartBase.getSimpleMode() != null && !simpleMode){
                return true;
            }
            //查出规则数据
            ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(smartRuleSetList.get(0).getCptSetId(),user.getTenantKey());
            if(conformanceSet == null){
                return false;
            }
            long conditionKey = conformanceSet.getConditionKey();
            List<MapEntity> mapEntityList = conditionDao.getMapEntityList(conditionKey, user.getTenantKey());
            // No map entry for the condition key counts as no data; otherwise only the first
            // entry's condition is examined.
            if(mapEntityList == null || mapEntityList.isEmpty()){
                return false;
            }
            long conditionId = mapEntityList.get(0).getConditionId();
            List<ExpressionEntity> exprBList = conditionDao.getExpressionEntityList(conditionId, user.getTenantKey());
            // Example: a condition with two expressions returns true; one with a single
            // expression, none, or a null list returns false.
            if(exprBList!=null && exprBList.size()>1){
                return true;
            }
            return false;//没有复杂数据情况下默认为false
        }
        // Reached only with two or more rules, which count as data without any further queries.
        return true;
    }
}
