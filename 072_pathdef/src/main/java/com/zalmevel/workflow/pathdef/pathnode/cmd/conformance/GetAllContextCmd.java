/*
 * Gathers the context ids that conformance rules refer to. Condition keys go to the condition
 * service in one batch call. Pass and fail tip texts containing "$" go to
 * FormatTipsContextListCmd, which extracts ids from their placeholders. Rules come either as
 * ConformanceSetEntity objects or as maps keyed conditionKey, rulePassTip and ruleNoPassTip. Ids
 * are appended as condition contexts, then pass-tip ids, then fail-tip ids, with duplicates kept,
 * and any exception is logged rather than thrown.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 获取所有条件控件
 *
 */
public class GetAllContextCmd extends PubConformanceCmd<List<Long>> {
    private static final Logger logger = LoggerFactory.getLogger(GetAllContextCmd.class);

    /**
     * Rules in entity form; may be null.
     */
    private List<ConformanceSetEntity> ruleSetList;
    /**
     * Rules in map form, read through the keys conditionKey, rulePassTip and ruleNoPassTip; may be
     * null.
     */
    private List<Map<String, Object>> setList;
    private WeaUser user;

    public GetAllContextCmd(List<ConformanceSetEntity> ruleSetList, List<Map<String, Object>> setList, WeaUser user) {
        this.ruleSetList = ruleSetList;
        this.setList = setList;
        this.user = user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> allContextIdList = new ArrayList<>();
        try {
            // When both lists are null or empty no service is looked up and the empty list is
            // returned.
            if ((ruleSetList != null && ruleSetList.size() > 0) || (setList != null && setList.size() > 0)) {
                ConditionService conditionService = ServiceUtil.getService(ConditionServiceImpl.class, user);
                List<Long> conditionKeyList = new ArrayList<>();
                if (ruleSetList != null) {
                    // Keys that getLongValue does not turn into a positive number are dropped, so
                    // a key of 0 never reaches the condition service.
                    conditionKeyList = ruleSetList.stream().filter(rm -> DataTransUtil.getLongValue(rm.getConditionKey()) > 0).map(ConformanceSetEntity::getConditionKey).collect(Collectors.toList());
                }
                if (setList != null) {
                    // Map values are passed through getLongValue both for the filter and for the
                    // kept key.
                    conditionKeyList = setList.stream().filter(rm -> DataTransUtil.getLongValue(rm.get("conditionKey")) > 0).map(s -> DataTransUtil.getLongValue(s.get("conditionKey"))).collect(Collectors.toList());
                }
                // One batch call resolves the context ids for all collected keys.
                List<Long> contextIdList = conditionService.getContextListBatch(conditionKeyList, user);
                if (contextIdList != null && contextIdList.size() > 0) {
                    allContextIdList.addAll(contextIdList);
                }
                List<String> rulePassTipList = new ArrayList<>();
                if (ruleSetList != null) {
                    // Only non-empty tips containing "$" are kept; the nested command then scans
                    // only those that contain "$_".
                    rulePassTipList = ruleSetList.stream().filter(rm -> !"".equals(DataTransUtil.null2String(rm.getRulePassTip())) && DataTransUtil.null2String(rm.getRulePassTip()).indexOf("$") != -1).map(ConformanceSetEntity::getRulePassTip).collect(Collectors.toList());
                }
                if (setList != null) {
                    rulePassTipList = setList.stream().filter(rm -> !"".equals(DataTransUtil.null2String(rm.get("rulePassTip"))) && DataTransUtil.null2String(rm.get("rulePassTip")).indexOf("$") != -1).map(s -> DataTransUtil.null2String(s.get("rulePassTip"))).collect(Collectors.toList());
                }
                if(rulePassTipList != null && rulePassTipList.size() > 0){
                    // Runs the tip scan as its own command through the executor, and only when at
                    // least one tip qualified.
                    List<Long> allFieldContentIds = CommandExecutorUtil.execute(new FormatTipsContextListCmd(rulePassTipList,user));
                    if(allFieldContentIds != null && allFieldContentIds.size() > 0){
                        allContextIdList.addAll(allFieldContentIds);
                    }
                }

                // Fail tips go through the same filter and nested scan as pass tips, and their ids
                // are appended after them.
                List<String> ruleNoPassTipList = new ArrayList<>();
                if (ruleSetList != null) {
                    ruleNoPassTipList = ruleSetList.stream().filter(rm -> !"".equals(DataTransUtil.null2String(rm.getRuleNoPassTip())) && DataTransUtil.null2String(rm.getRuleNoPassTip()).indexOf("$") != -1).map(ConformanceSetEntity::getRuleNoPassTip).collect(Collectors.toList());
                }
                if (setList != null) {
                    ruleNoPassTipList = setList.stream().filter(rm -> !"".equals(DataTransUtil.null2String(rm.get("ruleNoPassTip"))) && DataTransUtil.null2String(rm.get("ruleNoPassTip")).indexOf("$") != -1).map(s -> DataTransUtil.null2String(s.get("ruleNoPassTip"))).collect(Collectors.toList());
                }
                if(ruleNoPassTipList != null && ruleNoPassTipList.size() > 0){
                    List<Long> allFieldContentIds = CommandExecutorUtil.execute(new FormatTipsContextListCmd(ruleNoPassTipList,user));
                    if(allFieldContentIds != null && allFieldContentIds.size() > 0){
                        allContextIdList.addAll(allFieldContentIds);
                    }
                }
            }
        } catch (Exception ex){
            // Logged here so that ids gathered before the failure are still returned to the
            // caller.
            logger.error("GetAllContextCmd:",ex);
        }

        return allContextIdList;
    }
}
