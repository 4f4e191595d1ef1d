/*
 * Builds human-readable text for a link condition stored through ConditionDao. The entry method
 * loads the map base and its condition rows. For each row it rebuilds the expression tree with
 * getExpressions, renders that tree recursively, and joins the results with the map base's AND/OR
 * relation. Each tree is assembled from flat dao lists: the root is the entity flagged isRoot, and
 * children come from comma-separated id strings (expIds for nested groups, expBaseId for leaf
 * conditions). Leaf conditions get their value objects attached by id. Rendering joins siblings
 * with their group's relation and turns values and operators into labels through SystemEnv.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GetLinkConditionCnUtil {
    private final Logger logger = LoggerFactory.getLogger(GetLinkConditionCnUtil.class);
    /**
     * Supplies the map base, the condition rows and the flat expression, base-condition and value
     * lists, each scoped by tenant key.
     */
    @Autowired
    ConditionDao dao;

    /**
     * Returns "" when anything throws, after logging the exception.
     */
    public String getConditionCn(long mapBaseId, WeaUser user) {
        String conditionCn = "";
        try {
            long start = System.currentTimeMillis();
            StringBuilder sBuilder = new StringBuilder();
            MapBaseEntity mapBase = dao.getConditionMapBaseEntity(mapBaseId, user.getTenantKey());
            List<Map<String, Object>> mapList = dao.getConditionList(mapBaseId, user.getTenantKey());
            //最外层之间的关系
            String relation = mapBase.getRelation() == ConditionRelation.OR ? " OR " : " AND ";
            for (int i = 0; i < mapList.size(); i++) {
                if (i > 0) {
                    sBuilder.append(relation);
                }
                // Each row's "conditionid" is converted to a long, and its tree is loaded and
                // rendered on its own.
                String expressionCn = getConditionCn(getExpressions(DataTransUtil.getLongValue(mapList.get(i).get("conditionid")), user), user);
                sBuilder.append(expressionCn);
            }
            // Example: rows rendered as A and B under OR give "(A OR B)". A single row gives "A"
            // with no brackets, and no rows gives "".
            if (mapList.size() > 1) {
                conditionCn = "(" + sBuilder.toString() + ")";
            } else {
                conditionCn = sBuilder.toString();
            }
            // The text is also stored on the loaded mapBase object; this method only returns it
            // and does not save it.
            mapBase.setConditionCn(conditionCn);
            logger.info("GetLinkConditionCnUtil.getConditionCn conditionCn:" + conditionCn + "==耗时：" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            logger.error("Exception", e);
        }
        return conditionCn;
    }

    /**
     * 获取中文条件
     *
     * @param expressions
     * @return
     */
    public String getConditionCn(ExpressionEntity expressions, WeaUser user) {
        StringBuilder result = new StringBuilder();
        // Children are either nested ExpressionEntity groups or ExpressionBaseEntity leaves. This
        // group's relation is placed between every two siblings.
        for (int i = 0; i < expressions.getChildrens().size(); i++) {//处理条件内部
            Object child = expressions.getChildrens().get(i);
            if (i != 0) {//不是第一行的时候展示条件关系
                result.append(expressions.getRelation() == ConditionRelation.OR ? " OR " : " AND ");
            }
            if (child instanceof ExpressionEntity) {//递归处理子节点
                ExpressionEntity expressionEntityTmp = (ExpressionEntity) child;
                // The nested group is wrapped in brackets here. Because a group with several
                // children also brackets itself, a nested two-child group renders as "((a AND
                // b))".
                result.append("(" + getConditionCn(expressionEntityTmp, user) + ")");
            } else {//正常条件处理
                ExpressionBaseEntity expressionBaseEntityTmp = (ExpressionBaseEntity) child;//基本条件实体
                result.append(getConditionCn(expressionBaseEntityTmp, user));
            }
        }
        // Example: children x and y under AND give "(x AND y)", while a single child gives just
        // "x".
        if (expressions.getChildrens().size() > 1) {//处理多行条件关系展示
            return "(" + result.toString() + ")";
        } else {
            return result.toString();
        }
    }

    /**
     * 获取中文条件
     *
     * @param expBase
     * @return
     */
    public String getConditionCn(ExpressionBaseEntity expBase, WeaUser user) {
        StringBuilder sBuilder = new StringBuilder();
        // Output shape: value text, then an optional "(detail)", then " op1 'v1'", then an
        // optional " 并且 op2 'v2'". All labels are fetched by label id, with the label name as the
        // fallback.
        ValueBaseEntity valueEntity = expBase.getDataValueEntity();//条件值对象(比较值和系统变量)
        CompareType compareOption1 = expBase.getCompareOption1();//比较1类型
        CompareType compareOption2 = expBase.getCompareOption2();//比较2类型
        ConditionDetailOption detailOption = expBase.getDetailOption();//比较细节类型
        sBuilder.append(getValueText(valueEntity, user));//第一个条件值中文
        if (detailOption != null) {
            sBuilder.append("(" + SystemEnv.getHtmlLabelName(detailOption.getLabelId(), detailOption.getLabelName()) + ")");//条件值的比较细节选项中文
        }
        if (compareOption1 != null) {//第一个比较条件
            ValueBaseEntity elementValue1 = expBase.getElementValue1();//条件的比较值1
            sBuilder.append(" " + SystemEnv.getHtmlLabelName(compareOption1.getLabelId(), compareOption1.getLabelName()) + " ");//比较条件
            // EMPTY and NOT_EMPTY take no operand, so only the operator label is appended, without
            // a quoted value.
            if (compareOption1 != CompareType.EMPTY && compareOption1 != CompareType.NOT_EMPTY) {//判断是否为为空或不为空，以此判断是否要拼接值
                sBuilder.append("'" + getValueText(elementValue1, user) + "'");//比较值
            }
        }
        // The second comparison is rendered only when an operator is set and the second value's
        // value is not the empty string.
        if (compareOption2 != null && !"".equals(expBase.getElementValue2().getValue())) {
            ValueBaseEntity elementValue2 = expBase.getElementValue2();//条件的比较值2
            sBuilder.append(" 并且 " + SystemEnv.getHtmlLabelName(compareOption2.getLabelId(), compareOption2.getLabelName()) + " ");//比较条件
            if (compareOption2 != CompareType.EMPTY && compareOption2 != CompareType.NOT_EMPTY) {//判断为为空或不为空，以此判断是否要拼接值
                sBuilder.append("'" + getValueText(elementValue2, user) + "'");//比较值
            }
        }
        return sBuilder.toString();
    }

    /**
     * 获取条件表达式实体
     *
     * @param conditionId
     * @return
     */
    public ExpressionEntity getExpressions(long conditionId, WeaUser user) {
        // If no row is flagged as root, an empty new entity serves as the root.
        ExpressionEntity rootExpressionEntity = new ExpressionEntity();
        List<ExpressionEntity> expressionEntityList = dao.getExpressionEntityList(conditionId, user.getTenantKey());//所有条件列表
        List<ExpressionBaseEntity> expressionBaseEntityList = dao.getExpressionBaseEntityList(conditionId, user.getTenantKey());//所有基本条件列表
        List<ValueBaseEntity> valueBaseEntityList = dao.getValueBaseEntity(conditionId, user.getTenantKey());//所有条件组装值列表
        for (int i = 0; i < expressionEntityList.size(); i++) {//获取条件树的根节点
            if (expressionEntityList.get(i).isRoot()) {//根节点
                rootExpressionEntity = expressionEntityList.get(i);
                // The root is removed so that later child searches cannot match it again; the
                // break stops after the first root found.
                expressionEntityList.remove(i);
                break;
            }
        }
        //绑定所有子节点
        rootExpressionEntity.setChildrens(getChildExpressionEntity(rootExpressionEntity.getExpIds(), expressionEntityList, expressionBaseEntityList, valueBaseEntityList));
        return rootExpressionEntity;
    }

    //递归获取格式化条件
    private List<Object> getChildExpressionEntity(String expids, List<ExpressionEntity> expList, List<ExpressionBaseEntity> expBaseList, List<ValueBaseEntity> valueBaseList) {
        List<Object> childs = new ArrayList<>();
        // Ids are matched as strings against the entity id run through null2String. Children keep
        // the order of the id string, not the order of the list.
        String[] expidArr = expids.split(",");
        for (String expid : expidArr) {
            for (int i = 0; i < expList.size(); i++) {
                if (expid.equals(DataTransUtil.null2String(expList.get(i).getId()))) {
                    ExpressionEntity exp = expList.get(i);
                    if (!"".equals(DataTransUtil.null2String(exp.getExpIds()))) {//子条件不为空，继续搜索
                        // A matched group that has its own expIds is removed before recursing, so
                        // deeper searches do not revisit it. A group without expIds holds leaf
                        // conditions, found through its expBaseId.
                        expList.remove(i);//去除
                        exp.setChildrens(getChildExpressionEntity(exp.getExpIds(), expList, expBaseList, valueBaseList));
                    } else {
                        exp.setChildrens(getChildExpressionBaseEntity(exp.getExpBaseId(), expBaseList, valueBaseList));
                    }
                    childs.add(exp);
                }
            }
        }
        return childs;
    }

    //获取格式化后的基本条件
    private List<Object> getChildExpressionBaseEntity(String expBaseids, List<ExpressionBaseEntity> expBaseList, List<ValueBaseEntity> valueBaseList) {
        List<Object> list = new ArrayList<>();
        // Each matched base condition gets its values attached and is then removed from the shared
        // list, so it is used for one parent only.
        String[] expBaseArr = expBaseids.split(",");
        for (String expBaseid : expBaseArr) {
            for (int i = 0; i < expBaseList.size(); i++) {
                if (expBaseid.equals(DataTransUtil.null2String(expBaseList.get(i).getId()))) {
                    ExpressionBaseEntity expBase = expBaseList.get(i);
                    setValueBaseEntity(expBase, valueBaseList);
                    list.add(expBase);
                    expBaseList.remove(i);
                }
            }

        }
        return list;
    }

    //设置对应基本条件的值对象
    private void setValueBaseEntity(ExpressionBaseEntity expBase, List<ValueBaseEntity> valueBaseList) {
        // Each value row is compared with the condition's data value id first, then element 1,
        // then element 2. Only the first matching branch assigns that row.
        for (int i = 0; i < valueBaseList.size(); i++) {
            long valueBaseId = valueBaseList.get(i).getId();
            if (valueBaseId == expBase.getDataValueId()) {//条件值
                expBase.setDataValueEntity(valueBaseList.get(i));
            } else if (valueBaseId == expBase.getElementValue1Id()) {//条件比较1
                expBase.setElementValue1(valueBaseList.get(i));
            } else if (valueBaseId == expBase.getElementValue2Id()) {//条件比较2
                expBase.setElementValue2(valueBaseList.get(i));
            }
        }
    }

    //获取值对象对应的中文
    private String getValueText(ValueBaseEntity valueEntity, WeaUser user) {
        // The LINK-source manager is used only to look up field and variable names.
        ConditionServiceManager conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(ConditionSource.LINK);
        ConditionValueOption valueOption = valueEntity.getValueOption();
        switch (valueOption) {
            case CURRENT_DATE:
            case CURRENT_TIME:
            case CURRENT_DATETIME:
            case CURRENT_YEAR:
            case CURRENT_YEARMONTH:
                // Current date and time options are shown as their labels, fetched by label id
                // with the label name as the fallback.
                return SystemEnv.getHtmlLabelName(valueOption.getLableId(), valueOption.getLabelName());//从label表中拿
            case SYSTEM_VARIABLE://系统变量
                // The system variable is found from the type of the value's browser type.
                ConditionSystemVariable sysVariable = ConditionSystemVariable.getConditionSystemVariable(valueEntity.getBrowserType().getType());//获取系统变量
                return SystemEnv.getHtmlLabelName(sysVariable.getLabelId(), sysVariable.getLabelName());
            case VARIABLE://参数配置
            case FORM_FIELD://表单字段：表格，明细，主表
                // Variable and form field values are shown as field names resolved by the
                // condition service for this user.
                return conditionSetService.getFieldName(valueEntity, user);
            default:
                // Every other option shows the value text stored on the value entity.
                return valueEntity.getValueText();
        }
    }
}
