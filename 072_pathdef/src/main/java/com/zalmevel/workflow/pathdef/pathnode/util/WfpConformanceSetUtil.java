/*
 * Builds the display strings and change logs for node conformance rules: remark titles, rule names
 * and pass or fail tips are read from the multi-language store, with a fallback to the raw value
 * or a built-in label when nothing is stored. The remark title depends on the rule relation:
 * relation 0 picks the "and" title field and any other value picks the "or" title field. When
 * editing settings, the text is first stripped of any bracketed suffix before being stored as a
 * language value. Log writing turns old and new rule entities into log entities, resolving
 * condition and tip text through commands and the condition services, and then runs a single log
 * command.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.comformance.ConformanceFieldType;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceRecordLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.DoRecordConformanceLogCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.FormatTipsContextIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetTableFieldsByWorkflowIdCmd;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpConformanceSetUtil {
    Logger logger = LoggerFactory.getLogger(WfpConformanceSetUtil.class);

    /**
     * Multi-language lookups and writes for every title, name and tip field handled here.
     */
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Used both to build a ConditionSetManager and to map a condition key to its public condition
     * id.
     */
    @Autowired
    private ConditionDao conditionDao;

    @Autowired
    private ConditionSetUtil conditionSetUtil;

    /**
     * Appends a bracketed hint to a non-empty title: relation 0 adds the "all checks must pass"
     * label, and any other relation adds the "one passing rule is enough" label. For example,
     * title "Results" with relation 0 gives "Results(<all-pass label>)". An empty title returns
     * defaultValue unchanged, and a null title throws.
     */
    public static String getRebootRemarkTitle(int ruleRelation, String remarkShowTitle, String defaultValue) {
        String remarkTitle = defaultValue;
        if (!"".equals(remarkShowTitle)) {
            StringBuffer replaceStr = new StringBuffer();
            replaceStr.append(remarkShowTitle);
            if (ruleRelation == 0) {
                replaceStr.append("(").append(SystemEnv.getHtmlLabelName(99592L, "需全部校验通过")).append(")");
            } else {
                replaceStr.append("(").append(SystemEnv.getHtmlLabelName(99591L, "有一个规则通过即可")).append(")");
            }
            remarkTitle = replaceStr.toString();
        }
        return remarkTitle;
    }

    public String getRemarkTitle(int ruleRelation, String targetId, String remarkTitle, WeaUser user) {
        return getRemarkTitle(ruleRelation, targetId, remarkTitle, false, user);
    }

    /**
     * Both branches work the same way and differ only in the field used: relation 0 reads the
     * "and" title field and any other relation reads the "or" title field. In setting mode, the
     * stored text is first stripped of its old bracketed suffix so the suffix is not stored as
     * language text. An empty result falls back to the built-in heading label before the suffix is
     * appended.
     */
    public String getRemarkTitle(int ruleRelation, String targetId, String remarkTitle,boolean isSetting, WeaUser user) {
        StringBuffer remarkTitleStr = new StringBuffer();
        if (ruleRelation == 0) {
            String remarkShowTitle = "";
            if (isSetting) {
                remarkShowTitle = wfpMultiLangUtil.replaceMutiLangValue4Set(clearRemarkAndOrTitle(remarkTitle),
                        WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_and_title, user,
                        DataTransUtil.getLongValue(targetId));
            } else {
                remarkShowTitle = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_and_title, targetId, user);
            }
            if ("".equals(remarkShowTitle)) {
                remarkShowTitle = SystemEnv.getHtmlLabelName(99593L, "节点字段规则校验结果如下");
            }
            remarkTitleStr.append(getRebootRemarkTitle(ruleRelation, remarkShowTitle, remarkTitle));
        } else {
            String remarkShowTitle = "";
            if (isSetting) {
                remarkShowTitle = wfpMultiLangUtil.replaceMutiLangValue4Set(clearRemarkAndOrTitle(remarkTitle),
                        WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_or_title, user, DataTransUtil.getLongValue(targetId));
            } else {
                remarkShowTitle = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_or_title, targetId, user);
            }
            if ("".equals(remarkShowTitle)) {
                remarkShowTitle = SystemEnv.getHtmlLabelName(99593L, "节点字段规则校验结果如下");
            }
            remarkTitleStr.append(getRebootRemarkTitle(ruleRelation, remarkShowTitle, remarkTitle));
        }
        return remarkTitleStr.toString();
    }

    /**
     * In setting mode the supplied name is sent through the multi-language replace. Otherwise the
     * stored language value for targetId is read. A null or empty result falls back to the raw
     * ruleName.
     */
    public String getRuleName(String targetId, String ruleName, boolean isSetting, WeaUser user) {
        String ruleNameLang = ruleName;
        if (isSetting) {
            ruleNameLang = wfpMultiLangUtil.replaceMutiLangValue4Set(ruleName, WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_name, user, DataTransUtil.getLongValue(targetId));
        } else {
            ruleNameLang = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_name, targetId, user);
        }
        if (ruleNameLang == null || "".equals(ruleNameLang)) {
            ruleNameLang = ruleName;
        }
        return ruleNameLang;
    }

    /**
     * Lookup failures are logged and swallowed, so the caller always gets the stored tip or, when
     * it is null or empty, the supplied rulePassTip.
     */
    public String getRulePassTip(String targetId, String rulePassTip, WeaUser user) {
        String returnStr = rulePassTip;
        try {
            returnStr = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_pass_tip, targetId, user);
        } catch (Exception e) {
            logger.error("获取合规提示语多语言报错：", e);
        }
        if (returnStr == null || "".equals(returnStr)) {
            returnStr = rulePassTip;
        }
        return returnStr;
    }

    /**
     * Mirrors getRulePassTip but reads the no-pass tip field, with the same logging and fallback
     * to the supplied text.
     */
    public String getRuleNoPassTip(String targetId, String ruleNoPassTip, WeaUser user) {
        String returnStr = ruleNoPassTip;
        try {
            returnStr = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_no_pass_tip, targetId, user);
        } catch (Exception e) {
            logger.error("获取合规提示语多语言报错：", e);
        }
        if (returnStr == null || "".equals(returnStr)) {
            returnStr = ruleNoPassTip;
        }
        return returnStr;
    }

    /**
     * Read-only overload: not in setting mode, with an empty old title and a null user.
     */
    public String getLanguageRemarkShowTitle(int ruleRelation, String targetId, String tenantKey, int languageId) {
        return getLanguageRemarkShowTitle(ruleRelation, targetId, tenantKey, languageId, false, "", null);
    }

    /**
     * Unlike getRemarkTitle, this returns the bare title without the bracketed hint. Outside
     * setting mode it resolves for an explicit languageId and tenantKey rather than a user, and
     * the fallback label is also resolved in that language.
     */
    public String getLanguageRemarkShowTitle(int ruleRelation, String targetId, String tenantKey, int languageId,
                                             boolean isSetting, String oldRemarkOrTitle, WeaUser user) {
        String remarkShowTitle = "";
        if (isSetting) {
            remarkShowTitle = wfpMultiLangUtil.replaceMutiLangValue4Set(
                    clearRemarkAndOrTitle(oldRemarkOrTitle),
                    ruleRelation == 0 ? WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_and_title
                            : WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_or_title,
                    user, DataTransUtil.getLongValue(targetId));
        } else {
            remarkShowTitle = wfpMultiLangUtil.getMutiLangValue(
                    ruleRelation == 0 ? WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_and_title
                            : WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_or_title,
                    targetId, languageId, tenantKey);
        }
        if ("".equals(remarkShowTitle)) {
            remarkShowTitle = SystemEnv.getHtmlLabelName(99593L, languageId, "节点字段规则校验结果如下");
        }
        return remarkShowTitle;
    }

    /**
     * The non-greedy pattern removes each bracketed group separately, so "A(x)B(y)" becomes "AB".
     * A pair "()" with nothing inside is left in place because ".+?" needs at least one character.
     * A null input throws inside the try, is logged, and comes back as null.
     */
    public String clearRemarkAndOrTitle(String remarkAndOrTitle) {
        try {
            return remarkAndOrTitle.replaceAll("\\(.+?\\)", "");
        } catch (Exception e) {
            logger.error("消除括号里面的内容", e);
        }
        return remarkAndOrTitle;
    }

    /**
     * Returns whatever map the multi-language utility builds for the "and" or "or" title field,
     * chosen by the same relation-0 rule.
     */
    public Map<String, Object> getIsSetLocale4FormOtherParam(
            int ruleRelation, String targetId, WeaUser user) {
        if (ruleRelation == 0) {
            return wfpMultiLangUtil.isSetLocale4FormOtherParam(
                    WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_and_title,
                    DataTransUtil.getLongValue(targetId), user);
        } else {
            return wfpMultiLangUtil.isSetLocale4FormOtherParam(
                    WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_or_title,
                    DataTransUtil.getLongValue(targetId), user);
        }
    }

    /**
     * Passes the table-field string for the chosen title field rather than the enum, which differs
     * from the other sync calls here.
     */
    public void syncInputValueToMultiLang(int ruleRelation, long targetId, String remarkShowTitle, WeaUser user) {
        wfpMultiLangUtil.syncInputValueToMultiLang(
                ruleRelation == 0 ? WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_and_title)
                        : WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_or_title),
                targetId, remarkShowTitle, user);
    }
    /**
     * Copies the title language data of the relation-selected field between targetId and
     * targetIds. The utility takes them in the order targetId, then targetIds.
     */
    public void syncMultilangData(int ruleRelation, List<Long> targetIds, long targetId, WeaUser user) {
        wfpMultiLangUtil.syncMultilangData(
                ruleRelation == 0 ? WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_and_title
                        : WfpMultiLangTableFieldConfEnum.wfp_conformance_remark_or_title,
                targetId, targetIds, user);
    }

    /**
     * Same copy as syncMultilangData, but for any field the caller names instead of a
     * relation-selected title field.
     */
    public void syncCptSetMultilangData(WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum,List<Long> targetIds, long targetId, WeaUser user) {

        wfpMultiLangUtil.syncMultilangData(
                wfpMultiLangTableFieldConfEnum,
                targetId, targetIds, user);
    }

    /**
     * Variant that also passes an id mapping to the utility's mapping-aware sync, for copies whose
     * ids must be rewritten.
     */
    public void syncCptSetMultilangData(WfpMultiLangTableFieldConfEnum wfpMultiLangTableFieldConfEnum,List<Long> targetIds, long targetId, Map<Long,Long> mapping, WeaUser user) {

        wfpMultiLangUtil.syncMultilangDataAndReplaceMapping(
                wfpMultiLangTableFieldConfEnum,
                targetId, targetIds, mapping,user);
    }

    /**
     * Prefixes fieldName with a label chosen by field type and side. The system, main-table and
     * ESB field types share one pair of labels, while variables and functions each have their own.
     * For example, VARIABLESINRULES with left=true and fieldName "amount" gives "<variable-name
     * label>.amount". A type that matches no case still gets the dot, giving ".amount".
     */
    public static String getDescFormat(int type, String fieldName, boolean left) {
        StringBuffer desc = new StringBuffer();
        ConformanceFieldType conformanceFieldType = ConformanceFieldType.getConformanceFieldType(type);
        switch (conformanceFieldType) {
            case SYSTEMFIELD:
            case MAINTABLEFIELD:
            case ESBTABLEFIELD: {
                if (left) {
                    desc.append(SystemEnv.getHtmlLabelName(59789L, "标签"));
                } else {
                    desc.append(SystemEnv.getHtmlLabelName(59790L, "'字段"));
                }
                break;
            }
            case VARIABLESINRULES:
                if (left) {
                    desc.append(SystemEnv.getHtmlLabelName(99404L, "变量名"));
                } else {
                    desc.append(SystemEnv.getHtmlLabelName(58851L, "变量"));
                }
                break;
            case FUNCTIONSINRULES:
                if (left) {
                    desc.append(SystemEnv.getHtmlLabelName(99405L, "函数名"));
                } else {
                    desc.append(SystemEnv.getHtmlLabelName(99406L, "函数值"));
                }
                break;
            default:break;
        }
        desc.append(".");
        desc.append(fieldName);
        return desc.toString();
    }

    /**
     * 日志记录
     * @param oldValue 旧值
     * @param newValue 新值
     * @param type 日志类型
     * @param user 当前操作人员
     */
    public boolean writeConformanceSetLog(ConformanceSetEntity oldValue, ConformanceSetEntity newValue, WfLogOperateType type, WeaUser user) {
        return writeConformanceSetLog(oldValue, newValue, type, user, null);
    }

    /**
     * 日志记录
     * @param oldValue 旧值
     * @param newValue 新值
     * @param type 日志类型
     * @param user 当前操作人员
     * @param conditionCnOld 触发旧值
     */
    public boolean writeConformanceSetLog(ConformanceSetEntity oldValue, ConformanceSetEntity newValue, WfLogOperateType type, WeaUser user, String conditionCnOld) {

        //1. 设置旧值
        ConformanceRecordLogEntity oldLogValue = new ConformanceRecordLogEntity();
        getConformanceSetValue(oldLogValue, oldValue, user, conditionCnOld);

        //2. 设置新值
        ConformanceRecordLogEntity newLogValue = new ConformanceRecordLogEntity();
        getConformanceSetValue(newLogValue, newValue, user);

        return CommandExecutorUtil.execute(new DoRecordConformanceLogCmd(oldValue == null ? null : oldLogValue, newValue == null ? null : newLogValue, type, user));
    }

    private void getConformanceSetValue(ConformanceRecordLogEntity logValue, ConformanceSetEntity value, WeaUser user) {
        getConformanceSetValue(logValue, value, user, null);
    }

    /**
     * Fills logValue only when value is non-null. The rule's id and condition key go into a
     * one-element list so the field lookup returns field data keyed by the id as a string.
     */
    private void getConformanceSetValue(ConformanceRecordLogEntity logValue, ConformanceSetEntity value, WeaUser user, String conditionCnOld) {
        if (value != null) {
            logValue.setConformanceSetId(value.getId());
            logValue.setRuleName(value.getRuleName());
            logValue.setRuleDesc(value.getRuleDesc());
            List<Map<String, Object>> idConditionKeyList = new ArrayList<>();
            Map<String, Object> idConditionKeyMap = new HashMap<>();
            idConditionKeyMap.put("id", value.getId());
            idConditionKeyMap.put("conditionKey", value.getConditionKey());
            idConditionKeyList.add(idConditionKeyMap);

            // A workflow id of -1 is passed. srcType 2 is passed on as 2 and every other srcType
            // as 1. ruleType 1 becomes 1 and every other value becomes 0.
            Map<String, Object> conformanceTableDatas = CommandExecutorUtil.execute(new GetTableFieldsByWorkflowIdCmd(-1L, idConditionKeyList, 0, "", 0, value.getSrcType()==2?2:1, value.getRuleType() == 1 ? 1 : 0, user));
            List<Map<String, Object>> condionFieldList = (List<Map<String, Object>>) conformanceTableDatas.get(DataTransUtil.null2String(value.getId()));

            // Both tips are formatted against the same condition field list from the previous
            // lookup. A null tip is first turned into a string by null2String.
            String rulePassTipCn = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(-1L, DataTransUtil.null2String(value.getRulePassTip()), true,
                    true, condionFieldList, user));
            logValue.setRulePassTip(rulePassTipCn);
            String ruleNoPassTipCn = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(-1L, DataTransUtil.null2String(value.getRuleNoPassTip()), true,
                    true, condionFieldList, user));
            logValue.setRuleNoPassTip(ruleNoPassTipCn);

            //3. conditionCn
            if (conditionCnOld != null && !"".equals(conditionCnOld)) {
                logValue.setConditionCn(conditionCnOld);
            } else {
                // Without a usable old text, the condition text is rebuilt from the stored
                // condition key, using the same srcType rule (2 stays 2, others become 1).
                String conditionCn = getConditionCn(value.getSourceType(), value.getSrcType() == 2 ? 2 : 1, value.getConditionKey(), user);
                logValue.setConditionCn(conditionCn);
            }


            logValue.setProcessType(value.getProcessType());
            logValue.setSrcType(value.getSrcType());
            logValue.setSourceType(value.getSourceType());
        }
    }

    /**
     * Returns "" when conditionKey is 0 or less, or when any step throws, since the exception is
     * only logged. Risk rules and srcType 2 use the detail description from ConditionSetUtil, and
     * srcType 2 first swaps in the public condition id. All other cases use a ConditionSetManager
     * built per call with the current user.
     */
    public String getConditionCn(ConformanceSourceType conformanceSourceType, int srcType, long conditionKey, WeaUser user) {
        String conditionCn = "";
        try {
            if (conditionKey > 0) {
                if (conformanceSourceType == ConformanceSourceType.RISK_RULE || srcType == 2) {
                    if (srcType == 2) {
                        conditionKey = getPubConditionId(user.getTenantKey(), conditionKey);
                    }
                    conditionCn = conditionSetUtil.getConditionDetailCn(conditionKey, user);
                } else {
                    ConditionSetManager conditionSetManager = new ConditionSetManager(conditionDao, user);
                    if (conditionSetManager != null) {
                        conditionCn = conditionSetManager.getConditionCn(conditionKey);
                    }
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return conditionCn;
    }

    /**
     * Takes the first id in the DAO's list for this key and tenant. If the list is null or empty,
     * the original key is returned.
     */
    public long getPubConditionId(String tenantKey, long conditionKey) {
        long pubConditionKey = conditionKey;
        List<Long> condtionIds = conditionDao.getConditionIdList(conditionKey, tenantKey);
        if (condtionIds != null && condtionIds.size() > 0) {
            pubConditionKey = condtionIds.get(0);
        }
        return pubConditionKey;
    }
}
