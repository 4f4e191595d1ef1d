/*
 * Builds the change log for a transfer path data rule from stored rule configuration snapshots,
 * not from the incoming detail entries. handleDataRule clears valueschanges and loads the snapshot
 * rows for the entity id in maininfo. It reports by row count: one row means the rule was added or
 * deleted, and two rows are treated as before and after states and diffed. The diff covers the
 * name, trigger mode, trigger condition, and the sets of trigger nodes and trigger rules; each
 * change yields one line prefixed with the rule name in brackets. Any other row count leaves the
 * list empty.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationLogDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description: 数据规则处理器
 **/
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.ET_TRANSFER_PATH_DATERULE)
public class WfpLogDetailDataRuleHandler implements WfpLogDetailTransHandler {

    /**
     * Reads the rule config snapshots, their conditions and their extended node and rule lists,
     * each time with the current tenant key and core schema.
     */
    @Autowired
    AddOperationLogDao addOperationLogDao;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // detailcontexts and detail are not used; languageId only picks the label language.
        handleDataRule(maininfo, detailcontexts, valueschanges, languageId);
    }

    /**
     * 处理数据规则
     *
     * @param maininfo       主信息
     * @param detailcontexts 细节上下文
     * @param valueschanges  值变更
     * @param languageId     语言ID
     */
    void handleDataRule(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, int languageId) {
        // 从主信息中获取实体ID
        Long entityId = DataTransUtil.getLongValue(maininfo.get("id") + "");
        // 清空值变更列表
        valueschanges.clear();
        // 查询规则配置日志
        List<Map> ruleConfigLog = this.addOperationLogDao.getRuleConfigLog(entityId, OrgUtil.getCurrentUser().getTenantKey(), ModuleUtil.getCoreSchema());
        // 如果只有一条日志记录
        if (ruleConfigLog.size() == 1) {
            // 获取这条日志记录
            Map ruleConfigLogMap = ruleConfigLog.get(0);
            // 如果操作状态为删除
            if ("delete".equals(ruleConfigLogMap.get("operationState") + "")) {
                // 添加删除规则配置的日志
                valueschanges.add("【" + ruleConfigLogMap.get("name") + "】:" + SystemEnv.getHtmlLabelName(80947L, languageId, "删除了规则配置") + "\"" + ruleConfigLogMap.get("name") + "\"");
            } else {
                // 添加新增规则配置的日志
                valueschanges.add("【" + ruleConfigLogMap.get("name") + "】:" + SystemEnv.getHtmlLabelName(80948L, languageId, "新增了规则配置") + "\"" + ruleConfigLogMap.get("name") + "\"");
            }
            // 如果有两条日志记录
        } else if (ruleConfigLog.size() == 2) {
            // 初始化ID变量
            long beforeId = 0;
            // Both ids start at 0 and are then set from the two rows below. They key the condition
            // query, sent as the text "beforeId,afterId", and the extended node and rule queries.
            // The condition result is read by count: two results mean a modified condition; one
            // means deleted if it equals beforeId and added otherwise; none adds no line.
            long afterId = 0;
            // 初始化前后日志Map变量
            Map beforeMap, afterMap;
            // 根据操作的前后，获取日志的ID
            if (!"after".equals(ruleConfigLog.get(0).get("operationPlace"))) {
                // Any operationPlace other than "after" on row 0, including a missing one, makes
                // row 0 the before side; row 1's own marker is not checked.
                beforeId = DataTransUtil.getLongValue(ruleConfigLog.get(0).get("id"));
                afterId = DataTransUtil.getLongValue(ruleConfigLog.get(1).get("id"));
                beforeMap = ruleConfigLog.get(0);
                afterMap = ruleConfigLog.get(1);
            } else {
                // When row 0 is marked "after", row 1 is taken as the before side.
                beforeId = DataTransUtil.getLongValue(ruleConfigLog.get(1).get("id"));
                // Ids and maps are swapped together, so each id stays with its own row for the
                // later queries.
                afterId = DataTransUtil.getLongValue(ruleConfigLog.get(0).get("id"));
                beforeMap = ruleConfigLog.get(1);
                afterMap = ruleConfigLog.get(0);
            }
            // 如果规则名称发生变化
            if (!(beforeMap.get("name") + "").equals(afterMap.get("name") + "")) {
                // 添加规则名称修改的日志
                valueschanges.add("【" + afterMap.get("name") + "】:" + SystemEnv.getHtmlLabelName(58942L, languageId, "规则名称") + "\"" + beforeMap.get("name") + "\"" + SystemEnv.getHtmlLabelName(80950L, languageId, "修改为") + "\"" + afterMap.get("name") + "\"");
            }
            // 如果触发方式发生变化
            if (!(beforeMap.get("triggerMode") + "").equals(afterMap.get("triggerMode") + "")) {
                // 添加触发方式修改的日志
                valueschanges.add("【" + afterMap.get("name") + "】:" + SystemEnv.getHtmlLabelName(80949L, languageId, "触发方式由") + "\"" + WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(beforeMap.get("triggerMode") + "").getDesc() + "\"" + SystemEnv.getHtmlLabelName(80950L, languageId, "修改为") + "\"" + WfpOperationTriggerModeEnum.getWfpOperationTriggerModeEnum(afterMap.get("triggerMode") + "").getDesc() + "\"");
            }
            // 获取规则条件的日志
            List<String> conditionLogList = this.addOperationLogDao.getRuleCondition(beforeId + "," + afterId, OrgUtil.getCurrentUser().getTenantKey(), ModuleUtil.getCoreSchema());
            // 如果有两条规则条件日志
            if (conditionLogList.size() == 2) {
                // 添加修改触发条件的日志
                valueschanges.add("【" + afterMap.get("name") + "】:" + SystemEnv.getHtmlLabelName(80951L, languageId, "修改了触发条件"));
            } else {
                // 如果只有一条规则条件日志
                if (conditionLogList.size() == 1) {
                    // 如果规则条件日志包含前一个ID
                    if (conditionLogList.contains(beforeId + "")) {
                        // 添加删除触发条件的日志
                        valueschanges.add("【" + afterMap.get("name") + "】:" + SystemEnv.getHtmlLabelName(80952L, languageId, "删除了触发条件"));
                    } else {
                        // 添加新增触发条件的日志
                        valueschanges.add("【" + afterMap.get("name") + "】:" + SystemEnv.getHtmlLabelName(80953L, languageId, "添加了触发条件"));
                    }
                }
            }
            // 获取前一个规则配置的扩展节点日志和扩展规则日志
            List beforeRuleConfigExtNodeLog = this.addOperationLogDao.getRuleConfigExtNodeLog(beforeId, OrgUtil.getCurrentUser().getTenantKey(), ModuleUtil.getCoreSchema());
            // Queried separately for each side; an empty list on one side means every entry on the
            // other side counts as added or deleted.
            List beforeRuleConfigExtRuleLog = this.addOperationLogDao.getRuleConfigExtRuleLog(beforeId, OrgUtil.getCurrentUser().getTenantKey(), ModuleUtil.getCoreSchema());
            // 初始化规则列表和节点列表
            List<String> beforeRuleList = new ArrayList<>(), beforeNodeList = new ArrayList<>();
            // 将日志转换为字符串列表
            beforeRuleConfigExtRuleLog.forEach(v -> beforeRuleList.add(v + ""));
            // Converting to strings lets contains compare the values by text; a null element
            // becomes "null".
            beforeRuleConfigExtNodeLog.forEach(v -> beforeNodeList.add(v + ""));
            // 获取后一个规则配置的扩展节点日志和扩展规则日志
            List afterRuleConfigExtNodeLog = this.addOperationLogDao.getRuleConfigExtNodeLog(afterId, OrgUtil.getCurrentUser().getTenantKey(), ModuleUtil.getCoreSchema());
            List afterRuleConfigExtRuleLog = this.addOperationLogDao.getRuleConfigExtRuleLog(afterId, OrgUtil.getCurrentUser().getTenantKey(), ModuleUtil.getCoreSchema());
            // 初始化规则列表和节点列表
            List<String> afterRuleList = new ArrayList<>(), afterNodeList = new ArrayList<>();
            // 将日志转换为字符串列表
            afterRuleConfigExtRuleLog.forEach(v -> afterRuleList.add(v + ""));
            // The order of the after lists sets the order of added items in the text, and the
            // before lists set the order of deleted ones.
            afterRuleConfigExtNodeLog.forEach(v -> afterNodeList.add(v + ""));
            // 初始化节点字符串和添加节点计数器
            String nodeString = "";
            // Added nodes are written before deleted ones in a single line. Example: before [A, B]
            // and after [B, C]: C yields the add label and "C",; then A appends the short delete
            // label and "A",; the trailing comma is trimmed below.
            int nodeAddCount = 0;
            // 遍历后一个规则配置的节点列表
            for (String node : afterNodeList) {
                // 如果前一个规则配置的节点列表中不包含当前节点
                if (!beforeNodeList.contains(node)) {
                    // 如果添加节点计数器为0
                    if (nodeAddCount == 0) {
                        // 添加添加节点的日志
                        nodeString += SystemEnv.getHtmlLabelName(80954L, languageId, "触发节点添加了");
                    }
                    // 添加当前节点到节点字符串
                    nodeString = nodeString + "\"" + node + "\",";
                    // 添加节点计数器加1
                    nodeAddCount++;
                }
            }
            // 初始化删除节点计数器
            int nodeDelCount = 0;
            // 遍历前一个规则配置的节点列表
            for (String node : beforeNodeList) {
                // 如果后一个规则配置的节点列表中不包含当前节点
                if (!afterNodeList.contains(node)) {
                    // 如果删除节点计数器为0
                    if (nodeDelCount == 0) {
                        // 如果添加节点计数器为0
                        if (nodeAddCount == 0) {
                            // 添加删除节点的日志
                            nodeString = SystemEnv.getHtmlLabelName(80955L, languageId, "触发节点删除了");
                        } else {
                            // 添加删除节点的日志
                            nodeString += SystemEnv.getHtmlLabelName(28292L, languageId, "删除了");
                        }
                    }
                    // 添加当前节点到节点字符串
                    nodeString = nodeString + "\"" + node + "\",";
                    // 删除节点计数器加1
                    nodeDelCount++;
                }
            }
            // 如果节点字符串不为空并且最后一个字符是逗号，那么删除最后一个字符
            if (!"".equals(nodeString) && nodeString.charAt(nodeString.length() - 1) == ',') {
                // Only the last quoted item leaves a trailing comma; when nothing changed,
                // nodeString stays empty and no line is added.
                nodeString = nodeString.substring(0, nodeString.length() - 1);
            }
            // 如果添加节点计数器加上删除节点计数器大于0
            if (nodeAddCount + nodeDelCount > 0) {
                // 添加修改节点的日志
                valueschanges.add("【" + afterMap.get("name") + "】:" + nodeString);
            }
            // 初始化规则字符串和添加规则计数器
            String ruleString = "";
            // Same scheme as for nodes: before [r1] and after [r1, r2, r3] yield the rule add
            // label followed by "r2","r3".
            int ruleAddCount = 0;
            // 遍历后一个规则配置的规则列表
            for (String rule : afterRuleList) {
                // 如果前一个规则配置的规则列表中不包含当前规则
                if (!beforeRuleList.contains(rule)) {
                    // 如果添加规则计数器为0
                    if (ruleAddCount == 0) {
                        // 添加添加规则的日志
                        ruleString = SystemEnv.getHtmlLabelName(80956L, languageId, "触发规则添加了");
                    }
                    // 添加当前规则到规则字符串
                    ruleString = ruleString + "\"" + rule + "\",";
                    // 添加规则计数器加1
                    ruleAddCount++;
                }
            }
            // 初始化删除规则计数器
            int ruleDelCount = 0;
            // 遍历前一个规则配置的规则列表
            for (String rule : beforeRuleList) {
                // 如果后一个规则配置的规则列表中不包含当前规则
                if (!afterRuleList.contains(rule)) {
                    // 如果删除规则计数器为0
                    if (ruleDelCount == 0) {
                        // 如果添加规则计数器为0
                        if (ruleAddCount == 0) {
                            // 添加删除规则的日志
                            ruleString = SystemEnv.getHtmlLabelName(80957L, languageId, "触发规则删除了");
                        } else {
                            // 添加删除规则的日志
                            ruleString += SystemEnv.getHtmlLabelName(28292L, languageId, "删除了");
                        }
                    }
                    // 添加当前规则到规则字符串
                    ruleString = ruleString + "\"" + rule + "\",";
                    // 删除规则计数器加1
                    ruleDelCount++;
                }
            }
            // 如果规则字符串不为空并且最后一个字符是逗号，那么删除最后一个字符
            if (!"".equals(ruleString) && ruleString.charAt(ruleString.length() - 1) == ',') {
                // With deletions only, e.g. before [r1, r2] and after [r2], the result is the rule
                // delete label followed by "r1".
                ruleString = ruleString.substring(0, ruleString.length() - 1);
            }
            // 如果添加规则计数器加上删除规则计数器大于0
            if (ruleDelCount + ruleAddCount > 0) {
                // 添加修改规则的日志
                valueschanges.add("【" + afterMap.get("name") + "】:" + ruleString);
            }
        }
    }
}
