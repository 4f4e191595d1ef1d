/*
 * Builds Drools rule-language (DRL) text from a condition tree and caches compiled KieBase objects
 * keyed by entity id. The public condition entry point wraps a recursively built boolean
 * expression in a package/rule/when/then block that sets rulePass on a RuleValueManager fact bound
 * as $obj. Nested ExpressionEntity nodes become parenthesized groups joined by && or ||, and leaf
 * ExpressionBaseEntity nodes become comparisons that read their operands through $obj.
 * generateDroolsExpression4Detail instead builds a standalone rule that loops over detail rows
 * inside an accumulate and uses its own row-level comparison builders. Every generation call
 * removes the matching ids from the shared static kBases map, so the next getKieBase call for
 * those ids compiles a new base instead of reusing the old one.
 */
package com.zalmevel.workflow.rule.common.util;

import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.ConditionContainType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;

import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.kie.api.KieBase;
import org.kie.internal.utils.KieHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * rules生成相关处理
 */
public class DroolsGenerator {
    
    /**
     * Shared by the instance generators and the static cache methods; used only for info-level
     * cache and timing messages.
     */
    private static Logger log = LoggerFactory.getLogger(DroolsGenerator.class);
    
    // rule值对象类路径
    private static String RULEMANAGER_PACKAGE = "com.zalmevel.workflow.rule.common.cfg.RuleValueManager;";
    // rule值对象类名称
    private static String RULEMANAGER_NAME = "RuleValueManager";
    // rule值对象
    private static String RULEMANAGER_OBJ_NAME = "$obj";
    // rule值对象取值方法
    private static String RULEMANAGER_FUNC_NAME = "getValue";
    
    // rule系统变量对象
    private static String SYSTEM_FUNC_OBJ_NAME = RULEMANAGER_OBJ_NAME + ".systemFunc";
    
    // 明细行判断标识
    private static String DETAILCOMPARE = "detailCompare";
    
    // KieBase缓存容器
    private static final Map<String, Map<String, Object>> kBases = new ConcurrentHashMap<>();
    //缓存个数
    private static final int kBasesSize = 1000;
    
    /**
     * 生成解析rules
     * @param conditionBaseEntity
     * @return
     */
    public String generateDroolsExpression(ConditionBaseEntity conditionBaseEntity){
        // Assembles a complete DRL source for one condition, with package and rule names taken
        // from the condition id: for id 12 the text begins "package rules_12 import
        // ...RuleValueManager;" and declares rule "12". RULEMANAGER_PACKAGE already ends with a
        // semicolon, which closes the import statement.
        StringBuilder sBuilder = new StringBuilder();
        
        ExpressionEntity expressionEntity = conditionBaseEntity.getExpressionEntity();
        // 规则体定义为空的情况下，视为忽略该规则
        if (expressionEntity == null){
            // With no expression tree the result is an empty string, not null, and the cache entry
            // for this condition is left in place because the early return skips the removal
            // below.
            return sBuilder.toString();
        }
        appendNewLine(sBuilder, " package rules_"+conditionBaseEntity.getId()+" import " + RULEMANAGER_PACKAGE + " ");
        appendNewLine(sBuilder, "rule \""+conditionBaseEntity.getId()+"\" ");
        // Binds the RuleValueManager fact to $obj; every generated comparison reads values through
        // that variable, so this binding and RULEMANAGER_OBJ_NAME must stay in step.
        appendNewLine(sBuilder, "when "+RULEMANAGER_OBJ_NAME+" : " + RULEMANAGER_NAME);
        // The whole tree goes inside the fact pattern's parentheses, so it is evaluated as a
        // single constraint on $obj.
        appendNewLine(sBuilder, "("+generateDroolsExpression(expressionEntity)+")");
        // The consequence only sets rulePass to true; if the constraint does not match, nothing
        // fires and the flag keeps whatever value the fact already held.
        appendNewLine(sBuilder, "then "+ RULEMANAGER_OBJ_NAME +".setRulePass(true); end ");
        
        // Drops the cached KieBase for this condition after its text is rebuilt, so getKieBase
        // compiles the new text next time. The key goes through null2String exactly as getKieBase
        // builds its key, so both sides use the same form of the id.
        kBases.remove(DataTransUtil.null2String(conditionBaseEntity.getId()));
        log.info("==DroolsGenerator==kBases移除:conditionId:"+conditionBaseEntity.getId());
        return sBuilder.toString();
    }
    
