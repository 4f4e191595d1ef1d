/*
 * Removes a workflow's node field verification settings whose condition or tip text still refers
 * to a form field. For each workflow it loads the settings of the CONFORMANCE source type and
 * collects the ids to drop in two passes. The first pass takes condition groups flagged by
 * ConditionSetUtil; the second takes pass or fail tips that contain a placeholder with a numeric
 * field id. The settings are then removed through DeleteConformanceSetCmd, and the flagged
 * condition keys through the condition service. The command returns true whether or not anything
 * was removed.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 清理节点对应字段值校验
 * */
public class CleanNodeFieldVerificationCmd extends PubConformanceCmd<Boolean> {

    /**
     * Workflows to clean. When the command is built with only a user this stays null, and execute
     * then does nothing.
     */
    private List<Long> workflowIds;
    private WeaUser user;

    @Autowired
    ConformanceSetDao conformanceSetDao;
    @Autowired
    ConditionSetUtil conditionSetUtil;

    public CleanNodeFieldVerificationCmd(WeaUser user) {
        this.user = user;
    }

    public CleanNodeFieldVerificationCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        String tenantKey = this.getTenantKey(user);

        // A null or empty list means nothing is loaded or deleted, and true is still returned.
        if(!CollectionUtils.isEmpty(workflowIds)) {
            for(Long workflowId:workflowIds) {

                // Loaded per workflow and tenant and limited to the CONFORMANCE source type, so
                // risk rules are not touched here.
                List<ConformanceSetEntity> conformanceSetList = conformanceSetDao.getConformanceSetByWorkflowId(workflowId,
                        ConformanceSourceType.CONFORMANCE.getId(), tenantKey);

                if (conformanceSetList != null && conformanceSetList.size() > 0) {
                    List<Long> delConformanceSetList = new ArrayList<>();
                    // Both lists are created anew for each workflow and filled by the two helpers
                    // below. The ids of one workflow are therefore deleted separately from
                    // another's.
                    List<Long> deleteCondtionKeyList = new ArrayList<>();

                    /** 筛选符合删除的条件组和对应的节点校验Id **/
                    getCondtionFieldList(conformanceSetList,  delConformanceSetList, deleteCondtionKeyList, conditionSetUtil);

                    /** 过滤"校验成功提示"和"校验失败提示"提示内容中存在字段 **/
                    getTips(conformanceSetList,delConformanceSetList);

                    /** 删除节点校验 **/
                    if(delConformanceSetList != null && delConformanceSetList.size() > 0) {
                        Map<String, Object> params = new HashMap<>();
                        // The ids are joined into a comma string, the format
                        // DeleteConformanceSetCmd splits. No srcType is passed, so that command
                        // defaults it to 1. With this source type it also deletes the condition
                        // groups linked to each removed setting.
                        params.put("conformanceSetIds", StringUtils.join(delConformanceSetList, ","));
                        params.put("sourceType", ConformanceSourceType.CONFORMANCE.getId());
                        // Runs through the command executor. DeleteConformanceSetCmd checks this
                        // user's rights on each setting's workflow and can return false; that
                        // result is not read here.
                        CommandExecutorUtil.execute(new DeleteConformanceSetCmd(params, user));
                    }

                    /** 删除条件 **/
                    if(deleteCondtionKeyList != null && deleteCondtionKeyList.size() > 0) {
                        // Only keys flagged by the condition check are listed here; settings
                        // matched on tip text alone add no key.
                        ServiceUtil.getService(ConditionServiceImpl.class).deleteConditions(deleteCondtionKeyList, user);
                    }
                }

            }
        }
        return true;
    }

    /**
     * Adds to delConformanceSetList the ids of settings whose fail tip or pass tip holds a field
     * placeholder. The two passes are separate, so a setting matching in both tips is added twice.
     */
    public void getTips(List<ConformanceSetEntity> conformanceSetList,  List<Long> delConformanceSetList) {
        /** 过滤“校验失败提示”中存在字段 **/
        List<Long> noPassTipList = conformanceSetList.stream().filter(conformanceSetEntity -> conformanceSetEntity.getRuleNoPassTip() != null
                && (conformanceSetEntity.getRuleNoPassTip().indexOf("field") != -1 || conformanceSetEntity.getRuleNoPassTip().indexOf("fieldLabel") != -1)
                && isRuleTipField(conformanceSetEntity.getRuleNoPassTip())).map(ConformanceSetEntity::getId).collect(Collectors.toList());

        if(noPassTipList != null && noPassTipList.size() > 0) {
            delConformanceSetList.addAll(noPassTipList);
        }

        /** 过滤“校验成功提示”中存在字段 **/
        List<Long> passTipList = conformanceSetList.stream().filter(conformanceSetEntity -> conformanceSetEntity.getRulePassTip() != null
                && ( conformanceSetEntity.getRulePassTip().indexOf("field") !=-1 || conformanceSetEntity.getRulePassTip().indexOf("fieldLabel") !=-1)
                && isRuleTipField(conformanceSetEntity.getRulePassTip())).map(ConformanceSetEntity::getId).collect(Collectors.toList());

        if(passTipList != null && passTipList.size() > 0) {
            delConformanceSetList.addAll(passTipList);
        }

    }

    /**
     * Returns true when the text has a $_..._$ placeholder naming a field with a positive id. For
     * example, "$_fieldLabel12_$" becomes "fieldLabel12", which contains "Label", so "fieldLabel"
     * is stripped to leave "12", and 12 > 0 gives true. "$_field34_$" takes the other branch and
     * gives 34. Placeholders without "field" are passed over, and the loop stops at the first
     * field found.
     */
    public boolean isRuleTipField(String tips) {
        boolean isField = false;
        // The cheap marker test avoids compiling the pattern for text that has no placeholder.
        if(tips != null && tips.indexOf("$_") != -1) {
            // Matches $_, an optional ~, at least two letters or digits with an optional hyphen
            // between, an optional ~, then _$.
            String reg = "(\\$\\_\\~?[0-9a-zA-Z]+-?[0-9a-zA-Z]+\\~?\\_\\$)";
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(tips);
            while (matcher.find()) {
                String oldParams = matcher.group();
                String params = matcher.group();
                params = params.replace("$_", "").replace("_$","");
                // A token containing Label or Name goes to the branch that strips the label-form
                // prefixes; any other token goes to the branch that strips the plain prefixes.
                boolean label = params.indexOf("Label") != -1 || params.indexOf("Name") != -1;
                String desc = oldParams;
                if(label) {
                    if(params.indexOf("fieldLabel") != -1) {
                        params = params.replace("fieldLabel", "").replace("variableName", "")
                                .replace("functionName", "").replace("esbName", "");
                        long fieldId = DataTransUtil.getLongValue(params);
                        if(fieldId > 0) {
                            isField = true;
                            break;
                        }
                    }

                } else {
                    if(params.indexOf("field") != -1) {
                        params = params.replace("field", "").replace("variable", "")
                                .replace("function", "").replace("esb", "");
                        long fieldId = DataTransUtil.getLongValue(params);
                        if(fieldId > 0) {
                            isField = true;
                            break;
                        }
                    }
                }
            }
        }
        return isField;
    }

    /**
     * Takes the condition keys greater than 0 and asks checkHasField which of them are affected by
     * field changes. For each flagged key, it adds every setting using that key to
     * delConformanceSetList and adds the key to deleteCondtionKeyList.
     */
    public void getCondtionFieldList(List<ConformanceSetEntity> conformanceSetList,  List<Long> delConformanceSetList, List<Long> deleteCondtionKeyList,  ConditionSetUtil conditionSetUtil) {
        /** 获取条件key集合 **/
        List<Long> conditionKeyList = conformanceSetList.stream().filter(conformanceSetEntity -> conformanceSetEntity.getConditionKey() > 0)
                .map(ConformanceSetEntity::getConditionKey).collect(Collectors.toList());

        /** 条件配置是否收到字段变更影响 **/
        if(conditionKeyList != null && conditionKeyList.size() > 0) {

            Map<Long, Boolean> conFieldMaps =   conditionSetUtil.checkHasField(conditionKeyList, user);

            if(conFieldMaps != null && conFieldMaps.size() > 0) {
                Iterator<Map.Entry<Long, Boolean>> conFieldIt = conFieldMaps.entrySet().iterator();

                while(conFieldIt.hasNext()) {
                    Map.Entry<Long, Boolean> conEntry = conFieldIt.next();

                    /** 判断条件是否符合删除 **/
                    boolean isDeleteCondition = conEntry.getValue();

                    if(isDeleteCondition) {
                        long finalConditionKey = conEntry.getKey();
                        /** 满足条件的节点校验集合 **/
                        List<Long> conformanceSetIdList = conformanceSetList.stream().filter(conformanceSetEntity -> conformanceSetEntity.getConditionKey() == finalConditionKey)
                                .map(ConformanceSetEntity::getId).collect(Collectors.toList());

                        // A key is recorded only when at least one loaded setting uses it.
                        if(conformanceSetIdList != null && conformanceSetIdList.size() > 0) {
                            delConformanceSetList.addAll(conformanceSetIdList);
                            deleteCondtionKeyList.add(finalConditionKey);
                        }
                    }
                }
            }
        }
    }

}
