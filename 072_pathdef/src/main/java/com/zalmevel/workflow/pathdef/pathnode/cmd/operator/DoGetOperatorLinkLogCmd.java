/*
 * Builds the operator-resolution log for one request log id as tables grouped by node, showing for
 * each operator setting whether it supplied the operators actually used and, if not, why. execute
 * loads the link log rows, groups them by node and node index, then by operator group, and works
 * out a title for each group from multi-language names, group records or link log type labels. For
 * groups with details it calls getDatas, which parses each row's stored operator set JSON and
 * renders display rows through GetOperatorGroupListCmd. getData then turns each row into a cell
 * map, non-CC rows first and CC rows after. Public operator rules from other trigger modules push
 * form context into ConditionThreadLocalUtil for the duration of one row and clear it afterwards.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.framework.util.JsonUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.JobLevelService;
import com.zalmevel.workflow.common.cfg.org.service.JobService;
import com.zalmevel.workflow.common.cfg.org.service.SubCompService;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExcludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorLinkLogType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorPubTriggerModuleType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorLinkLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaJobLevel;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcContextRest;
import com.zalmevel.workflow.pathdef.condition.cmd.WfpGetConditionFieldOptionCmd;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorLinkLogDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeBaseService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;
import com.zalmevel.workflow.rule.condition.util.ConditionThreadLocalUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command whose result map holds one entry, "operatorLinkLogs", mapping each "nodeId_nodeIndex"
 * key to a list of {title, weaTable} maps; it is built with a request log id and the user whose
 * tenant key scopes every lookup.
 */
public class DoGetOperatorLinkLogCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static final Logger logger = LoggerFactory.getLogger(DoGetOperatorLinkLogCmd.class);

    /**
     * 换行符
     */
    private final static String newLine = "<br>";

    /**
     * Id of the request log whose operator link log rows are read; set only by the constructor.
     */
    protected long requestlogid;

    @Autowired
    OperatorLinkLogDao operatorLinkLogDao;

    @Autowired
    WfpConditionUtil wfpConditionUtil;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    @Autowired
    OperatorGroupDao operatorGroupDao;

    /**
     * Group store for free nodes; execute picks it over operatorGroupDao whenever NodeUtil.isFree
     * reports the node as free.
     */
    @Autowired
    OperatorGroupIsFreeDao operatorGroupIsFreeDao;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    WfpNodeUtil wfpNodeUtil;

    @RpcReference(group = "workflow_engine")
    WfcContextRest wfcContextRest;

    /**
     * Loads public operator rules by id so getOtherPubInfos can find rules whose trigger module is
     * not WORKFLOW.
     */
    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    /**
     * Returns null, so this command offers no business log context.
     */
    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Walks each node section, then each group within it, producing a title and a table per group;
     * groups with a negative id instead produce one title-only entry per link log row.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        //获取该流程获取操作者的日志
        Map<String, Object> result = new LinkedHashMap<>();
        // The output entry is put into result only after every node is processed, so any exception
        // is logged and an empty map is returned rather than a partial one.
        try {
            // All link log rows of this request log within the user's tenant; the order returned
            // here is kept through the grouping maps below.
            List<OperatorLinkLogEntity> allLinkLogList = operatorLinkLogDao.getLinkLogByLogId(this.requestlogid, user.getTenantKey());
            //按照节点分组
            Map<String, List<OperatorLinkLogEntity>> nodeOperatorLinkLogMap = getNodeOperatorLinkLogMap(allLinkLogList);
            Set<Map.Entry<String, List<OperatorLinkLogEntity>>> entries = nodeOperatorLinkLogMap.entrySet();
            Map<String, List<Map<String, Object>>> node2ListLogMap = new LinkedHashMap<>();
            for (Map.Entry<String, List<OperatorLinkLogEntity>> next : entries) {
                List<OperatorLinkLogEntity> linkLogList = next.getValue();
                String key = next.getKey();
                // Keys come from getNodeOperatorLinkLogMap as "nodeId_nodeIndex", so the first
                // part is the node id; for "15_2" this gives 15, and for "-1_0" it gives -1.
                String[] keyParts = key.split("_");
                long nodeId = DataTransUtil.getLongValue(keyParts[0]);
                List<Map<String, Object>> linkLogMapList = new ArrayList<>();
                // A key with no rows still gets an empty list in the output so the node section
                // exists.
                if (linkLogList == null || linkLogList.isEmpty()) {
                    node2ListLogMap.put(key, linkLogMapList);
                    continue;
                }
                //节点id为-1时取日志中的节点id
                if (nodeId == -1) {
                    nodeId = linkLogList.get(0).getNodeId();
                }
                // 获取节点名称
                NodeBaseService nodeBaseService = ServiceUtil.getService(NodeBaseServiceImpl.class, user);
                WfpNodeBaseEntity nodeInfo = nodeBaseService.getNodeInfoById(nodeId);
                String nodeName = DataTransUtil.null2String(nodeId);
                if (nodeInfo != null) {
                    nodeName = DataTransUtil.null2String(nodeInfo.getNodeName());
                }
                //key:group地址簿id,value:大字段
                Map<Long, List<OperatorLinkLogEntity>> linkLogMap = getOperatorLinkLogMap(linkLogList);
                Set<Long> groupIds = linkLogMap.keySet();
                List<Long> groupIdList = new ArrayList<>(groupIds);
                // Running index that makes each table's page uid distinct within this node:
                // table_wfp_operator_link_log_0, _1 and so on; it restarts at 0 for every node.
                int i = 0;
                //操作组名称的多语言设置
                Map<Long, WfpMultiLangSetEntity> groupNameMultiLangMap =
                        wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(groupIdList,
                                WfpMultiLangTableFieldConfEnum.wfp_node_groupname, user);
                //获取组数据的关系表数据
                List<OperatorGroupEntity> operatorGroupByIds = null;
                // Free nodes keep their groups in a separate store, so the same group ids are
                // looked up in a different DAO depending on the node kind.
                if(NodeUtil.isFree(nodeId) ){
                    operatorGroupByIds = operatorGroupIsFreeDao.getOperatorGroupByIds(groupIdList, user.getTenantKey());
                }else{
                    operatorGroupByIds = operatorGroupDao.getOperatorGroupByIds(groupIdList, user.getTenantKey());
                }
                // Indexes groups by id; if the DAO returns the same id twice the first record is
                // kept instead of toMap throwing.
                Map<Long, OperatorGroupEntity> groupEntityMap = operatorGroupByIds
                        .stream().collect(Collectors.toMap(OperatorGroupEntity::getId,
                                o2 -> o2,(o1, o2) -> o1));
                for (Long groupId : groupIds) {
                    List<OperatorLinkLogEntity> operatorLinkLogEntityList = linkLogMap.get(groupId);
                    //tableUid为表格的前台数据,需要后台多加一个id(区分页面)
                    WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
                    weaTable.setPageUid("table_wfp_operator_link_log_" + (i++));
                    weaTable.setTableType(WeaTableTypeEnum.NONE);
                    weaTable.getColumns().addAll(getColumns());
                    // Group ids of zero or more get one table; negative ids fall to the else
                    // branch, which emits only a title per row.
                    if (groupId >= 0) {
                        // True when any row of the group has a negative group detail id; then the
                        // table is left without data and the title ends with a "not set" message.
                        boolean noGroupDt = operatorLinkLogEntityList.stream()
                                .anyMatch(o2 -> o2.getGroupdetailId() < 0);
                        Map<String, Object> logMap = new HashMap<>();
                        //获取操作组名称
                        String groupName = "";
                        // Name resolution order: a multi-language entry (even an empty one stops
                        // further lookup and leaves the name blank), then the group record's name,
                        // then a label derived from the group id or the first row's link log type.
                        if(groupNameMultiLangMap.containsKey(groupId)){
                            WfpMultiLangSetEntity groupNameMultialng = groupNameMultiLangMap.get(groupId);
                            if(!StringUtils.isEmpty(groupNameMultialng.getFieldvalue())){
                                groupName = groupNameMultialng.getFieldvalue();
                            }
                        }else{
                            OperatorGroupEntity operatorGroupEntity = groupEntityMap.get(groupId);
                            if(operatorGroupEntity != null){
                                groupName = DataTransUtil.null2String(operatorGroupEntity.getGroupName());
                                // A free-node group with a blank name is shown with the add-sign
                                // approval label instead of an empty name.
                                if(NodeUtil.isFree(nodeId)&&"".equals(groupName)){
                                    //"加签审批"-12539
                                    groupName = SystemEnv.getHtmlLabelName(12539, "加签审批");
                                }
                            }else {
                                // With no group record, the group id is read as an
                                // OperatorLinkLogType code; if a type matches, its label becomes
                                // the group name.
                                int type = DataTransUtil.getIntValue(groupId);
                                OperatorLinkLogType linkLogType = OperatorLinkLogType.getOperatorLinkLogType(type);
                                if(linkLogType != null){
                                    groupName = SystemEnv.getHtmlLabelName(linkLogType.getLabelId(), linkLogType.getDesc());
                                }else{
                                    //id对应的名称不存在时，取动作操作结果
                                    if(!operatorLinkLogEntityList.isEmpty()){
                                        // When the id matches no type, the first row's own link
                                        // log type decides: OPERATOR rows are labelled as newly
                                        // added approvers, ADD_NODE rows get that type's label,
                                        // and other types leave the name blank.
                                        OperatorLinkLogType linkLogType1 = operatorLinkLogEntityList.get(0).getLinkLogType();
                                        //新增审批人员
                                        if(linkLogType1 == OperatorLinkLogType.OPERATOR){
                                            groupName = SystemEnv.getHtmlLabelName(19130, "新增审批人员");
                                        }else if(linkLogType1 ==OperatorLinkLogType.ADD_NODE){
                                            //节点新增加
                                            groupName = SystemEnv.getHtmlLabelName(linkLogType1.getLabelId(), linkLogType1.getDesc());
                                        }
                                    }
                                }
                            }
                        }
                        StringBuilder titleSb = new StringBuilder();
                        // Groups whose source type is OVERTIME_CHOSE_OPERATOR get the overtime
                        // transfer title and never show the group name; all others read like
                        // "【Approve】节点操作者设置(操作组名称:Finance)", with the bracket part dropped when
                        // the name is blank.
                        if (groupEntityMap != null && groupEntityMap.get(groupId) != null
                                && groupEntityMap.get(groupId).getSourceType() == OperatorSourceType.OVERTIME_CHOSE_OPERATOR) {
                            // 【节点1】节点超时自动流转至指定操作者
                            titleSb.append("【").append(nodeName).append("】")
                                    .append(SystemEnv.getHtmlLabelName(278664, "节点超时自动流转至指定操作者"));
                        } else {
                            titleSb.append("【").append(nodeName).append("】")
                                    .append(SystemEnv.getHtmlLabelName(156629, "节点操作者设置"));
                            //如果有组名称，显示在操作者设置后
                            if (!"".equals(groupName)) {
                                titleSb.append("(")
                                        .append(SystemEnv.getHtmlLabelName(64691, "操作组名称"))
                                        .append(":").append(groupName)
                                        .append(")");
                            }
                        }
                        String title = titleSb.toString();
                        // Appends the "not set" message straight after the title text, using the
                        // overtime wording only for overtime groups; no rows are rendered in this
                        // case.
                        if (noGroupDt) {
                            if (groupEntityMap != null && groupEntityMap.get(groupId) != null && groupEntityMap.get(groupId).getSourceType() == OperatorSourceType.OVERTIME_CHOSE_OPERATOR) {
                                // 【节点1】节点超时自动流转至指定操作者未设置节点超时自动流转至指定操作者
                                title = String.format("%s%s", title, SystemEnv.getHtmlLabelName(278665, "未设置节点超时自动流转至指定操作者"));
                            } else {
                                //"未设置节点操作者"-121722
                                title = String.format("%s%s", title, SystemEnv.getHtmlLabelName(121722, "未设置节点操作者"));
                            }
                        } else {
                            // Builds one display row per link log row of the group; rows carry
                            // localized yes/no strings under "isUse".
                            List<Map<String, Object>> resultDataList = getDatas(operatorLinkLogEntityList, nodeId);
                            if (groupEntityMap != null
                                    && groupEntityMap.get(groupId) != null
                                    && groupEntityMap.get(groupId).getSourceType() == OperatorSourceType.OVERTIME_CHOSE_OPERATOR) {
                                //判断是否有找到操作者
                                boolean isNotFindOperator = resultDataList == null;
                                if (resultDataList != null && resultDataList.size() > 0) {
                                    String yes = SystemEnv.getHtmlLabelName(58951, "是");
                                    if (
                                        !resultDataList.stream().filter(m -> DataTransUtil.null2String(m.get("isUse")).equals(yes))
                                            .findAny().isPresent()) {
                                        isNotFindOperator = true;
                                    }
                                }
                                // The failure wording is swapped in by replacing the overtime
                                // label text already placed in the title, so it only works while
                                // that label is still present verbatim.
                                if (isNotFindOperator) {
                                    // 【节点1】节点超时自动流转至指定操作者失败:未找到操作者
                                    title = title.replace(
                                            SystemEnv.getHtmlLabelName(278664, "节点超时自动流转至指定操作者"),
                                            SystemEnv.getHtmlLabelName(279609, "节点超时自动流转至指定操作者失败:未找到操作者")
                                    );
                                }
                            }
                            weaTable.setData(resultDataList);
                        }
                        logMap.put("weaTable", weaTable);
                        logMap.put("title", title);
                        linkLogMapList.add(logMap);
                    } else {
                        // For a negative group id each row gets its own entry; all entries share
                        // the one table object, which has columns but no data, and a null row
                        // yields an empty title.
                        for (OperatorLinkLogEntity operatorLinkLogEntity : operatorLinkLogEntityList) {
                            String title = "";
                            Map<String, Object> logMap = new HashMap<>();
                            if (operatorLinkLogEntity != null) {
                                if (groupEntityMap != null && groupEntityMap.get(groupId) != null
                                        && groupEntityMap.get(groupId).getSourceType() == OperatorSourceType.OVERTIME_CHOSE_OPERATOR) {
                                    // 【节点1】未设置节点超时自动流转至指定操作者
                                    title = String.format("【%s】%s", nodeName, SystemEnv.getHtmlLabelName(278665, "未设置节点超时自动流转至指定操作者"));
                                } else {
                                    //【节点1】节点未设置节点操作组
                                    //"节点未设置节点操作组"-87353
                                    title = String.format("【%s】%s", nodeName, SystemEnv.getHtmlLabelName(87353, "节点未设置节点操作组"));
                                }
                            }
                            logMap.put("title", title);
                            logMap.put("weaTable", weaTable);
                            linkLogMapList.add(logMap);
                        }
                    }
                }
                node2ListLogMap.put(key, linkLogMapList);
            }
            // Sections are kept in node-key order because both grouping maps are LinkedHashMaps.
            result.put("operatorLinkLogs", node2ListLogMap);
        } catch (Exception e) {
            logger.error("err", e);
        }
        return result;
    }

    /**
     * 获取操作者设置
     *
     * @param linkLogList
     * @param operatorSetEntityMap
     * @return
     */
    public List<OperatorLinkLogEntity> getLinkLogList(List<OperatorLinkLogEntity> linkLogList, Map<Long, OperatorSetEntity> operatorSetEntityMap) {
        List<OperatorLinkLogEntity> operatorLinkLogList = new ArrayList<>();
        for (OperatorLinkLogEntity operatorLinkLogEntity : linkLogList) {
            long groupdetailId = DataTransUtil.getLongValue(operatorLinkLogEntity.getGroupdetailId());
            OperatorSetEntity operatorSetEntity = operatorSetEntityMap.get(groupdetailId);
            if (!isCC(operatorSetEntity)) {
                operatorLinkLogList.add(operatorLinkLogEntity);
            }
        }
        return operatorLinkLogList;
    }

    /**
     * 获取抄送日志
     *
     * @param linkLogList
     * @param operatorSetEntityMap
     * @return
     */
    public List<OperatorLinkLogEntity> getCCLinkLogList(List<OperatorLinkLogEntity> linkLogList, Map<Long, OperatorSetEntity> operatorSetEntityMap) {
        List<OperatorLinkLogEntity> ccOperatorLinkLogList = new ArrayList<>();
        for (OperatorLinkLogEntity operatorLinkLogEntity : linkLogList) {
            long groupdetailId = DataTransUtil.getLongValue(operatorLinkLogEntity.getGroupdetailId());
            OperatorSetEntity operatorSetEntity = operatorSetEntityMap.get(groupdetailId);
            if (isCC(operatorSetEntity)) {
                ccOperatorLinkLogList.add(operatorLinkLogEntity);
            }
        }
        return ccOperatorLinkLogList;
    }

    /**
     * 是否是抄送设置
     *
     * @param operatorSet
     * @return
     */
    public boolean isCC(OperatorSetEntity operatorSet) {
        boolean result = false;
        if (operatorSet != null && operatorSet.getSignOrder() != null) {
            SignOrder signOrder = operatorSet.getSignOrder();
            return signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT;
        }
        return result;
    }

    /**
     * Turns the link log rows of one group into table rows: parses operator sets, loads
     * cross-module public rules, renders display data through GetOperatorGroupListCmd, parses raw
     * JSON for non-OPERATOR rows, then appends non-CC rows before CC rows.
     */
    public List<Map<String, Object>> getDatas(List<OperatorLinkLogEntity> linkLogList, long nodeId) {
        List<OperatorSetEntity> operatorSetList = getOperatorSetList(linkLogList);
        //key:operatorSetid,value:数据
        Map<Long, OperatorSetEntity> operatorSetEntityMap = operatorSetList
                .stream()
                .collect(Collectors.toMap(OperatorSetEntity::getId,
                        o1 -> o1,
                        (o1, o2) -> o1));
        /**
         * 所有公共操作者规则
         */
        Map<Long, OperatorRuleEntity> pubGroupDetailMap = new HashMap<>();
        //查询所有公共操作者
        getOtherPubInfos(operatorSetList, pubGroupDetailMap);
        //key:operatorSetId, value:操作者设置数据
        Map<Long, Map<String, Object>> operatorSetIdMap = new HashMap<>();
        List<Map<String, Object>> operatorSetListMap = new ArrayList<>();
        // With no parsed operator sets the group-list command is skipped and operatorSetIdMap
        // stays empty, so OPERATOR rows find no display data.
        if (!operatorSetList.isEmpty()) {
            //直接复用代码获取表单的数据
            //判断是否是超时选人的groupid,替换sourceType
            String sourceType = DataTransUtil.null2String(OperatorSourceType.NODE_OPERATOR.getType());
            if (operatorSetList.stream().filter(operatorSet -> DataTransUtil.getIntValue(operatorSet.getSourceType()) == OperatorSourceType.OVERTIME_CHOSE_OPERATOR.getType()).findFirst().isPresent()) {
                sourceType = DataTransUtil.null2String(OperatorSourceType.OVERTIME_CHOSE_OPERATOR.getType());
            }
            // operatorSetListMap is handed to the command and read back afterwards as the rendered
            // display rows, one per operator set.
            CommandExecutorUtil.execute(new GetOperatorGroupListCmd(false, user, true, sourceType, nodeId, operatorSetList, operatorSetListMap));
            //大字段里根据operatorSetId获取数据
            operatorSetIdMap = operatorSetListMap
                    .stream()
                    .collect(Collectors.toMap(o1 -> DataTransUtil.getLongValue(o1.get("operatorSetId")), o1 -> o1));
        }
        //有特殊情况才处理
        Map<Long, Map<String, Object>> specialOperatorSetIdMap = new HashMap<>();
        //自由流转类型、转办等情况
        boolean hasSpecialOperator = linkLogList
                .stream()
                .anyMatch(o1 -> o1.getLinkLogType() != OperatorLinkLogType.OPERATOR);
        if (hasSpecialOperator) {
            specialOperatorSetIdMap = linkLogList
                    .stream()
                    .collect(Collectors.toMap(o1 -> DataTransUtil.getLongValue(o1.getGroupdetailId()), o1 -> JsonUtil.parseMap(o1.getOperatorSet(), Object.class), (o1, o2) -> o1));
        }
        List<Map<String, Object>> datas = new ArrayList<>();
        //先处理非抄送的
        List<OperatorLinkLogEntity> linkLogs = getLinkLogList(linkLogList, operatorSetEntityMap);
        getData(linkLogs, operatorSetIdMap, operatorSetEntityMap, specialOperatorSetIdMap, datas, pubGroupDetailMap);
        //再处理抄送的
        List<OperatorLinkLogEntity> ccLinkLogList = getCCLinkLogList(linkLogList, operatorSetEntityMap);
        getData(ccLinkLogList, operatorSetIdMap, operatorSetEntityMap, specialOperatorSetIdMap, datas, pubGroupDetailMap);
        return datas;
    }

    /**
     * 获取流程发起以外的公共规则
     *
     * @param operatorSetList
     * @param pubGroupDetailMap
     */
    private void getOtherPubInfos(List<OperatorSetEntity> operatorSetList, Map<Long, OperatorRuleEntity> pubGroupDetailMap) {
        if (operatorSetList != null && operatorSetList.size() > 0) {
            List<OperatorSetEntity> pubOperatorSets = operatorSetList.stream().filter(operatorSet -> operatorSet.getType() == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP).collect(Collectors.toList());
            if (pubOperatorSets != null && pubOperatorSets.size() > 0) {
                List<Long> pubOperatorList = pubOperatorSets.stream().filter(o1 -> DataTransUtil.getLongValue(o1.getObjectId()) > 0)
                        .map(OperatorSetEntity::getObjectId).collect(Collectors.toList());
                if (pubOperatorList != null && pubOperatorList.size() > 0) {
                    List<OperatorRuleEntity> operatorRuleEntities = operatorPubGroupDao.getPubGroupByIds(pubOperatorList, user.getTenantKey());
                    if (operatorRuleEntities != null && operatorRuleEntities.size() > 0) {
                        List<OperatorRuleEntity> otherPubGroupInfos = operatorRuleEntities.stream().filter(pub -> {
                            // An unknown trigger module and WORKFLOW are both excluded, so only
                            // rules triggered from other modules need the form-context variables
                            // set in getData.
                            OperatorPubTriggerModuleType operatorPubTriggerModuleType1 = OperatorPubTriggerModuleType.getOperatorPubTriggerModuleType(pub.getTriggerModule());
                            if (operatorPubTriggerModuleType1 == null || operatorPubTriggerModuleType1 == OperatorPubTriggerModuleType.WORKFLOW) {
                                return false;
                            }
                            return true;
                        }).collect(Collectors.toList());
                        if (otherPubGroupInfos != null && otherPubGroupInfos.size() > 0) {
                            for (OperatorRuleEntity operatorRule : otherPubGroupInfos) {
                                OperatorPubTriggerModuleType operatorPubTriggerModuleType = OperatorPubTriggerModuleType.getOperatorPubTriggerModuleType(operatorRule.getTriggerModule());
                                if (operatorPubTriggerModuleType != null && operatorPubTriggerModuleType != OperatorPubTriggerModuleType.WORKFLOW) {
                                    pubGroupDetailMap.put(operatorRule.getId(), operatorRule);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取日志数据
     *
     * @param linkLogList           审批日志数据集合
     * @param operatorSetIdMap      操作者大字段
     * @param operatorSetEntityMap  操作者大字段
     * @param specialOperatorSetIdMap
     * @param datas                 获取的数据结果集合
     */
    public void getData(List<OperatorLinkLogEntity> linkLogList,
                        Map<Long, Map<String, Object>> operatorSetIdMap,
                        Map<Long, OperatorSetEntity> operatorSetEntityMap,
                        Map<Long, Map<String, Object>> specialOperatorSetIdMap,
                        List<Map<String, Object>> datas,
                        Map<Long, OperatorRuleEntity> pubGroupDetailMap) {
        //是
        String yes = SystemEnv.getHtmlLabelName(58951, "是");
        //否
        String no = SystemEnv.getHtmlLabelName(58950, "否");
        // Batch numbers are shown with up to two decimals and no trailing zeros: 3.0 prints as
        // "3", 1.25 as "1.25", 1.256 as "1.26".
        DecimalFormat df = new DecimalFormat("#.##");
        for (OperatorLinkLogEntity operatorLinkLogEntity : linkLogList) {
            OperatorLinkLogType linkLogType = operatorLinkLogEntity.getLinkLogType();
            //操作者地址簿id(正常大于0,被删后小于等于0)
            long groupdetailId = operatorLinkLogEntity.getGroupdetailId();
            if (linkLogType == OperatorLinkLogType.OPERATOR) {
                Map<String, Object> operatorSetMap = operatorSetIdMap.get(groupdetailId);
                //无操作者设置数据时默认-1
                long objectId = operatorSetMap == null ? -1L : DataTransUtil.getLongValue(operatorSetMap.get("objectId"));
                if (objectId > 0 && pubGroupDetailMap != null && pubGroupDetailMap.get(objectId) != null) {
                    OperatorRuleEntity operatorRule = pubGroupDetailMap.get(objectId);
                    if(operatorRule.getTriggerId() > 0){
                        OperatorPubTriggerModuleType operatorPubTriggerModuleType = OperatorPubTriggerModuleType.getOperatorPubTriggerModuleType(operatorRule.getTriggerModule());
                        if(operatorPubTriggerModuleType != null) {
                            Map<String, Object> relateFormInfoMap = new HashMap<>();
                            relateFormInfoMap.put("relateType", operatorPubTriggerModuleType.getModuleName());
                            relateFormInfoMap.put("relateFormId", DataTransUtil.null2String(operatorRule.getTriggerId()));
                            // Thread-local vars let condition text built while rendering this row
                            // see which module and form triggered the public rule.
                            ConditionThreadLocalUtil.addVars(relateFormInfoMap);
                        }
                    }
                }
                OperatorSetEntity operatorSetEntity = operatorSetEntityMap.get(groupdetailId);

                try {
                    datas.add(getOperatorDataMap(operatorSetMap, operatorLinkLogEntity, operatorSetEntity, df, yes, no));
                } finally {
                    //处理完毕后清理掉
                    if (pubGroupDetailMap != null) {
                        // The cleanup repeats the setup test (rule found, trigger id positive,
                        // module resolvable), so removeVars runs exactly when addVars ran for this
                        // row.
                        OperatorRuleEntity operatorRule = pubGroupDetailMap.get(objectId);
                        if(operatorRule != null && operatorRule.getTriggerId() > 0){
                            OperatorPubTriggerModuleType operatorPubTriggerModuleType = OperatorPubTriggerModuleType.getOperatorPubTriggerModuleType(operatorRule.getTriggerModule());
                            if(operatorPubTriggerModuleType != null) {
                                ConditionThreadLocalUtil.removeVars();
                            }
                        }
                    }
                }
            } else {

                // Same thread-local handling as the OPERATOR branch, but the object id comes from
                // the raw operator set JSON of the row.
                Map<String, Object> operatorSetMap = specialOperatorSetIdMap.get(groupdetailId);
                long objectId = operatorSetMap == null ? -1L : DataTransUtil.getLongValue(operatorSetMap.get("objectId"));
                if (objectId > 0 && pubGroupDetailMap != null && pubGroupDetailMap.get(objectId) != null) {
                    OperatorRuleEntity operatorRule = pubGroupDetailMap.get(objectId);
                    if(operatorRule.getTriggerId() > 0){
                        OperatorPubTriggerModuleType operatorPubTriggerModuleType = OperatorPubTriggerModuleType.getOperatorPubTriggerModuleType(operatorRule.getTriggerModule());
                        if(operatorPubTriggerModuleType != null) {
                            Map<String, Object> relateFormInfoMap = new HashMap<>();
                            relateFormInfoMap.put("relateType", operatorPubTriggerModuleType.getModuleName());
                            relateFormInfoMap.put("relateFormId", DataTransUtil.null2String(operatorRule.getTriggerId()));
                            ConditionThreadLocalUtil.addVars(relateFormInfoMap);
                        }
                    }
                }
                try {
                    datas.add(getSpecialOperatorDataMap(operatorSetMap, operatorLinkLogEntity, df, yes, no));
                } finally {
                    //处理完毕后清理掉
                    if (pubGroupDetailMap != null) {
                        OperatorRuleEntity operatorRule = pubGroupDetailMap.get(objectId);
                        if(operatorRule != null && operatorRule.getTriggerId() > 0){
                            OperatorPubTriggerModuleType operatorPubTriggerModuleType = OperatorPubTriggerModuleType.getOperatorPubTriggerModuleType(operatorRule.getTriggerModule());
                            if(operatorPubTriggerModuleType != null) {
                                ConditionThreadLocalUtil.removeVars();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取操作者日志(map数据)
     *
     * @param operatorSetMap
     * @param operatorLinkLogEntity
     * @param operatorSetEntity
     * @param df                    保留2位小数
     * @param yes                   是
     * @param no                    否
     */

    private Map<String, Object> getOperatorDataMap(
            Map<String, Object> operatorSetMap,
            OperatorLinkLogEntity operatorLinkLogEntity,
            OperatorSetEntity operatorSetEntity,
            DecimalFormat df, String yes, String no) {
        //操作者生效批次
        double order = operatorLinkLogEntity.getOperatorOrder();
        Map<String, Object> dataMap = new HashMap<>();
        //操作者名称
        dataMap.put("itemName", getOperatorSetInfo(operatorSetMap));
        //会签属性
        String signOrderStr = getSignOrder(operatorSetMap, operatorSetEntity);
        SignOrder signOrder = operatorSetEntity.getSignOrder();
        dataMap.put("signOrder", signOrderStr);
        //条件
        dataMap.put("conditionCN", getConditionInfo(operatorLinkLogEntity.getConditionSet(), operatorSetEntity, operatorSetMap));
        double orders = operatorSetEntity.getOrders();
        // CC settings leave the "order" cell empty because batches are not compared for them.
        if (signOrder != SignOrder.CC_SUBMIT && signOrder != SignOrder.CC_NO_SUBMIT) {
            //批次
            dataMap.put("order", df.format(orders));
        }
        //true:启用
        boolean isOpen = (Boolean) operatorSetMap.get("isOpen");
        dataMap.put("isOpen", isOpen ? yes : no);
        //当前字段值
        dataMap.put("fieldValues", getRequestContextInfo(operatorLinkLogEntity.getRequestContext()));
        //当前取到的人员
        String operatorInfo = getOperatorInfo(operatorSetEntity);
        //当前审批批次取到该操作者 true:取到 false:未取到
        //抄送不比较批次，取到人员即视为取到
        boolean isUse = ((order == operatorSetEntity.getOrders() && !"".equals(operatorInfo)) || (!"".equals(operatorInfo)&&(signOrder == SignOrder.CC_NO_SUBMIT || signOrder  == SignOrder.CC_SUBMIT))) && isOpen;
        dataMap.put("isUsed", isUse);
        dataMap.put("isUse", isUse ? yes : no);
        //当前取到的人员
        dataMap.put("operators", operatorInfo);
        //未取到当前审批批次操作者的原因
        dataMap.put("reasons", getErrorInfo(operatorSetEntity, order, isOpen));
        return dataMap;
    }

    /**
     * 获取日志(map数据)
     *
     * @param operatorSetMap
     * @param operatorLinkLogEntity
     * @param df                    保留2位小数
     * @param yes                   是
     * @param no                    否
     */

    private Map<String, Object> getSpecialOperatorDataMap(
            Map<String, Object> operatorSetMap,
            OperatorLinkLogEntity operatorLinkLogEntity,
            DecimalFormat df, String yes, String no) {
        //操作者生效批次
        double order = operatorLinkLogEntity.getOperatorOrder();
        Map<String, Object> dataMap = new HashMap<>();
        //操作者名称
        dataMap.put("itemName", getOperatorSetInfo(operatorSetMap));
        //会签属性
        dataMap.put("signOrder", DataTransUtil.null2String(operatorSetMap.get("signOrderCN")));
        //条件 目前不支持
        dataMap.put("conditionCN", "");
        //批次
        String ordersStr = DataTransUtil.null2String(operatorSetMap.get("orders"));
        if ("".equals(ordersStr)) {
            ordersStr = "0";
        }
        double orders = DataTransUtil.getDoubleValue(ordersStr, 0.0);
        dataMap.put("order", df.format(orders));
        //true:启用
        String isOpenStr = DataTransUtil.null2String(operatorSetMap.get("isOpen"));
        boolean isOpen = "true".equals(isOpenStr) || "1".equals(isOpenStr);
        dataMap.put("isOpen", isOpen ? yes : no);
        //当前字段值
        dataMap.put("fieldValues", getRequestContextInfo(operatorLinkLogEntity.getRequestContext()));
        //当前取到的人员
        String operatorInfoStr = DataTransUtil.null2String(operatorSetMap.get("operatorInfo"));
        // "operatorInfo" is itself a JSON string holding the list of operator entries, rendered
        // with the same name formatting as OPERATOR rows.
        List<OperatorInfoEntity> operatorInfoEntities = JsonUtil.parseList(operatorInfoStr, OperatorInfoEntity.class);
        String operatorInfoDetail = getOperatorInfoDetail(operatorInfoEntities);
        //当前审批批次取到该操作者 true:取到 false:未取到
        boolean isUsed = order == orders && operatorInfoDetail.trim().length() > 0;
        dataMap.put("isUsed", isUsed);
        dataMap.put("isUse", isUsed ? yes : no);
        //取到的人员
        dataMap.put("operators", operatorInfoDetail);
        //未取到当前审批批次操作者的原因
        String reasonsStr = DataTransUtil.null2String(operatorSetMap.get("reasons"));
        dataMap.put("reasons", reasonsStr);
        return dataMap;
    }

    /**
     * "操作者名称"
     *
     * @return
     */
    private String getOperatorSetInfo(Map<String, Object> operatorSetMap) {
        StringBuilder sb = new StringBuilder();
        OperatorItemType groupType = OperatorItemType.getOperatorItemType(DataTransUtil.getIntValue(operatorSetMap.get("groupType")));
        if (groupType == null) {
            String groupTypeStr = DataTransUtil.null2String(operatorSetMap.get("groupType"));
            sb.append(groupTypeStr);
        } else {
            sb.append(SystemEnv.getHtmlLabelName(groupType.getLabelId(), groupType.getDesc()));
        }
        String itemName = DataTransUtil.null2String(operatorSetMap.get("itemName"));
        if (sb.length() > 0) {
            if (!"".equals(itemName)) {
                sb.append(":");
            }
        }
        if (!"".equals(itemName)) {
            sb.append(itemName);
        }
        return sb.toString();
    }

    /**
     * 会签属性
     *
     * @param operatorSetMap
     * @return
     */
    private String getSignOrder(Map<String, Object> operatorSetMap, OperatorSetEntity operatorSet) {
        StringBuilder sb = new StringBuilder();
        String signOrderCN = DataTransUtil.null2String(operatorSetMap.get("signOrderCN"));
        int tempSelectFlowSignOrder = operatorSet.getTempSelectFlowSignOrder();
        int tempSelectFlowCcType = operatorSet.getTempSelectFlowCcType();
        //协办类型
        String organizeSignOrderCN = DataTransUtil.null2String(operatorSetMap.get("organizeSignOrderCN"));
        //checkbox方式的会签
        String detailSignOrderCN = DataTransUtil.null2String(operatorSetMap.get("detailSignOrderCN"));
        //竞争类型
        String competeSignOrderCN = DataTransUtil.null2String(operatorSetMap.get("competeSignOrderCN"));
        String competeOtherViewCN = DataTransUtil.null2String(operatorSetMap.get("competeOtherViewCN"));
        //是否是取至指定流转设置的
        if (tempSelectFlowSignOrder > 0) {
            SignOrder signOrder = SignOrder.getSignOrder(tempSelectFlowSignOrder);
            if (signOrder != null) {
                signOrderCN = SystemEnv.getHtmlLabelName(signOrder.getLabelId(), signOrder.getDesc());
            }
            organizeSignOrderCN = "";
            detailSignOrderCN = "";
            competeSignOrderCN = "";
            competeOtherViewCN = "";
        }
        // Checked after the sign order override, so when both temp values are positive the CC
        // type's label is the one shown.
        if (tempSelectFlowCcType > 0) {
            SignOrder signOrder = SignOrder.getSignOrder(tempSelectFlowCcType);
            if (signOrder != null) {
                signOrderCN = SystemEnv.getHtmlLabelName(signOrder.getLabelId(), signOrder.getDesc());
            }
        }
        sb.append(signOrderCN);
        //可读属性不全为空时拼接括号内容
        if (!"".equals(organizeSignOrderCN) || !"".equals(detailSignOrderCN) || !"".equals(competeSignOrderCN)) {
            sb.append("(").append(organizeSignOrderCN).append(detailSignOrderCN);
            if (!("".equals(organizeSignOrderCN) && "".equals(detailSignOrderCN)) && !"".equals(competeSignOrderCN)) {
                sb.append("-");
            }
            if (!"".equals(competeSignOrderCN)) {
                sb.append(competeSignOrderCN);
                if (!"".equals(competeOtherViewCN)) {
                    sb.append(",").append(competeOtherViewCN);
                }
            }
            sb.append(")");
        }
        // Settings taken from a specified flow setting get a second line noting that source.
        if (tempSelectFlowSignOrder > 0 || tempSelectFlowCcType > 0) {
            sb.append(newLine)
                    .append("(").append(SystemEnv.getHtmlLabelName(237925, "取自指定流转设置")).append(")");
        }
        return sb.toString();
    }

    /**
     * 获取条件
     *
     * @param conditionSet
     * @param operatorSetMap
     * @return
     */
    private String getConditionInfo(String conditionSet, OperatorSetEntity operatorSet, Map<String, Object> operatorSetMap) {
        StringBuilder sb = new StringBuilder();
        int groupTypeId = DataTransUtil.getIntValue(operatorSetMap.get("groupTypeId"));
        //矩阵条件和业务表单条件
        String matrixRuleCondition = DataTransUtil.null2String(operatorSetMap.get("matrixRuleCondition"));
        //协办人
        String coOrganiserCN = DataTransUtil.null2String(operatorSetMap.get("coOrganiserCN"));
        if (!"".equals(matrixRuleCondition)) {
            // Only MATRIX and RELATE_FIELD group types get a prefix label; any other type prints
            // the condition after a bare colon.
            if (groupTypeId == DataTransUtil.getIntValue(OperatorItemType.MATRIX.getType())) {
                // 矩阵条件 109844
                sb.append(SystemEnv.getHtmlLabelName(109844, "矩阵条件"));
            } else if (groupTypeId == DataTransUtil.getIntValue(OperatorItemType.RELATE_FIELD.getType())) {
                // 业务表单条件 64702
                sb.append(SystemEnv.getHtmlLabelName(64702, "业务表单条件"));
            }
            sb.append(":").append(matrixRuleCondition).append(newLine);
        }

        if (!"".equals(coOrganiserCN)) {
            sb.append(coOrganiserCN).append(newLine);
        }
        //第二行 排除
        getExcludeSet(sb, operatorSet);

        //第三行 处理顺序
        getExecuteOrdersSet(sb, operatorSet);
        //条件集合
        Map<String, String> conditionSetMap = JsonUtil.parseMap(conditionSet, String.class);
        Set<String> keySet = conditionSetMap.keySet();
        Map<Long, String> conditionMap = new HashMap<>();
        for (String key : keySet) {
            conditionMap.put(DataTransUtil.getLongValue(key), conditionSetMap.get(key));
        }
        Map<Long, String> conditionCnLogStr = conditionSetUtil.transConditionCnLogStr(conditionMap, user);

        //批次条件
        long conditionKey = DataTransUtil.getLongValue(operatorSet.getConditionKey());
        // The batch condition is shown only for a positive key present in the translated map and
        // with non-blank text.
        if (conditionKey > 0 && conditionCnLogStr.containsKey(conditionKey)) {
            String conditionCN = DataTransUtil.null2String(conditionCnLogStr.get(conditionKey));
            if (!"".equals(conditionCN)) {
                sb.append(SystemEnv.getHtmlLabelName(64716, "批次条件")).append(":")
                        .append(conditionCN);
            }
        }

        //公共操作者触发条件
        long pubConditionKey = DataTransUtil.getLongValue(operatorSet.getPubConditionKey());
        // A line break separates the two conditions whenever both keys are positive, even if one
        // of them later prints nothing.
        if(conditionKey > 0 && pubConditionKey > 0){
            sb.append(newLine);
        }
        if (pubConditionKey > 0 && conditionCnLogStr.containsKey(pubConditionKey)) {
            // 公共操作者规则触发条件
            sb.append(SystemEnv.getHtmlLabelName(234910, "公共操作者规则触发条件")).append(":")
                    .append(conditionCnLogStr.get(pubConditionKey));
        }
        return sb.toString();
    }

    /**
     * 获取排除
     *
     * @param sb
     * @param operatorSet
     */
    private void getExcludeSet(StringBuilder sb, OperatorSetEntity operatorSet) {

        List<OperatorExcludeSetEntity> operatorExcludeSets = operatorSet.getOperatorExcludeSets();
        if (operatorExcludeSets != null && !operatorExcludeSets.isEmpty()) {
            sb.append(SystemEnv.getHtmlLabelName(58121, "排除")).append(":");
            for (OperatorExcludeSetEntity operatorExcludeSet : operatorExcludeSets) {
                OperatorExcludeType excludeType = operatorExcludeSet.getExcludeType();
                sb.append(SystemEnv.getHtmlLabelName(excludeType.getLabelId(), excludeType.getDesc()))
                        .append("(");
                long excludeObj = DataTransUtil.getLongValue(operatorExcludeSet.getExcludeObj());
                // Resolves the excluded object's display name for its type within the user's
                // tenant; when nothing resolves, the name and closing bracket are skipped for that
                // entry.
                BrowserDataDto excludeObjDto = WfpOperatorUtil.getExcludeObjMap(excludeObj, excludeType, user.getTenantKey(), user);
                if (excludeObjDto != null) {
                    String excludeName = DataTransUtil.null2String(excludeObjDto.getName());
                    sb.append(excludeName).append(")");
                    //最后一轮操作者
                    if (excludeType == OperatorExcludeType.EXCLUDE_NODEOPERATOR) {
                        int isLastCycle = DataTransUtil.getIntValue(operatorExcludeSet.getIsLastCycle());
                        if (isLastCycle == 1) {
                            sb.append("[")
                                    .append(SystemEnv.getHtmlLabelName(65296, "仅最后一轮操作者"))
                                    .append("]");
                        }
                    }
                }
            }
            sb.append(newLine);
        }

    }

    /**
     * 第三行 查看处理顺序
     *
     * @param sb
     * @param operatorSet
     */
    private void getExecuteOrdersSet(StringBuilder sb, OperatorSetEntity operatorSet) {
        //密级开启
        boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
        String executeOrders = DataTransUtil.null2String(operatorSet.getExecuteOrders());
        if (!"".equals(executeOrders)) {
            sb.append(SystemEnv.getHtmlLabelName(140346, "处理顺序")).append(":")
                    .append(WfpOperatorUtil.getOperatorExecuteOrdersShow(executeOrders, enableSecurityLevel))
                    .append(newLine);
        }
    }

    /**
     * 自定义字段值
     *
     * @param requestCntextStr
     * @return
     */
    private String getRequestContextInfo(String requestCntextStr) {
        //requestContext转map
        Map<String, String> requestContextMap = JsonUtil.parseMap(requestCntextStr, String.class);
        Set<String> contextIdStrSet = requestContextMap.keySet();
        StringBuilder sb = new StringBuilder();
        //key:树联动id(负值后面再取)/引用id(大于0)
        for (String contextIdStr : contextIdStrSet) {
            //不考虑嵌套引用
            long contextId = DataTransUtil.getLongValue(contextIdStr);
            //value:树联动名称/引用字段/业务表单字段值
            String fieldValueStr = requestContextMap.get(contextIdStr);
            Map<String, Object> fieldValueMap = JsonUtil.parseMap(fieldValueStr, Object.class);
            // Entries whose inner JSON is an empty map are skipped entirely, without a name or
            // line break.
            if (fieldValueMap != null && fieldValueMap.size() == 0) {
                continue;
            }
            //取名称
            String name = DataTransUtil.null2String(fieldValueMap.get("name"));
            // The separator starts as ":" before the first value and switches to "," afterwards,
            // so values read "name:a,b,c".
            String temp = ":";
            //拼接名称
            sb.append(name);
            //取id或值
            String valueStr = DataTransUtil.null2String(fieldValueMap.get("value"));
            // Each context entry's "value" is a JSON list of maps; an empty or unparseable list
            // prints just "name:".
            List<Map> maps = JsonUtil.parseList(valueStr, Map.class);
            if (maps!= null && !maps.isEmpty()) {
                for (Map map : maps) {
                    //有效id
                    if (contextId > 0) {
                        sb.append(temp).append(map.get("value"));
                        temp = ",";
                    } else if (contextId < 0) {
                        //map的type为空才需要根据字段id取数
                        String type = DataTransUtil.null2String(map.get("type"));
                        if("".equals(type)){
                            String value = DataTransUtil.null2String(map.get("value"));
                            String id = DataTransUtil.null2String(map.get("id"));
                            // Only the request secret level and request level system variables are
                            // looked up in the field options; their stored id is matched against
                            // each option id as text, and the stored value is kept when none
                            // matches.
                            if(contextIdStr.equals(DataTransUtil.null2String(ConditionSystemVariable.REQUEST_SECRET_LEVEL.getType()))
                            || contextIdStr.equals(DataTransUtil.null2String(ConditionSystemVariable.REQUEST_LEVEL.getType()))){
                                //紧急程度和密级从options取
                                List<WfFieldOptionEntity> optionList = CommandExecutorUtil.execute(new WfpGetConditionFieldOptionCmd(contextId, user, params));
                                for (WfFieldOptionEntity wfFieldOptionEntity : optionList) {
                                    long chooseId = wfFieldOptionEntity.getId();
                                    if(DataTransUtil.null2String(chooseId).equals(id)){
                                        value = wfFieldOptionEntity.getName();
                                        break;
                                    }
                                }
                            }
                            sb.append(temp).append(value);
                            temp = ",";
                            continue;
                        } else{
                            //获取map的id
                            String ids = DataTransUtil.null2String(map.get("id"));
                            String fieldValueName = getFieldValueName(type, ids);
                            sb.append(temp).append(fieldValueName);
                            temp = ",";
                        }
                    }
                }
            } else {
                // Keeps the colon after the name so entries with no values still read "name:".
                sb.append(temp);
            }
            sb.append(newLine);
        }
        return sb.toString();
    }

    /**
     * 当前审批批次取到该操作者
     * 取到的人员
     *
     * @param operatorSet
     * @return
     */
    private String getOperatorInfo(OperatorSetEntity operatorSet) {
        List<OperatorInfoEntity> operatorInfos = operatorSet.getOperatorInfos();
        StringBuilder sb = new StringBuilder();
        sb.append(getOperatorInfoDetail(operatorInfos));
        if (!operatorInfos.isEmpty()) {
            //协办人
            long coOperator = operatorSet.getCoOperator();
            List<Long> coOperatorIds = new ArrayList<>();
            if (coOperator > 0) {
                coOperatorIds.add(DataTransUtil.getLongValue(coOperator));
            } else {
                Map<Long, Long> coOperatorMap = operatorSet.getCoOperatorMap();
                if (coOperatorMap != null && !coOperatorMap.isEmpty()) {
                    Collection<Long> values = coOperatorMap.values();
                    for (Long value : values) {
                        long longValue = DataTransUtil.getLongValue(value);
                        if (longValue > 0) {
                            coOperatorIds.add(longValue);
                        }
                    }
                }
            }
            List<WeaUser> userList = OrgUtil.getUserList(coOperatorIds);
            if (userList != null && !userList.isEmpty()) {
                List<String> userNameList = userList.stream().map(WeaUser::getUserName).collect(Collectors.toList());
                // Co-operators are added only when the operator text is non-empty, so a setting
                // whose operators all failed to resolve shows no co-operators either.
                if (sb.length() > 0) {
                    sb.append(";");
                    // 协办人 118431
                    sb.append(StringUtils.join(userNameList, ",")).append("(").append(SystemEnv.getHtmlLabelName(118431, "协办人")).append(")");
                    SignOrder signOrder = SignOrder.getSignOrder(DataTransUtil.getIntValue(operatorSet.getCoSignOrder()));
                    if (signOrder != null) {
                        sb.append("[").append(SystemEnv.getHtmlLabelName(signOrder.getLabelId(), signOrder.getDesc())).append("]");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 当前审批批次取到该操作者
     * 取到的人员
     *
     * @param operatorInfos
     * @return
     */
    private String getOperatorInfoDetail(List<OperatorInfoEntity> operatorInfos) {
        StringBuilder sb = new StringBuilder();
        //总人数, 超过10个时显示"等{0}人"
        int count = 0;
        if (operatorInfos != null) {
            List<Long> userIds = new ArrayList<>();

            //key:用户id,value:代理人id
            Map<Long, Long> agentMap = new LinkedHashMap<>();
            //key:用户id,value:交接人id
            Map<Long, Long> transFerMap = new LinkedHashMap<>();
            for (OperatorInfoEntity operatorInfo : operatorInfos) {
                if (operatorInfo.isAgent()) {
                    long agentId = operatorInfo.getAgentUserId();
                    userIds.add(agentId);
                    agentMap.put(operatorInfo.getUserId(), agentId);
                }
                if (operatorInfo.isTransfer()) {
                    long transferUserId = DataTransUtil.getLongValue(operatorInfo.getTransferUserId());
                    userIds.add(transferUserId);
                    transFerMap.put(operatorInfo.getUserId(), transferUserId);
                }
                userIds.add(operatorInfo.getUserId());
                // The count includes manager-cycle users, so the total in the "等{0}人" text can
                // exceed the number of operator entries.
                count++;
                List<WeaUser> managerCycleOperators = operatorInfo.getManagerCycleOperators();
                if (managerCycleOperators != null) {
                    for (WeaUser managerCycleOperator : managerCycleOperators) {
                        userIds.add(managerCycleOperator.getUserId());
                        count++;
                    }
                }
            }
            List<WeaUser> userList = OrgUtil.getUserList(userIds);
            // Lookups are batched into one call and indexed by user id; duplicate users keep the
            // first record.
            Map<Long, WeaUser> userMap = userList.stream().collect(Collectors.toMap(WeaUser::getUserId, o1 -> o1, (o1, o2) -> o1));
            String temp = "";
            int i = 0;
            for (OperatorInfoEntity operatorInfo : operatorInfos) {
                long userId = operatorInfo.getUserId();
                // The check runs before printing, so exactly ten operator entries are printed and
                // the total text is appended directly after the tenth, without a comma.
                if (i++ == 10) {
                    // 等{0}人
                    sb.append(SystemEnv.getHtmlLabelName(231286, "等{0}人", Collections.singletonList(DataTransUtil.null2String(count))));
                    break;
                }
                OperateUserSourceEnum userSource = operatorInfo.getUserSource();
                //是否加签人员
                boolean isAddUser = userSource == OperateUserSourceEnum.ADD_SIGN;
                // The separator is blank for the first name and a comma afterwards; manager-cycle
                // users are printed right after their operator with the same separator.
                getUserShowName(userId, userMap, temp, sb, agentMap, transFerMap);
                temp = ",";
                if (isAddUser) {
                    //拼接加签
                    sb.append("(").append(SystemEnv.getHtmlLabelName(106837, "加审")).append(")");
                }
                List<WeaUser> managerCycleOperators = operatorInfo.getManagerCycleOperators();
                if (managerCycleOperators != null) {
                    for (WeaUser managerCycleOperator : managerCycleOperators) {
                        userId = managerCycleOperator.getUserId();
                        getUserShowName(userId, userMap, temp, sb, agentMap, transFerMap);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 获取用户名称
     *
     * @param userId
     * @param userMap
     * @param temp
     * @param sb
     * @param agentMap
     * @param transFerMap
     */
    private void getUserShowName(long userId, Map<Long, WeaUser> userMap, String temp, StringBuilder sb, Map<Long, Long> agentMap, Map<Long, Long> transFerMap) {
        WeaUser weaUser = null;
        if (userId > 0) {
            weaUser = userMap.get(userId);
        } else if (userId == 0) {
            weaUser = OrgUtil.getUser(userId);
        }
        if (weaUser != null) {
            sb.append(temp)
                    .append(weaUser.getUserName());
        }
        //代理人
        long agentId = DataTransUtil.getLongValue(agentMap.get(userId));
        if (agentId > 0) {
            WeaUser agentUser = userMap.get(agentId);
            sb.append("->").append(agentUser.getUserName());
        }
        //工作交接人
        long transferId = DataTransUtil.getLongValue(transFerMap.get(userId));
        if (transferId > 0) {
            WeaUser transferUser = userMap.get(transferId);
            sb.append("(").append(transferUser.getUserName())
                    .append(SystemEnv.getHtmlLabelName(80108, "工作交接"))
                    .append(")");
        }
    }


    /**
     * 可能为空的情况
     * 1、当前操作者未启用
     * 2、审批批次小于当前批次
     * 3、当前批次部分操作者设置没有操作者（排除）
     * 4、密级未到
     * 5、密级未启用
     * 6、密级为空
     *
     * @param operatorSet
     * @param order
     * @param isOpen
     * @return
     */
    private String getErrorInfo(OperatorSetEntity operatorSet, double order, boolean isOpen) {
        if (!isOpen) {
            //76126-未启用
            return SystemEnv.getHtmlLabelName(76126, "未启用");
        }
        double orders = operatorSet.getOrders();
        SignOrder signOrder = operatorSet.getSignOrder();
        if (orders <= order || order < 0 || signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT) {
            OperatorErrorEntity operatorErrorEntity = operatorSet.getOperatorErrorEntity();
            return getErrorInfoDetail(operatorErrorEntity);
        } else {
            //批次中已找到满足条件的操作者 234902
            return String.format("%s%s", order, SystemEnv.getHtmlLabelName(234902, "批次中已找到满足条件的操作者"));
        }
    }

    /**
     * 递归补充异常信息
     *
     * @param operatorErrorEntity
     * @return
     */
    private String getErrorInfoDetail(OperatorErrorEntity operatorErrorEntity) {
        StringBuilder sb = new StringBuilder();
        if (operatorErrorEntity != null) {
            Integer minLevel = operatorErrorEntity.getMinLevel();
            //岗位登有密级范围设置条件下有效
            Integer maxLevel = operatorErrorEntity.getMaxLevel();
            if (operatorErrorEntity.getOperatorType() != null) {
                sb.append(operatorErrorEntity.getOperatorType());
            }
            if (operatorErrorEntity.getObjectName() != null) {
                sb.append(operatorErrorEntity.getObjectName());
            }
            if (operatorErrorEntity.getPreTips() != null) {
                sb.append(operatorErrorEntity.getPreTips());
            }
            if (operatorErrorEntity.getLevelObj() != null) {
                sb.append(operatorErrorEntity.getLevelObj());
            }
            //密级打开的情况下
            boolean enableSecurityLevel = OrgConfig.getUserService().getEnableSecurityLevel(user.getTenantKey());
            if (enableSecurityLevel && minLevel != null) {
                sb.append(minLevel).append("~").append(maxLevel);
            }

            if (operatorErrorEntity.getAfterTips() != null) {
                sb.append(operatorErrorEntity.getAfterTips());
            }
            List<OperatorErrorEntity> errorDetailList = operatorErrorEntity.getErrorDetailList();
            if (errorDetailList != null && !errorDetailList.isEmpty()) {
                for (OperatorErrorEntity errorEntity : errorDetailList) {
                    String errorInfo = getErrorInfoDetail(errorEntity);
                    if (!"".equals(errorInfo)) {
                        sb.append(errorInfo);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * 根据字段类型和id获取字段值
     *
     * @param type
     * @param ids
     * @return
     */
    private String getFieldValueName(String type, String ids) {
        List<Long> idList = WfpOperatorUtil.string2List(ids, ",");
        switch (type) {
            case "wf_hrmresource": {
                List<WeaUser> userList = OrgUtil.getUserList(idList);
                if (!userList.isEmpty()) {
                    List<String> nameList = userList.stream().map(WeaUser::getUserName).collect(Collectors.toList());
                    return StringUtils.join(nameList, ",");
                }
            }
            break;

            case "wf_department": {
                //选择框（浏览按钮）
                List<WeaDepartMent> deptList = OrgUtil.getDepartMentList(idList);
                if (!deptList.isEmpty()) {
                    List<String> nameList = deptList.stream().map(WeaDepartMent::getDepartMentName).collect(Collectors.toList());
                    return StringUtils.join(nameList, ",");
                }
            }
            break;

            case "wf_sub_company": {
                SubCompService subCompService = OrgConfig.getSubCompService();
                List<WeaSubCompany> subCompByIds = subCompService.getSubCompByIds(idList);
                if (!subCompByIds.isEmpty()) {
                    List<String> nameList = subCompByIds.stream().map(WeaSubCompany::getSubCompanyName).collect(Collectors.toList());
                    return StringUtils.join(nameList, ",");
                }
            }
            break;

            case "position": {
                //岗位
                JobService jobService = OrgConfig.getJobService();
                List<WeaJob> jobListByIds = jobService.getJobListByIds(idList);
                if (!jobListByIds.isEmpty()) {
                    List<String> nameList = jobListByIds.stream().map(WeaJob::getJobName).collect(Collectors.toList());
                    return StringUtils.join(nameList, ",");
                }
            }
            break;

            case "grade": {
                //职务
                JobLevelService jobLevelService = OrgConfig.getJobLevelService();
                List<String> nameList = new ArrayList<>();
                for (Long id : idList) {
                    WeaJobLevel jobLevelById = jobLevelService.getJobLevelById(id);
                    nameList.add(jobLevelById.getJobLevelName());
                }
                if (!nameList.isEmpty()) {
                    return StringUtils.join(nameList, ",");
                }
            }
            default: {
                return "";
            }
        }
        return "";
    }

    /**
     * 获取操作者大字段
     *
     * @param linkLogList
     * @return
     */
    private List<OperatorSetEntity> getOperatorSetList(List<OperatorLinkLogEntity> linkLogList) {
        List<OperatorSetEntity> operatorSetEntityList = new ArrayList<>();
        try {
            for (OperatorLinkLogEntity operatorLinkLogEntity : linkLogList) {
                String operatorSet = operatorLinkLogEntity.getOperatorSet();
                OperatorSetEntity operatorSetEntity = parseBean(operatorSet, OperatorSetEntity.class);
                if (operatorSetEntity != null) {
                    operatorSetEntityList.add(operatorSetEntity);
                }
            }
        } catch (Exception e) {
            logger.error("DoGetOperatorLinkLogCmd getOperatorSetList Error:", e);
        }
        return operatorSetEntityList;
    }

    /**
     * Wraps JsonUtil.parseBean so one malformed row is logged and yields null instead of aborting
     * the group.
     */
    private <T> T parseBean(String jsonString, Class<T> beanClazz) {
        try {
            return JsonUtil.parseBean(jsonString, beanClazz);
        } catch (Exception e) {
            logger.error("err", e);
            return null;
        }
    }

    /**
     * 按照节点id分组
     *
     * @param allLinkLogList
     * @return
     */
    public Map<String, List<OperatorLinkLogEntity>> getNodeOperatorLinkLogMap(List<OperatorLinkLogEntity> allLinkLogList) {
        Map<String, List<OperatorLinkLogEntity>> result = new LinkedHashMap<>();
        for (OperatorLinkLogEntity operatorLinkLogEntity : allLinkLogList) {
            long nodeId = operatorLinkLogEntity.getNodeId();
            int nodeIndex = operatorLinkLogEntity.getNodeIndex();
            String key = String.format("%s_%s", nodeId, nodeIndex);
            if (result.containsKey(key)) {
                List<OperatorLinkLogEntity> operatorLinkLogEntities = result.get(key);
                if (operatorLinkLogEntities == null) {
                    operatorLinkLogEntities = new ArrayList<>();
                }
                operatorLinkLogEntities.add(operatorLinkLogEntity);
                result.put(key, operatorLinkLogEntities);
            } else {
                List<OperatorLinkLogEntity> operatorLinkLogEntities = new ArrayList<>();
                operatorLinkLogEntities.add(operatorLinkLogEntity);
                result.put(key, operatorLinkLogEntities);
            }
        }
        return result;
    }

    /**
     * 按照分组id
     *
     * @param allLinkLogList
     * @return
     */
    public Map<Long, List<OperatorLinkLogEntity>> getOperatorLinkLogMap(List<OperatorLinkLogEntity> allLinkLogList) {
        Map<Long, List<OperatorLinkLogEntity>> result = new LinkedHashMap<>();
        for (OperatorLinkLogEntity operatorLinkLogEntity : allLinkLogList) {
            long groupId = operatorLinkLogEntity.getGroupId();
            if (result.containsKey(groupId)) {
                List<OperatorLinkLogEntity> operatorLinkLogEntities = result.get(groupId);
                if (operatorLinkLogEntities == null) {
                    operatorLinkLogEntities = new ArrayList<>();
                }
                operatorLinkLogEntities.add(operatorLinkLogEntity);
                result.put(groupId, operatorLinkLogEntities);
            } else {
                List<OperatorLinkLogEntity> operatorLinkLogEntities = new ArrayList<>();
                operatorLinkLogEntities.add(operatorLinkLogEntity);
                result.put(groupId, operatorLinkLogEntities);
            }
        }
        return result;
    }

    /**
     * 获取weaTable列
     *
     * @return
     */
    public List<WeaTableColumn> getColumns() {
        List<WeaTableColumn> columns = new ArrayList<>();
        WeaTableColumn column = new WeaTableColumn(SystemEnv.getHtmlLabelName(57444, "操作者"), "itemName", "15%");
        WeaTableColumn column1 = new WeaTableColumn(SystemEnv.getHtmlLabelName(64712, "会签属性"), "signOrder", "10%");
        WeaTableColumn column2 = new WeaTableColumn(SystemEnv.getHtmlLabelName(58935, "条件"), "conditionCN", "15%");
        WeaTableColumn column3 = new WeaTableColumn(SystemEnv.getHtmlLabelName(61595, "批次"), "order", "5%");
        WeaTableColumn column4 = new WeaTableColumn(SystemEnv.getHtmlLabelName(107, "启用"), "isOpen", "5%");
        WeaTableColumn column5 = new WeaTableColumn(SystemEnv.getHtmlLabelName(230871, "当前字段值"), "fieldValues", "10%");
        // This column shows "isUse", the localized yes/no, rather than the boolean "isUsed".
        WeaTableColumn column6 = new WeaTableColumn(SystemEnv.getHtmlLabelName(234305, "当前取到的批次"), "isUse", "10%");
        WeaTableColumn column7 = new WeaTableColumn(SystemEnv.getHtmlLabelName(234306, "当前取到的人员"), "operators", "15%");
        WeaTableColumn column8 = new WeaTableColumn(SystemEnv.getHtmlLabelName(234307, "未取到当前批次的原因"), "reasons", "15%");
        columns.add(column);
        columns.add(column1);
        columns.add(column2);
        columns.add(column3);
        columns.add(column4);
        columns.add(column5);
        columns.add(column6);
        columns.add(column7);
        columns.add(column8);
        return columns;
    }

    /**
     * Sets the log id to read and the inherited user, whose tenant key scopes every DAO and org
     * lookup in this command.
     */
    public DoGetOperatorLinkLogCmd(long requestlogid, WeaUser user) {
        this.requestlogid = requestlogid;
        this.user = user;
    }


}