    /**
     * 条件式解析
     * @param expressionEntity
     * @return
     */
    private String generateDroolsExpression(ExpressionEntity expressionEntity){
        // Walks the children in list order and joins them with this node's relation; for children
        // A, B, C under OR the result is "A || B || C", with nested groups wrapped in parentheses.
        StringBuilder result = new StringBuilder();
        for (int i = 0;i < expressionEntity.getChildrens().size();i++){
            Object child = expressionEntity.getChildrens().get(i);
            
            // 第一个元素之前不追加条件关系
            if (i != 0){
                // The separator is written before every child except the first, so the text has no
                // leading or trailing operator. An empty child list yields an empty string, and
                // the caller then wraps it as "()".
                result.append(getRelation(expressionEntity.getRelation()));
            }
            if (child instanceof ExpressionEntity){
                ExpressionEntity expressionEntityTmp = (ExpressionEntity)child;
                
                // Parenthesizing a nested group keeps its relation local; AND(x, OR(y, z)) becomes
                // "x && (y || z)" instead of "x && y || z".
                result.append("(" + generateDroolsExpression(expressionEntityTmp) + ")" );
            } else {
                // Any child that is not an ExpressionEntity is cast to ExpressionBaseEntity, so a
                // child of another type throws ClassCastException here.
                ExpressionBaseEntity expressionBaseEntityTmp = (ExpressionBaseEntity)child;
                result.append(generateDroolsExpression(expressionBaseEntityTmp));
                
                // Leaf ids are cache keys too, matching the package name
                // generateDroolsExpression4Detail gives a leaf rule, so each leaf's entry is
                // dropped while the tree is regenerated.
                kBases.remove(DataTransUtil.null2String(expressionBaseEntityTmp.getId()));
                log.info("==DroolsGenerator==kBases移除:expbaseId:"+expressionBaseEntityTmp.getId());
            }
            
        }
        
        return result.toString();
    }
    
