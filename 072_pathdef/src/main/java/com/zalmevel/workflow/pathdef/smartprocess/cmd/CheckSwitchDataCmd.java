/*
 * Decides whether a smart global switch rule set holds only generic, non-specific condition data,
 * returning true when it does or when there is nothing to check. execute reads smartRuleSetId from
 * the request parameters and loads that set's undeleted rules in the user's tenant, ordered by
 * orderid. It goes deeper only when there is exactly one rule: that rule's conformance set gives a
 * condition key, then a single map entry, then its expressions, expression bases and value bases.
 * Any step that finds a second entry, a concrete value or an unlisted condition type returns false
 * at once.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.rule.common.constant.ConditionContainType;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 判断智能全局开关是否设置规则集，如果设置规则集，还需要判断该规则集中的所有相关数据是否不是具体数据<br/>
 */
public class CheckSwitchDataCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Request parameters; only smartRuleSetId is read, and the constructor replaces this initial
     * empty map.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * Supplies the tenant key that scopes every query below.
     */
    private WeaUser user;

    @Autowired
    private WfpSmartRuleDao wfpSmartRuleDao;
    @Autowired
    private ConformanceSetDao conformanceSetDao;
    @Autowired
    private ConditionDao conditionDao;

    /**
     * @param params 接口中传过来的前端页面中的各个参数的value值
     * @param user   当前用户
     * @description 构造函数用于获取参数
     */
    public CheckSwitchDataCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * @param commandContext 公共上下文参数获取命令
     * @return boolean
     * @description 查询规则集及其条件数据，判断其中是否不含具体数据
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // 获取智能协议设置规则，通过Id获取
        long smartRuleSetId = DataTransUtil.getLongValue(params.get("smartRuleSetId"));
        // 判断传过来的id是否有效，为新增
        if (smartRuleSetId < 0)
            return true;
        // 组建查询语句条件
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        // 智能协议设置 查询语句
        queryWrapper.eq("smartbaseid", smartRuleSetId);
        // 删除类型
        queryWrapper.eq("delete_type", 0);
        // 租户Id
        queryWrapper.eq("tenant_key", user.getTenantKey());
        // An id of 0 still reaches this query, since only negative ids return early.
        queryWrapper.orderByAsc("orderid");
        // 获取智能协议设置规则
        List<WfpSmartRule> smartRuleSetList = wfpSmartRuleDao.getSmartRuleListQueryWrapper(queryWrapper);
        // 没有规则数据，直接返回
        if (smartRuleSetList == null || smartRuleSetList.size() == 0)
            return true;
        // 大于一条规则的话，不能存在具体的数据
        if (smartRuleSetList.size() == 1) {
            // 符合性Id
            ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(smartRuleSetList.get(0).getCptSetId(), user.getTenantKey());
            // 如果为null,直接返回
            if (conformanceSet == null)
                return true;
            // 如果没有用户id，直接不更改
            if (conformanceSet.getUserId() <= 0)
                return false;
            // 规则Id
            long conditionKey = conformanceSet.getConditionKey();
            // 获取规则集，mapEntity 表开始
            List<MapEntity> mapEntityList = conditionDao.getMapEntityList(conditionKey, user.getTenantKey());
            // 如果为0，则是新增数据，没有改掉
            if (mapEntityList.size() == 0) {
                // An empty map list is taken as new, unchanged data and passes.
                return true;
            }
            // Exactly one map entry is required to go deeper; several entries return false in the
            // else branch.
            if (mapEntityList.size() == 1) {
                // 获取返回的用户设置规则的id
                long conditionId = mapEntityList.get(0).getConditionId();
                // 获取 expression表
                List<ExpressionEntity> expList = conditionDao.getExpressionEntityList(conditionId, user.getTenantKey());
                List<String> conditionBaseIds = new ArrayList<>();
                // 规则中存在不止一个复杂节点或不等于复杂节点，则可能有修改
                for (ExpressionEntity expression : expList) {
                    // A non-root expression with non-empty expIds makes the result false; null
                    // expIds counts as empty through null2String.
                    if ((!"".equals(DataTransUtil.null2String(expression.getExpIds()))) && !expression.isRoot()) {
                        return Boolean.FALSE;
                    }
                    conditionBaseIds.add(expression.getExpBaseId());
                }
                List<Long> dataValue = new ArrayList<>();
                // 规则的里层数据，expression_base
                List<ExpressionBaseEntity> exprBaseList = conditionDao.getExpressionBaseEntityList(conditionId, user.getTenantKey());
                for (ExpressionBaseEntity expressionBaseEntity : exprBaseList) {
                    // Bases are matched to the collected ids as strings, so the id is converted
                    // with null2String; bases that no expression references are skipped.
                    if(!conditionBaseIds.contains(DataTransUtil.null2String(expressionBaseEntity.getId()))) continue;
                    // 如果包含全部值，则不更改
                    if (expressionBaseEntity.getContainType() == ConditionContainType.ALLVALUE)
                        return false;
                    // 如果条件类型不为以下类型，则不更改
                    if (expressionBaseEntity.getTypeHrm() != null && expressionBaseEntity.getTypeHrm() != ConditionTypeHrm.EMPLOYEE
                            && expressionBaseEntity.getTypeHrm() != ConditionTypeHrm.LEVEL_MAX && expressionBaseEntity.getTypeHrm() != ConditionTypeHrm.SUBCOMPANY
                            && expressionBaseEntity.getTypeHrm() != ConditionTypeHrm.DEPARTMENT && expressionBaseEntity.getTypeHrm() != ConditionTypeHrm.ROLE
                            && expressionBaseEntity.getTypeHrm() != ConditionTypeHrm.POSITION && expressionBaseEntity.getTypeHrm() != ConditionTypeHrm.GRADE
                            && expressionBaseEntity.getTypeHrm() != ConditionTypeHrm.GROUP && expressionBaseEntity.getTypeHrm() != ConditionTypeHrm.LEVEL_MIN
                            && expressionBaseEntity.getTypeHrm() != ConditionTypeHrm.DATE) {
                        return false;
                    }
                    // Each accepted base has a null or listed HRM type (employee, level max or
                    // min, subcompany, department, role, position, grade, group, date); its value
                    // id is kept to classify the value bases.
                    dataValue.add(expressionBaseEntity.getDataValueId());
                }

                List<ValueBaseEntity> valueBaseEntity = conditionDao.getValueBaseEntity(conditionId, user.getTenantKey());
                // Each value base is classified by whether an accepted expression base points at
                // it: referenced values must be a system variable or form field, all others must
                // be an input value or custom option, otherwise the result is false.
                for (ValueBaseEntity baseEntity : valueBaseEntity) {

                    if (dataValue.contains(baseEntity.getId())) {
                        if (baseEntity.getValueOption() != ConditionValueOption.SYSTEM_VARIABLE &&
                                baseEntity.getValueOption() != ConditionValueOption.FORM_FIELD) {
                            return false;
                        }
                    } else {
                        if (baseEntity.getValueOption() != ConditionValueOption.INPUT_VALUE &&
                                baseEntity.getValueOption() != ConditionValueOption.CUSTOM) {
                            return false;
                        }
                    }

                }
            } else {
                return false;
            }
        } else {
            // Two or more rules return false without further queries.
            return false;
        }
        // Reached only on the single-rule, single-map-entry path after every expression, base and
        // value check has passed.
        return true;
    }
}
