/*
 * Turns smart-approval settings into readable text snapshots for the change log and offers small
 * lookups used around those settings. Each of the three write methods builds an "old" and a "new"
 * log entity from the matching settings object, then runs a record command through
 * CommandExecutorUtil and returns its boolean result. The private builders use the injected DAOs
 * and utilities to turn stored ids into names, condition descriptions and localized labels. The
 * remaining helpers map pass/reject type codes to labels, find a formula's text by id, and read
 * the first condition id or the AND/OR relation of a rule set. No request state is kept between
 * calls.
 */
package com.zalmevel.workflow.pathdef.smartprocess.util;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.security.util.SecurityUtil;
import com.zalmevel.excel.formula.api.entity.ExpressFormula;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.smart.SmartChoseRecordLogEntity;
import com.zalmevel.workflow.common.entity.smart.SmartCustomRecordLogEntity;
import com.zalmevel.workflow.common.entity.smart.SmartRecordLogEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartBase;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.entity.smart.WfpSmartWorkflowSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.FormatTipsContextIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.GetTableFieldsByWorkflowIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.DoRecordChoseSmartLogCmd;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.DoRecordCustomSmartLogCmd;
import com.zalmevel.workflow.pathdef.smartprocess.cmd.DoRecordSmartLogCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpSmartRuleSetUtil {
    /**
     * Shared by the catch blocks below; text-building and lookup failures are logged here and do
     * not reach the caller.
     */
    Logger logger = LoggerFactory.getLogger(WfpSmartRuleSetUtil.class);
    /**
     * Resolves workflow and node ids to their base info, used to put readable names into the
     * base-rule log.
     */
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    /**
     * Loads a conformance set by id within a tenant; both the per-rule log and the first-condition
     * lookup start from it.
     */
    @Autowired
    private ConformanceSetDao conformanceSetDao;

    /**
     * Renders a stored condition key as a readable condition description for the per-rule log.
     */
    @Autowired
    private WfpConformanceSetUtil conformanceSetUtil;

    /**
     * Lists the rules that belong to a rule set, queried with a MyBatis-Plus wrapper.
     */
    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;

    /**
     * Reads the map entities and expression entities stored under a condition key or condition id.
     */
    @Autowired
    ConditionDao conditionDao;

    /**
     * Loads a rule-set base record, which carries the AND/OR relation used when not in simple
     * mode.
     */
    @Autowired
    private WfpSmartBaseDao wfpSmartBaseDao;

    /**
     * 记录自定义日志
     * @param type 操作类型
     **/
    public boolean writeCustomSmartRuleSetLog(WfpSmartGlobal oldValue, WfpSmartGlobal newValue, WfLogOperateType type, WeaUser user) {
        // 老日志
        SmartCustomRecordLogEntity oldLogValue = new SmartCustomRecordLogEntity();
        // Both snapshots are always built, but a null input leaves its entity empty and that side
        // is passed to the command as null instead.
        getCustomSmartRuleSeValue(oldLogValue, oldValue, user);

        // 新日志
        SmartCustomRecordLogEntity newLogValue = new SmartCustomRecordLogEntity();
        getCustomSmartRuleSeValue(newLogValue, newValue, user);

        // 记录日志
        return (boolean) CommandExecutorUtil.execute(new DoRecordCustomSmartLogCmd(oldValue == null ? null : oldLogValue,
                newValue == null ? null : newLogValue, type, "", user));
    }

    /**
     * Fills the control-mode and workflow-scope texts of a global-setting snapshot; a null value
     * leaves the entity untouched.
     */
    private void getCustomSmartRuleSeValue(SmartCustomRecordLogEntity logValue, WfpSmartGlobal value, WeaUser user) {
        if (value != null) {
            logValue.setTenantKey(value.getTenantKey());
            //自定义控制模式
            if (value != null && value.getControlMode() == 1) {
                StringBuffer controlMode = new StringBuffer();
                controlMode.append(SystemEnv.getHtmlLabelName(244696, "用户自定义"));
                controlMode.append(" ");
                controlMode.append(SystemEnv.getHtmlLabelName(244697, "默认状态"));
                controlMode.append(" ");
                if (value.getIsOpen() == 1) {
                    controlMode.append(SystemEnv.getHtmlLabelName(126969, "开启"));
                } else {
                    controlMode.append(SystemEnv.getHtmlLabelName(126970, "关闭"));
                }
                logValue.setControlMode(controlMode.toString());
            } else if (value != null && value.getControlMode() != 1) { //关闭、开启
                StringBuffer controlMode = new StringBuffer();
                if (value.getIsOpen() == 1) {
                    controlMode.append(SystemEnv.getHtmlLabelName(126969, "开启"));
                } else {
                    controlMode.append(SystemEnv.getHtmlLabelName(126970, "关闭"));
                }
                logValue.setControlMode(controlMode.toString());
            }

            //启用流程
            if (value != null && value.getAllWorkflowShow() == 0) { //全部
                StringBuffer workflowMode = new StringBuffer();
                workflowMode.append(SystemEnv.getHtmlLabelName(150759, "全部"));
                logValue.setAllowWorkflows(workflowMode.toString());
            } else if ((value != null && (value.getAllWorkflowShow() == 1 || value.getAllWorkflowShow() == 2))) { //选择、排除
                StringBuffer workflowMode = new StringBuffer();
                if (value != null && value.getAllWorkflowShow() == 1) {
                    workflowMode.append(SystemEnv.getHtmlLabelName(56327, "选择"));
                } else {
                    workflowMode.append(SystemEnv.getHtmlLabelName(58121, "排除"));
                }
                workflowMode.append(" ");
                List<WfpSmartWorkflowSetEntity> wfpSmartWorkflowSets = value.getWorkflowIds();
                // Names are comma-joined after the prefix, e.g. exclude with workflows A and B
                // gives "exclude A,B"; with no workflows only the prefix and a trailing space
                // remain.
                if (wfpSmartWorkflowSets != null && wfpSmartWorkflowSets.size() > 0) {
                    List<String> workflowNames = wfpSmartWorkflowSets.stream().map(WfpSmartWorkflowSetEntity::getWorkflowName).collect(Collectors.toList());
                    workflowMode.append(StringUtils.join(workflowNames, ","));
                }
                logValue.setAllowWorkflows(workflowMode.toString());
            }
        }
    }

    /**
     * 记录灵活规则设置日志
     * @param type 操作类型
     **/
    public boolean writeCloseSmartRuleSetLog(WfpSmartRule oldValue, WfpSmartRule newValue, WfLogOperateType type, WeaUser user) {
        // Same as the overload below with an empty client IP.
        return writeCloseSmartRuleSetLog(oldValue, newValue, type, "", user);
    }

    /**
     * 记录灵活规则设置日志
     * @param type 操作类型
     **/
    public boolean writeCloseSmartRuleSetLog(WfpSmartRule oldValue, WfpSmartRule newValue, WfLogOperateType type, String clientIp, WeaUser user) {
        // 老日志
        SmartChoseRecordLogEntity oldLogValue = new SmartChoseRecordLogEntity();
        // Same old/new pattern as the global log: an empty entity built from a null rule is
        // replaced by null when the command is created.
        getChoseSmartRuleSeValue(oldLogValue, oldValue, user);

        // 新日志
        SmartChoseRecordLogEntity newLogValue = new SmartChoseRecordLogEntity();
        getChoseSmartRuleSeValue(newLogValue, newValue, user);

        // 记录日志
        return (boolean) CommandExecutorUtil.execute(new DoRecordChoseSmartLogCmd(oldValue == null ? null : oldLogValue,
                newValue == null ? null : newLogValue, type, clientIp, user));
    }

    /**
     * Builds the per-rule snapshot: rule name, condition description and the pass/no-pass tips
     * with field references rendered as names.
     */
    private void getChoseSmartRuleSeValue(SmartChoseRecordLogEntity logValue, WfpSmartRule value, WeaUser user) {
        if (value != null) {
            try {
                logValue.setSmartBaseId(value.getSmartBaseId());
                //规则名称
                long cptSetId = value.getCptSetId();
                ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(cptSetId, user.getTenantKey());
                // A missing conformance set is replaced by an empty one, so the rule name becomes
                // an empty string and the steps below still run.
                if (conformanceSet == null) {
                    conformanceSet = new ConformanceSetEntity();
                }
                logValue.setRuleName(DataTransUtil.null2String(conformanceSet.getRuleName()));

                long workflowId = DataTransUtil.getLongValue(conformanceSet.getWorkflowId());
                long conditionKey = DataTransUtil.getLongValue(conformanceSet.getConditionKey());
                int srcType = conformanceSet.getSrcType();

                //条件描述
                String conditionCn = "";
                // Only a positive condition key is described; otherwise the condition name is
                // stored as an empty string.
                if (conditionKey > 0) {
                    conditionCn = conformanceSetUtil.getConditionCn(ConformanceSourceType.SMART_PROCESS, srcType, DataTransUtil.getLongValue(conditionKey), user);

                }
                logValue.setConditionName(conditionCn);
                //处理【符合】【不符合】提示的名称
                List<Map<String, Object>> idConditionKeyList = new ArrayList<>();
                Map<String, Object> idConditionKeyMap = new HashMap<>();
                idConditionKeyMap.put("id", DataTransUtil.getLongValue(conformanceSet.getId()));
                idConditionKeyMap.put("conditionKey", conditionKey);
                idConditionKeyList.add(idConditionKeyMap);
                Map<String, Object> conformanceTableDatas = CommandExecutorUtil.execute(new GetTableFieldsByWorkflowIdCmd(workflowId, idConditionKeyList, 0, "",
                        ConformanceSourceType.SMART_PROCESS.getId(), srcType, 0,user));
                List<Map<String, Object>> condionFieldList = (List<Map<String, Object>>) conformanceTableDatas.get(DataTransUtil.null2String(conformanceSet.getId()));

                // Source type 2 formats the tips with workflow id -1 instead of the set's workflow
                // id; both tips share the same condition field list.
                String rulePassTipCn = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId, DataTransUtil.null2String(conformanceSet.getRulePassTip()),
                        true, true, condionFieldList,user));
                logValue.setRulePassTip(rulePassTipCn);

                String ruleNoPassTipCn = CommandExecutorUtil.execute(new FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId, DataTransUtil.null2String(conformanceSet.getRuleNoPassTip()),
                        true, true, condionFieldList,user));
                logValue.setRuleNoPassTip(ruleNoPassTipCn);
            } catch (Exception e) {
                logger.error("记录规则日志:", e);
            }
        }
    }

    /**
     * 记录智能规则设置日志
     * @param type 操作类型
     **/
    public boolean writeSmartRuleSetLog(WfpSmartBase oldValue, WfpSmartBase newValue, WfLogOperateType type, WeaUser user) {
        // Same as the overload below with an empty client IP.
        return writeSmartRuleSetLog(oldValue, newValue, type, "", user);
    }

    /**
     * 记录日志
     **/
    public boolean writeSmartRuleSetLog(WfpSmartBase oldValue, WfpSmartBase newValue, WfLogOperateType type, String clientIp, WeaUser user) {
        // 老日志
        SmartRecordLogEntity oldLogValue = new SmartRecordLogEntity();
        // A null base gives an empty entity here, which the command then receives as null.
        getSmartRuleSeValue(oldLogValue, oldValue, user);

        // 新日志
        SmartRecordLogEntity newLogValue = new SmartRecordLogEntity();
        getSmartRuleSeValue(newLogValue, newValue, user);

        // 记录日志
        return (boolean) CommandExecutorUtil.execute(new DoRecordSmartLogCmd(oldValue == null ? null : oldLogValue,
                newValue == null ? null : newLogValue, type, clientIp, user));
    }

    /**
     * Builds the base-rule snapshot: workflow and node names, rule name, pass and no-pass actions,
     * relation, order, remark flag, on/off state and creator name.
     */
    private void getSmartRuleSeValue(SmartRecordLogEntity logValue, WfpSmartBase value, WeaUser user) {
        if (value != null) {
            logValue.setSmartBaseId(value.getId());

            //审批流程
            String workflowName = "";
            // The workflow name stays empty when the base info is not found.
            WfpBaseInfoEntity wfpBaseInfo = wfpComInfoUtil.getWfpBaseComInfo(value.getWorkflowId(), user);
            if (wfpBaseInfo != null) {
                workflowName = wfpBaseInfo.getWorkflowName();
            }
            try {
                // The name is HTML-encoded before it is stored; if encoding throws, the raw name
                // is kept.
                workflowName = SecurityUtil.encodeForHtml(workflowName, false);
            } catch (Exception e) {
                logger.error("智能审批规则审批流转换异常：", e);
            }
            logValue.setWorkflowName(workflowName);

            //审批节点
            int isAllNode = DataTransUtil.getIntValue(value.getIsAllNode());
            String allNodeName = SystemEnv.getHtmlLabelName(56325, "全部节点");
            // Value 2 means specific nodes: the comma-separated ids are resolved one by one and
            // ids with no base info are skipped, so "11,12,13" with 12 unknown gives
            // "Node11,Node13"; any other value keeps the all-nodes label.
            if (isAllNode == 2) {
                StringBuffer nodeName = new StringBuffer();
                String nodeIds = value.getNodeIds();
                List<String> nodeIdList = Arrays.asList(StringUtils.split(nodeIds, ","));
                if (nodeIdList != null && nodeIdList.size() > 0) {
                    for (String nodeId : nodeIdList) {
                        WfpNodeBaseEntity wfpNodeBaseEntity = wfpComInfoUtil.getWfpNodeBaseComInfo(DataTransUtil.getLongValue(nodeId), user);
                        if (wfpNodeBaseEntity != null) {
                            nodeName.append(wfpNodeBaseEntity.getNodeName());
                            nodeName.append(",");
                        }
                    }
                }
                // Drops the trailing comma; when no node resolved the result is an empty string,
                // not the all-nodes label.
                if (nodeName.length() > 0) {
                    nodeName.deleteCharAt(nodeName.length() - 1);
                }
                allNodeName = nodeName.toString();
            }
            logValue.setNodeName(allNodeName);

            //规则名称
            String ruleName = DataTransUtil.null2String(value.getRuleName());
            logValue.setRuleName(ruleName);
            //规则通过，执行
            int passedType = value.getPassedType();
            // The reject detail is recorded only for type 2 (automatic return), for both the pass
            // and the no-pass action.
            logValue.setPassedType(getPassTypeCN(passedType));
            if (passedType == 2) {
                logValue.setPassedRejectType(getPassRejectTypeCn(value.getPassedRejectType()));
            }
            //规则不通过，执行
            int noPassType = value.getNoPassType();
            logValue.setNoPassType(getPassTypeCN(noPassType));
            if (noPassType == 2) {
                logValue.setNoPassRejectType(getPassRejectTypeCn(value.getNoPassRejectType()));
            }

            //条件关系
            logValue.setRuleRelation(value.getRuleRelation() == 0 ? "and" : "or");
            //排序号
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            logValue.setOrders(DataTransUtil.null2String(decimalFormat.format(value.getOrders())));
            //显示意见
            int isShowRemark = value.getIsShowRemark();
            // Only 1 counts as yes; every other value is logged as no, and on/off below follows
            // the same rule.
            logValue.setIsShowRemark(isShowRemark == 1 ? SystemEnv.getHtmlLabelName(58951, "是") : SystemEnv.getHtmlLabelName(58950, "否"));
            //开启
            String isOpen = value.getIsOpen() == 1 ? SystemEnv.getHtmlLabelName(126969, "开启") : SystemEnv.getHtmlLabelName(126970, "关闭");
            logValue.setIsOpen(isOpen);
            //创建人
            long userId = value.getUserId();
            String userName = "";
            if (userId > 0) {
                WeaUser weaUser = OrgUtil.getUser(userId);
                if (weaUser != null) {
                    userName = weaUser.getUserName();
                }
            }
            logValue.setUserName(userName);

        }
    }

    /**
     * Maps a pass/no-pass action code to its label: 1 manual confirmation, 2 automatic return, 3
     * run next rule, -1 empty string; any other code, 0 included, means automatic submit/approve.
     */
    public static String getPassTypeCN(int type) {
        String value = "";
        switch (type) {
            case 1:
                value = SystemEnv.getHtmlLabelName(134095, "人工确认处理");
                break;
            case 2:
                value = SystemEnv.getHtmlLabelName(134096, "自动退回");
                break;
            case 3:
                value = SystemEnv.getHtmlLabelName(134097, "执行下一条规则");
                break;
            default:
                if (type == -1) {
                    value = "";
                } else {
                    value = SystemEnv.getHtmlLabelName(134098, "自动提交/批准");
                }
                break;
        }
        return value;
    }

    /**
     * Maps a reject target code to its label: 1 previous node, 2 run next rule, -1 empty string;
     * any other code means return to the start node.
     */
    public static String getPassRejectTypeCn(int type) {
        String value = "";
        switch (type) {
            case 1:
                value = SystemEnv.getHtmlLabelName(135517, "退回到上一节点");
                break;
            case 2:
                value = SystemEnv.getHtmlLabelName(134097, "执行下一条规则");
                break;
            default:
                if (type == -1) {
                    value = "";
                } else {
                    value = SystemEnv.getHtmlLabelName(135516, "退回至发起节点");
                }
                break;
        }
        return value;
    }

    /**
     * Returns the formula text of the first entry whose id equals functionId, or an empty string
     * when the list is null, empty or has no match.
     */
    public String getFunctionName(List<ExpressFormula> expressFormulaList, long functionId) {
        String functionName = "";
        if (expressFormulaList != null && expressFormulaList.size() > 0) {
            List<ExpressFormula> formulaList = expressFormulaList.stream().filter(expressFormula -> expressFormula.getId() == functionId).collect(Collectors.toList());
            if (formulaList != null && formulaList.size() > 0) {
                functionName = DataTransUtil.null2String(formulaList.get(0).getFormula());
            }
        }
        return functionName;
    }

    /**
     * 通过灵活规则ID获取第一条灵活规则条件ID
     */
    public String getConditionIdBySmartRuleSetId(long smartRuleSetId, WeaUser user) {
        // Follows rule set → first active rule of this tenant by ascending orderid → its
        // conformance set → condition key → first map entity, and returns that entity's condition
        // id; a missing link at any step, or an exception, gives null.
        try {
            QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("smartbaseid", smartRuleSetId);
            queryWrapper.eq("delete_type", 0);
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.orderByAsc("orderid");
            List<WfpSmartRule> smartRuleSetList = wfpSmartRuleDao.getSmartRuleListQueryWrapper(queryWrapper);
            if (smartRuleSetList != null && smartRuleSetList.size() > 0) {
                long cptSetId = smartRuleSetList.get(0).getCptSetId();
                ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(cptSetId, user.getTenantKey());
                if (conformanceSet == null) {
                    return null;
                }
                long conditionKey = conformanceSet.getConditionKey();
                // A key of zero or less means the rule has no condition, so there is nothing to
                // look up.
                if (conditionKey <= 0) {
                    return null;
                }
                List<MapEntity> mapEntityList = conditionDao.getMapEntityList(conditionKey, user.getTenantKey());
                if (mapEntityList == null || mapEntityList.size() <= 0) {
                    return null;
                }
                return DataTransUtil.null2String(mapEntityList.get(0).getConditionId());
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        return null;
    }

    /**
     * Reads "simpleMode" from params, true only for the text "true" in any case. Outside simple
     * mode the relation comes from the rule-set base, with 0 when the base is missing or its value
     * is -1 or lower.
     */
    public int getRuleRelation(Map<String, Object> params, WeaUser user) {
        boolean simpleMode = Boolean.parseBoolean(DataTransUtil.null2String(params.get("simpleMode")));

        try {
            long smartRuleSetId = DataTransUtil.getLongValue(params.get("smartRuleSetId"));
            if (!simpleMode) {
                WfpSmartBase smartBase = wfpSmartBaseDao.getSmartBase(smartRuleSetId, user.getTenantKey());
                if (smartBase == null || smartBase.getRuleRelation() <= -1) {
                    return 0;
                }
                return smartBase.getRuleRelation();
            }

            // In simple mode the relation is taken from the condition of the first rule, as found
            // by the lookup above.
            String conditionId = this.getConditionIdBySmartRuleSetId(smartRuleSetId, user);
            List<ExpressionEntity> expressionEntityList = conditionDao.getExpressionEntityList(DataTransUtil.getLongValue(conditionId), user.getTenantKey());
            if (expressionEntityList != null && expressionEntityList.size() > 0) {
                for (ExpressionEntity expression : expressionEntityList) {
                    // Only the first root expression counts; its relation type is returned, or 1
                    // when it has no relation.
                    if (expression.isRoot()) {
                        ConditionRelation relation = expression.getRelation();
                        if (relation != null) {
                            return relation.getType();
                        } else {
                            return 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("err", e);
        }
        // Fallback when nothing matched or an exception was logged: 1 in simple mode, 0 otherwise.
        return simpleMode ? 1 : 0;
    }
}