    /**
     * 最小条件式解析
     * @param ruleExpressionBean
     * @return
     */
    private String generateDroolsExpression(ExpressionBaseEntity ruleExpressionBean){
        // Builds the constraint for one leaf comparison. Each operand is read at rule time as
        // $obj.getValue("id") with the id as a quoted string literal; a data value with id 5
        // becomes $obj.getValue("5").
        StringBuilder sBuilder = new StringBuilder();
        
        ValueBaseEntity dataValueEntity = ruleExpressionBean.getDataValueEntity();
        ValueBaseEntity value1Entity = ruleExpressionBean.getElementValue1();
        ValueBaseEntity value2Entity = ruleExpressionBean.getElementValue2();
        
        String dataValue = RULEMANAGER_OBJ_NAME + "." + RULEMANAGER_FUNC_NAME + "(\""+ dataValueEntity.getId() +"\")";
        String value1 = RULEMANAGER_OBJ_NAME + "." + RULEMANAGER_FUNC_NAME + "(\""+ value1Entity.getId() +"\")";
        // value2 text is built even when there is no second comparison, so the data value and both
        // element values must be non-null entities or this line and those above throw.
        String value2 = RULEMANAGER_OBJ_NAME + "." + RULEMANAGER_FUNC_NAME + "(\""+ value2Entity.getId() +"\")";
        
        CompareType compareoption1 = ruleExpressionBean.getCompareOption1();
        CompareType compareoption2 = ruleExpressionBean.getCompareOption2();
        // A missing contain type falls back to ONEVALUE, so the containType.getType() calls in the
        // comparison builders never see null.
        ConditionContainType containType = (ruleExpressionBean.getContainType() == null) ? ConditionContainType.ONEVALUE : ruleExpressionBean.getContainType();
        ConditionValueOption valueoption1 = value1Entity.getValueOption();
        ConditionValueOption valueoption2 = value2Entity.getValueOption();
        
        // 明细行是否符合条件判断的场合
        if (ruleExpressionBean.getDetailOption() != null){
            // With a detail option set, the leaf is reduced to a call $obj.detailCompare(id,
            // optionType), with both arguments written unquoted; no operand comparison or
            // null/empty guard is generated in this case.
            sBuilder.append(RULEMANAGER_OBJ_NAME + "." + DETAILCOMPARE + "(");
            sBuilder.append(ruleExpressionBean.getId() + "," + ruleExpressionBean.getDetailOption().getType());
            sBuilder.append(")");
        } else {
            ConditionTypeHrm typeHrm = ruleExpressionBean.getTypeHrm();
            if (typeHrm != null){
                if (compareoption1 == CompareType.INWITHOTHER_POSITION 
                        || compareoption1 == CompareType.NOTINWITHOTHER_POSITION
                        ||compareoption1 == CompareType.INWITHOTHER_DEPARTMENT 
                        || compareoption1 == CompareType.NOTINWITHOTHER_DEPARTMENT
                        ){
                    // For the four part-time position and department comparisons the data value is
                    // always converted with the EMPLOYEE type, whatever typeHrm was chosen; every
                    // other comparison converts with the selected typeHrm.
                    dataValue = SYSTEM_FUNC_OBJ_NAME+ ".getTypeHrmValue("+dataValue+","+ConditionTypeHrm.EMPLOYEE.getType()+")";
                } else {
                    dataValue = SYSTEM_FUNC_OBJ_NAME + ".getTypeHrmValue("+dataValue+","+typeHrm.getType()+")";
                }
            }
            
            // Parenthesizing the leaf keeps the extra null and empty guards appended below joined
            // by && inside this leaf, so they cannot escape into a parent || chain.
            appendNewLine(sBuilder, "(");
            
            // The first comparison is always written. getCompareValue may swap the value1 text for
            // the ALL system-variable number, which getCompareExpression then recognises and
            // short-cuts to a literal.
            appendNewLine(sBuilder, getCompareExpression(dataValue, getCompareValue(value1, value1Entity), compareoption1, value1Entity.getValueType(), containType, valueoption1, typeHrm) );
            
            // 比较2不为空 且 有值（值栏位，或字段，变量等）的场合
            if (compareoption2 != null
                    && (!"".equals(DataTransUtil.null2String(value2Entity.getValue())) 
                    || valueoption2 == ConditionValueOption.CURRENT_DATE 
                    || valueoption2 == ConditionValueOption.CURRENT_TIME 
                    || valueoption2 == ConditionValueOption.CURRENT_DATETIME
                    || valueoption2 == ConditionValueOption.CURRENT_YEAR
                    || valueoption2 == ConditionValueOption.CURRENT_YEARMONTH)){
                appendNewLine(sBuilder, " && ");
                appendNewLine(sBuilder, getCompareExpression(dataValue, getCompareValue(value2, value2Entity), compareoption2, value2Entity.getValueType(), containType,valueoption2, typeHrm));
            }
            
            // 推送流程数据类型为数字且比较方式为等于时，限制比较双方均不为null，否则会生成NullPointerException异常
            if (compareoption1 == CompareType.EQUAL 
                    && !"".equals(value1Entity.getValue())
                    && dataValueEntity.getValueType() == ConditionValueType.NUMBER){
                // value1Entity.getValue() is tested without null2String here, so a null value
                // counts as non-empty and the null guards are still added.
                appendNewLine(sBuilder, " && (" + dataValue + " != null) && (" + value1 + " != null)");
            }
            
            // 推送流程数据类型为字符串且比较方式为大于/小于类时，限制比较双方均不为空字符串
            if ( ( compareoption1 == CompareType.BIGER 
                    || compareoption1 == CompareType.BIGER_OR_EQUAL
                    || compareoption1 == CompareType.SMALLER
                    || compareoption1 == CompareType.SMALLER_OR_EQUAL)
                    && dataValueEntity.getValueType() == ConditionValueType.STRING) {
                
                // The empty-string guard is added when value1 has a value, or when value1 comes
                // from any option other than form field, input value or custom; a blank form-field
                // operand therefore gets no guard. The if has no braces, so only the next
                // statement depends on it.
                if(!"".equals(value1Entity.getValue()) ||
                        (value1Entity.getValueOption() != ConditionValueOption.FORM_FIELD
                        && value1Entity.getValueOption() != ConditionValueOption.INPUT_VALUE
                        && value1Entity.getValueOption() != ConditionValueOption.CUSTOM))
                appendNewLine(sBuilder, " && (" + dataValue + " != '')" + " && (" + value1 + " != '')");
            }
            
            // Only value2 is guarded here; the data value's guard comes from the compareoption1
            // block above, when that applies. A null compareoption2 equals none of these
            // constants, so the block is skipped without an explicit null check.
            if ( (compareoption2 == CompareType.BIGER 
                    || compareoption2 == CompareType.BIGER_OR_EQUAL
                    || compareoption2 == CompareType.SMALLER
                    || compareoption2 == CompareType.SMALLER_OR_EQUAL)
                    && dataValueEntity.getValueType() == ConditionValueType.STRING
                    && (!"".equals(DataTransUtil.null2String(value2Entity.getValue())) ||
                        (value2Entity.getValueOption() != ConditionValueOption.FORM_FIELD
                        && value2Entity.getValueOption() != ConditionValueOption.INPUT_VALUE
                        && value2Entity.getValueOption() != ConditionValueOption.CUSTOM))) {
                
                    appendNewLine(sBuilder, " && (" + value2 + " != '')");
            }
            
            // Closes the parenthesis opened before the first comparison, so the leaf's comparisons
            // and guards form one unit.
            appendNewLine(sBuilder, ")");
        }
        
        return sBuilder.toString();
    }
    
    /**
     * 明细行条件式生成
     * @param expBase
     * @return
     */
    public String generateDroolsExpression4Detail(ExpressionBaseEntity expBase){
        // Produces a complete standalone rule for a single leaf whose condition is checked row by
        // row; null input yields an empty string.
        StringBuilder sBuilder = new StringBuilder();
        
        if (expBase == null){
            return sBuilder.toString();
        }
        
        ConditionDetailOption detailOption = expBase.getDetailOption();
        // The option is read and then cleared on the caller's entity, so
        // generateDroolsExpression4detail emits the row comparison instead of another
        // detailCompare call. Because the entity is modified, a second call on the same entity
        // sees a null option and takes the non-ANY branch.
        expBase.setDetailOption(null);
        
        // 非ANY的话，生成是否存在满足条件的明细行的规则。
        if (detailOption != ConditionDetailOption.ANY){
            appendNewLine(sBuilder, "package rules_"+expBase.getId()+" import " + RULEMANAGER_PACKAGE + " ");
            appendNewLine(sBuilder, "rule \""+expBase.getId()+"\" ");
            // The rule matches only when the accumulated Boolean is TRUE; the then part is empty,
            // so callers learn the outcome only from whether the rule fired.
            appendNewLine(sBuilder, "when Boolean(this == TRUE) from accumulate(");
            appendNewLine(sBuilder, "$obj : RuleValueManager(),");
            appendNewLine(sBuilder, "init(boolean result = false;),");
            appendNewLine(sBuilder, "action(");
            // The row count comes from getIndex with the id written as a long literal (id 7 gives
            // "7L"), and the loop variable i is what every row read in the condition refers to.
            appendNewLine(sBuilder, "int rownum = $obj.getIndex("+expBase.getId()+"L);");
            appendNewLine(sBuilder, "for(int i=0;i<rownum;i++){");
            appendNewLine(sBuilder, "if((" + generateDroolsExpression4detail(expBase) + "))");
            // The first matching row sets result to true and stops the loop; with zero rows result
            // stays false and the rule does not fire.
            appendNewLine(sBuilder, "{result = true;break;}}),");
            appendNewLine(sBuilder, "result(result)");
            appendNewLine(sBuilder, ")then end");
        } else {
            // ANY的话，生成是否所有明细行都满足条件的规则。
            appendNewLine(sBuilder, "package rules_"+expBase.getId()+" import " + RULEMANAGER_PACKAGE + " ");
            appendNewLine(sBuilder, "rule \""+expBase.getId()+"\" ");
            appendNewLine(sBuilder, "when Boolean(this == TRUE) from accumulate(");
            appendNewLine(sBuilder, "$obj : RuleValueManager(),");
            // This form starts from true and the first row that fails sets false; with zero rows
            // result stays true, so an empty detail table matches.
            appendNewLine(sBuilder, "init(boolean result = true;),");
            appendNewLine(sBuilder, "action(");
            appendNewLine(sBuilder, "int rownum = $obj.getIndex("+expBase.getId()+"L);");
            appendNewLine(sBuilder, "for(int i=0;i<rownum;i++){");
            appendNewLine(sBuilder, "if(!(" + generateDroolsExpression4detail(expBase) + "))");
            appendNewLine(sBuilder, "{result = false;break;}}),");
            appendNewLine(sBuilder, "result(result)");
            appendNewLine(sBuilder, ")then end");
        }
        
        return sBuilder.toString();
    }
    
    /**
     * 最小条件式解析(明细行)
     * @param ruleExpressionBean
     * @return
     */
    private String generateDroolsExpression4detail(ExpressionBaseEntity ruleExpressionBean){
        // Mirrors the single-leaf constraint builder, but each operand is read as a string for row
        // i through $obj.getStringValue("id",i), and comparisons are written as Java calls because
        // they run inside the accumulate action, not as DRL constraints.
        StringBuilder sBuilder = new StringBuilder();
        
        ValueBaseEntity dataValueEntity = ruleExpressionBean.getDataValueEntity();
        ValueBaseEntity value1Entity = ruleExpressionBean.getElementValue1();
        ValueBaseEntity value2Entity = ruleExpressionBean.getElementValue2();
        
        // The function name is fixed, so every operand in a row condition is fetched as a string;
        // numeric comparisons convert it later through getNumberValue.
        String functionName = "getStringValue";
        
        String dataValue = RULEMANAGER_OBJ_NAME + "." + functionName + "(\""+ dataValueEntity.getId() +"\",i)";
        String value1 = RULEMANAGER_OBJ_NAME + "." + functionName + "(\""+ value1Entity.getId() +"\",i)";
        String value2 = RULEMANAGER_OBJ_NAME + "." + functionName + "(\""+ value2Entity.getId() +"\",i)";
        
        CompareType compareoption1 = ruleExpressionBean.getCompareOption1();
        CompareType compareoption2 = ruleExpressionBean.getCompareOption2();
        ConditionContainType containType = (ruleExpressionBean.getContainType() == null) ? ConditionContainType.ONEVALUE : ruleExpressionBean.getContainType();
        
        if (ruleExpressionBean.getTypeHrm() != null){
            // Unlike the non-row builder, the part-time comparisons get no EMPLOYEE override here;
            // the selected typeHrm is always used.
            dataValue = SYSTEM_FUNC_OBJ_NAME + ".getTypeHrmValue("+dataValue+","+ruleExpressionBean.getTypeHrm().getType()+")";
        }
        
        // 明细行是否符合条件判断的场合
        if (ruleExpressionBean.getDetailOption() != null){
            // This branch is not reached through generateDroolsExpression4Detail, which clears the
            // detail option before calling this method.
            sBuilder.append(RULEMANAGER_OBJ_NAME + "." + DETAILCOMPARE + "(");
            sBuilder.append(ruleExpressionBean.getId() + "," + ruleExpressionBean.getDetailOption().getType());
            sBuilder.append(")");
        } else {
            appendNewLine(sBuilder, "(");
            // The compare value is passed through unchanged, without getCompareValue, and the row
            // builder has no short-cut for the ALL system variable or ALL_PERSON.
            appendNewLine(sBuilder, getCompareExpression4detail(dataValue, value1, compareoption1, value1Entity.getValueType(), containType) );
            
            // 比较2不为空 且 有值（值栏位，或字段，变量等）的场合
            if (compareoption2 != null
                    && !"".equals(DataTransUtil.null2String(value2Entity.getValue()))){
                appendNewLine(sBuilder, " && ");
                appendNewLine(sBuilder, getCompareExpression4detail(dataValue, value2, compareoption2, value2Entity.getValueType(), containType));
            }
            
            // 推送流程数据类型为数字且比较方式为等于时，限制比较双方均不为null，否则会生成NullPointerException异常
            if (compareoption1 == CompareType.EQUAL 
                    && !"".equals(value1Entity.getValue())
                    && dataValueEntity.getValueType() == ConditionValueType.NUMBER){
                appendNewLine(sBuilder, " && (" + dataValue + " != null) && (" + value1 + " != null)");
            }
            
            // 推送流程数据类型为字符串且比较方式为大于/小于类时，限制比较双方均不为空字符串
            if ( ( compareoption1 == CompareType.BIGER 
                    || compareoption1 == CompareType.BIGER_OR_EQUAL
                    || compareoption1 == CompareType.SMALLER
                    || compareoption1 == CompareType.SMALLER_OR_EQUAL)
                    && dataValueEntity.getValueType() == ConditionValueType.STRING
                    && (!"".equals(value1Entity.getValue()) ||
                            (value1Entity.getValueOption() != ConditionValueOption.FORM_FIELD
                            && value1Entity.getValueOption() != ConditionValueOption.INPUT_VALUE
                            && value1Entity.getValueOption() != ConditionValueOption.CUSTOM))) {
                // Row operands are strings in Java code, so emptiness is tested with
                // !"".equals(...) instead of the DRL form != ''.
                appendNewLine(sBuilder, " && (!\"\".equals(" + dataValue + "))" + " && (!\"\".equals(" + value1 + "))");
            }
            
            if ( (compareoption2 == CompareType.BIGER 
                    || compareoption2 == CompareType.BIGER_OR_EQUAL
                    || compareoption2 == CompareType.SMALLER
                    || compareoption2 == CompareType.SMALLER_OR_EQUAL)
                    && dataValueEntity.getValueType() == ConditionValueType.STRING
                    && (!"".equals(DataTransUtil.null2String(value2Entity.getValue())) ||
                            (value2Entity.getValueOption() != ConditionValueOption.FORM_FIELD
                            && value2Entity.getValueOption() != ConditionValueOption.INPUT_VALUE
                            && value2Entity.getValueOption() != ConditionValueOption.CUSTOM))) {
                
                appendNewLine(sBuilder, " && (!\"\".equals(" + value2 + "))");
            }
            
            appendNewLine(sBuilder, ")");
        }
        
        return sBuilder.toString();
    }
    
    /**
     * 比较表达式生成（明细行专用）
     * @param dataValue
     * @param compareValue
     * @param compareoption
     * @param valueType
     * @param containType
     * @return
     */
    private String getCompareExpression4detail(String dataValue, String compareValue, CompareType compareoption, 
                                            ConditionValueType valueType, ConditionContainType containType){
        // Translates one comparison into Java expression text run inside the accumulate loop.
        // Numeric types pass both sides through $obj.getNumberValue before applying the operator;
        // other types use compareTo, so BIGER on strings gives
        // $obj.getStringValue("5",i).compareTo($obj.getStringValue("6",i)) > 0.
        StringBuilder sBuilder = new StringBuilder();
        
        // Switching on a null compareoption throws NullPointerException, so compareoption1 must
        // always be set on a leaf.
        switch (compareoption) {
        case BIGER:
            if (valueType == ConditionValueType.NUMBER){
                sBuilder.append(RULEMANAGER_OBJ_NAME + ".getNumberValue(" + dataValue + ") > " + RULEMANAGER_OBJ_NAME + ".getNumberValue(" 
                + compareValue + ")");
            } else {
                sBuilder.append(dataValue + ".compareTo(" + compareValue + ") > 0");
            }
            break;
            
        case BIGER_OR_EQUAL:
            if (valueType == ConditionValueType.NUMBER){
                sBuilder.append(RULEMANAGER_OBJ_NAME + ".getNumberValue(" + dataValue + ") >= " + RULEMANAGER_OBJ_NAME + ".getNumberValue(" 
                        + compareValue + ")");
            } else {
                sBuilder.append(dataValue + ".compareTo(" + compareValue + ") >= 0");
            }
            break;
            
        case SMALLER:
            if (valueType == ConditionValueType.NUMBER){
                sBuilder.append(RULEMANAGER_OBJ_NAME + ".getNumberValue(" + dataValue + ") < " + RULEMANAGER_OBJ_NAME + ".getNumberValue(" 
                + compareValue + ")");
            } else {
                sBuilder.append(dataValue + ".compareTo(" + compareValue + ") < 0");
            }
            break;
            
        case SMALLER_OR_EQUAL:
            if (valueType == ConditionValueType.NUMBER){
                sBuilder.append(RULEMANAGER_OBJ_NAME + ".getNumberValue(" + dataValue + ") <= " + RULEMANAGER_OBJ_NAME + ".getNumberValue(" 
                + compareValue + ")");
            } else {
                sBuilder.append(dataValue + ".compareTo(" + compareValue + ") <= 0");
            }
            break;
            
        case EQUAL:
            if (valueType == ConditionValueType.NUMBER){
                sBuilder.append(RULEMANAGER_OBJ_NAME + ".getNumberValue(" + dataValue + ") == " + RULEMANAGER_OBJ_NAME + ".getNumberValue(" 
                + compareValue + ")");
            } else {
                sBuilder.append(dataValue + ".compareTo(" + compareValue + ") == 0");
            }
            break;
            
        case NOT_EQUAL:
            if (valueType == ConditionValueType.NUMBER){
                sBuilder.append(RULEMANAGER_OBJ_NAME + ".getNumberValue(" + dataValue + ") != " + RULEMANAGER_OBJ_NAME + ".getNumberValue(" 
                + compareValue + ")");
            } else {
                sBuilder.append(dataValue + ".compareTo(" + compareValue + ") != 0");
            }
            break;
            
        case BELONG:
            // BELONG and NOT_BELONG pass no contain type, unlike the browser CONTAIN cases below.
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".browserContains(" + dataValue + "," + compareValue + ")");
            break;
            
        case NOT_BELONG:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notBrowserContains(" + dataValue + "," + compareValue + ")");
            break;
            
        case CONTAIN:
            // CONTAIN and NOT_CONTAIN choose between the browser helper, which takes the contain
            // type, and the plain string helper, based on the value type of the compared element.
            if (valueType == ConditionValueType.BROWSER){
                sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".browserContains(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            }else{
                sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".stringContain(" + dataValue + "," + compareValue + ")");
            }
            break;
            
        case NOT_CONTAIN:
            if (valueType == ConditionValueType.BROWSER){
                sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notBrowserContains(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            }else{
                sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".stringNotContain(" + dataValue + "," + compareValue + ")");
            }
            break;
            
        case EMPTY:
            // EMPTY is true when the row value is null or equals the empty string.
            sBuilder.append("(" + dataValue + " == null) || (" + "\"\".equals(" + dataValue + "))");
            break;
            
        case NOT_EMPTY:
            sBuilder.append("(" + dataValue + " != null) && (" + "!\"\".equals(" + dataValue + "))");
            break;
            
        case BELONG_INCLUDE_LOWER:
        case INALL:
            // Both enum cases share the same helper call, as do their negated pair below.
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".browserIncludingLower(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case NOT_BELONG_INCLUDE_LOWER:
        case NOTINALL:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notBrowserIncludingLower(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case INWITHOTHER:
            // TODO 同时属于多部分生成对应规则
        case NOTINWITHOTHER:
            //TODO 不属于多部分生成对应规则
            break;
            
        case INWITHOTHER_DEPARTMENT:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".browserIncludingPartTime(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case NOTINWITHOTHER_DEPARTMENT:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notBrowserIncludingPartTime(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case INWITHOTHER_POSITION:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".includingPositinPartTime(" + dataValue + "," + compareValue +","+containType.getType() + ")");
            break;
        case NOTINWITHOTHER_POSITION:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notIncludingPositinPartTime(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case INWITHOTHER_SUBCOMPANY:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".subcompanyIncludingLower(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case NOTINWITHOTHER_SUBCOMPANY:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notSubcompanyIncludingLower(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case TRUE:
            // TRUE and FALSE compare the row string with the literals "true" and "false" using
            // String.equals, which is case-sensitive, so "TRUE" does not match.
            sBuilder.append("(\"true\".equals(" + dataValue + "))");
            break;
        case FALSE:
            sBuilder.append("(\"false\".equals(" + dataValue + "))");
            break;
        default:
            // Any comparison type not listed produces the always-true " 1 == 1 ", so it does not
            // restrict the row condition.
            sBuilder.append(" 1 == 1 ");
            break; 
        }
        
        return sBuilder.toString();
    }
    
    /**
     * 比较表达式生成
     * @param dataValue
     * @param compareValue
     * @param compareoption
     * @param valueType
     * @param containType
     * @param valueOption
     * @param typeHrm
     * @return
     */
    private String getCompareExpression(String dataValue, String compareValue, CompareType compareoption, 
                                            ConditionValueType valueType, ConditionContainType containType, 
                                            ConditionValueOption valueOption, ConditionTypeHrm typeHrm){
        // Translates one comparison into DRL constraint text for the when clause; relational and
        // equality cases apply DRL operators directly to the getValue calls.
        StringBuilder sBuilder = new StringBuilder();
        
        // 系统变量选择为所有人的场合 属于/包含类比较为true，其余为false
        if ((valueOption == ConditionValueOption.SYSTEM_VARIABLE 
                && DataTransUtil.getIntValue(compareValue) == ConditionSystemVariable.ALL.getType()) 
                || typeHrm == ConditionTypeHrm.ALL_PERSON){
            if (compareoption == CompareType.EQUAL 
                    || compareoption == CompareType.BELONG 
                    ||compareoption == CompareType.BELONG_INCLUDE_LOWER
                    || compareoption == CompareType.CONTAIN
                    || compareoption == CompareType.INALL
                    || compareoption == CompareType.INWITHOTHER
                    || compareoption == CompareType.INWITHOTHER_DEPARTMENT
                    || compareoption == CompareType.INWITHOTHER_POSITION
                    || compareoption == CompareType.INWITHOTHER_SUBCOMPANY){
                // Inclusive comparisons (equal, belong, contain and the in-with-other family)
                // become the literal true and all others the literal false;
                // StringBuilder.append(boolean) writes the words "true" or "false".
                sBuilder.append(true);
            } else {
                sBuilder.append(false);
            }
            return sBuilder.toString();
        }
        
        switch (compareoption) {
        case BIGER:
            sBuilder.append(dataValue + " > " + compareValue);
            break;
        case BIGER_OR_EQUAL:
            sBuilder.append(dataValue + " >= " + compareValue);
            break;
        case SMALLER:
            sBuilder.append(dataValue + " < " + compareValue);
            break;
        case SMALLER_OR_EQUAL:
            sBuilder.append(dataValue + " <= " + compareValue);
            break;
        case EQUAL:
            sBuilder.append(dataValue + " == " + compareValue);
            break;
        case NOT_EQUAL:
            sBuilder.append(dataValue + " != " + compareValue);
            break;
        case BELONG:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".browserContains(" + dataValue + "," + compareValue + ")");
            break;
        case NOT_BELONG:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notBrowserContains(" + dataValue + "," + compareValue + ")");
            break;
        case CONTAIN:
            if (valueType == ConditionValueType.BROWSER){
                sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".browserContains(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            } else {
                sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".stringContain(" + dataValue + "," + compareValue + ")");
            }
            break;
        case NOT_CONTAIN:
            if (valueType == ConditionValueType.BROWSER){
                sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notBrowserContains(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            } else {
                sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".stringNotContain(" + dataValue + "," + compareValue + ")");
            }
            break;
        case EMPTY:
            // DRL accepts single-quoted string literals, so '' here is the empty string.
            sBuilder.append("(" + dataValue + " == null) || (" + dataValue + " == '')");
            break;
        case NOT_EMPTY:
            sBuilder.append("(" + dataValue + " != null) && (" + dataValue + " != '')");
            break;
        case BELONG_INCLUDE_LOWER:
        case INALL:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".browserIncludingLower(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case NOT_BELONG_INCLUDE_LOWER:
        case NOTINALL:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notBrowserIncludingLower(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case INWITHOTHER:
            // 同时属于多部分生成对应规则
        case NOTINWITHOTHER:
            // 不属于多部分生成对应规则
            break;
            
        case INWITHOTHER_DEPARTMENT:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".browserIncludingPartTime(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case NOTINWITHOTHER_DEPARTMENT:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notBrowserIncludingPartTime(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case INWITHOTHER_POSITION:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".includingPositinPartTime(" + dataValue + "," + compareValue +","+containType.getType() + ")");
            break;
        case NOTINWITHOTHER_POSITION:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notIncludingPositinPartTime(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case INWITHOTHER_SUBCOMPANY:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".subcompanyIncludingLower(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case NOTINWITHOTHER_SUBCOMPANY:
            sBuilder.append(SYSTEM_FUNC_OBJ_NAME + ".notSubcompanyIncludingLower(" + dataValue + "," + compareValue + "," + containType.getType() + ")");
            break;
        case TRUE:
            // The non-row form compares the operand with boolean literals, while the row form
            // compares strings with "true" and "false".
            sBuilder.append("(" + dataValue + " == true)");
            break;
        case FALSE:
            sBuilder.append("(" + dataValue + " == false)");
            break;
        default:
            // Unlisted comparison types produce the always-true " 1 == 1 ", leaving the constraint
            // unrestricted.
            sBuilder.append(" 1 == 1 ");
            break; 
        }
        
        return sBuilder.toString();
    }

    /**
     * 获取条件关系连接符
     * @param relation
     * @return
     */
    private String getRelation(ConditionRelation relation){
        // Any relation other than OR, including null, joins children with &&.
        if (relation == ConditionRelation.OR){
            return " || ";
        }
        return " && ";
    }
    
    /**
     * 系统变量为所有人的场合返回其类型值，其余返回比较值表达式
     * @param compareValue
     * @param valueEntity
     * @return
     */
    private String getCompareValue(String compareValue, ValueBaseEntity valueEntity){
        // When the operand is the ALL system variable, returns ALL's type number as text in place
        // of the getValue call, which is what getCompareExpression checks for; every other operand
        // keeps its getValue expression unchanged.
        if (valueEntity.getValueOption() == ConditionValueOption.SYSTEM_VARIABLE
                && DataTransUtil.getIntValue(DataTransUtil.null2String(valueEntity.getValue())) == ConditionSystemVariable.ALL.getType()){
            return String.valueOf(ConditionSystemVariable.ALL.getType());
        }
        return compareValue;
    }
    
    /**
     * 换行标签生成
     * @param sBuilder
     * @param appendStr
     */
    private void appendNewLine(StringBuilder sBuilder,String appendStr){
        // Every fragment ends with CRLF, so rule "12" and the following when clause land on
        // separate lines of the DRL text.
        sBuilder.append(appendStr);
        sBuilder.append("\r\n");
    }
    
    /**
     * KieBase获取
     * @return
     */
    public static KieBase getKieBase(BaseEntity baseEntity,KieHelper helper){
        // Returns a compiled KieBase for an entity, reusing the cached one while the entity's
        // updateTime is not after the time stored with the cache entry.
        KieBase kieBase=null;
        try {
            String drlId=DataTransUtil.null2String(baseEntity.getId());
            // updateTime is dereferenced only when a cache entry exists; a null time then throws
            // in the freshness check and the catch builds an uncached base.
            java.util.Date updateTime=baseEntity.getUpdateTime();
            
            // 线程安全的map和synchronized保证线程安全   map数量超过1000则清空
            Map<String,Object> kieMap=kBases.get(drlId);
            
            // Start time for the elapsed-time log lines below.
            long time=System.currentTimeMillis();
            // 缓存的构建时间不早于数据修改时间的话直接使用缓存
            if(kieMap!=null&&!updateTime.after((Timestamp)kieMap.get("updateTime"))){
                kieBase=(KieBase)kieMap.get("kieBase");
                log.info("==DroolsGenerator== kBases获取:"+drlId);
                log.info("==DroolsGenerator== kBases获取时间:"+(System.currentTimeMillis()-time));
                time=System.currentTimeMillis();
            }else{
                //创建
                kieBase = getKieBase(helper);
                log.info("==DroolsGenerator== kBases构建时间:"+(System.currentTimeMillis()-time));
                time=System.currentTimeMillis();
                //清空
                if(kBases.size()>kBasesSize){
                    kBases.clear();
                    log.info("==DroolsGenerator== kBases清空:"+System.currentTimeMillis());
                }
                if(kieMap==null){
                    // A per-id map is created only when none existed; a stale entry is updated in
                    // place.
                    kieMap=new ConcurrentHashMap<>();
                }
                kieMap.put("kieBase", kieBase);
                // Records the moment of caching, which later lookups compare with the entity's
                // updateTime.
                kieMap.put("updateTime", new Timestamp(System.currentTimeMillis()));
                kBases.put(drlId, kieMap);
            }
            return kieBase;
        } catch (Exception e) {
            // Any exception from lookup, caching or building falls back to an uncached build; if
            // building itself failed, it is tried once more here, and a second failure propagates
            // to the caller.
            return getKieBase(helper);
        }
    }

    /**
     * KieBase获取
     * @return
     */
    public static synchronized KieBase getKieBase(KieHelper helper){ 
        // The method is static synchronized, so it locks on the class and serializes builds from
        // every helper and thread.
        return helper.build();
    }
    
}
