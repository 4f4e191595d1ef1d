/*
 * Builds and stores a readable trace of one step of a workflow test run, returning it as a list of
 * log lines. execute first resolves the node under test: the workflow's create node for an
 * unsubmitted request (negative requestId), otherwise the request's current or end node. It then
 * resolves the previous node, the node's operators, the link that was taken, and whether the link
 * and nodes carry extra actions, mostly through RPC calls to the workflow engine. For an
 * unsubmitted request it saves a new test log. Otherwise it appends timestamped entries to the
 * existing log and updates it. In both cases the stored text is split on "<br>" into the returned
 * list, and getdesc, formatDateTime and getOperatorName build each entry.
 */
package com.zalmevel.workflow.core.cmd.workflowtest;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.config.date.format.DateTransformer;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.addaction.SearchTriggerObjIdDto;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.workflowtest.WorkflowTestLogDao;
import com.zalmevel.workflow.core.entity.workflowtest.WorkflowTestLogEntity;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.parttime.PartTimeJobUtil;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * A command instance holds the user and parameters for a single execute call; execute reads them
 * but never changes them.
 */
public class DoGetWorkflowTestLogInfoCmd extends AbstractCommonCommand<List<String>> {
    Logger logger = LoggerFactory.getLogger(DoGetWorkflowTestLogInfoCmd.class);

    /**
     * Every DAO and RPC call is scoped by this user's id or tenant key.
     */
    private WeaUser user;
    private Map<String, Object> params;
    /**
     * Optional output map; it stays null with the two-argument constructor, and execute then skips
     * writing "srcOperators".
     */
    private Map<String, Object> result;

    /**
     * Engine-side services. Only the hasAddActionByObjIdAndType calls are wrapped in RpcException
     * handlers; failures in the other calls propagate out of execute.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpGenerateMarkRest WfpGenerateMarkRest;
    @RpcReference(group = "workflow_engine")
    AddActionRest addActionRest;

    @Autowired
    WorkflowTestLogDao workflowTestLogDao;
    @Autowired
    RequestAuthUtil requestAuthUtil;
    @Autowired
    OperateDao operateDao;
    @Autowired
    FlowInfoDao flowInfoDao;
    @Autowired
    private CurrentNodeDao currentNodeDao;

    /**
     * Returns no business-log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<String> execute(CommandContext commandContext) {
        // 1.解析参数
        long requestId = DataTransUtil.getLongValue(params.get("requestId"));
        // The virtual request id keys the log created for an unsubmitted request, and it is the
        // first key tried when loading the log later.
        long vritualRequesId = DataTransUtil.getLongValue(params.get("virtualRequestId"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long creator = DataTransUtil.getLongValue(params.get("creatorId"));
        long testOperateUserId = DataTransUtil.getLongValue(params.get("testOperateUserId"));
        String srcOperators = DataTransUtil.null2String(params.get("srcOperators"));
        Long oldRequestId = DataTransUtil.getLongValue(params.get("oldRequestId"));
        // Each flag is on only when the parameter's string form is exactly "true", so values such
        // as "TRUE" or "1" leave it off.
        Boolean validateField = DataTransUtil.null2String(params.get("validateField")).equals("true");
        //出口或节点附加操作
        Boolean triggerExtraOperation = DataTransUtil.null2String(params.get("triggerExtraOperation")).equals("true");
        //字段赋值
        Boolean extcuteFieldMapping = DataTransUtil.null2String(params.get("executeFM")).equals("true");
        //动作流程附加操作
        Boolean executeActionFlow = DataTransUtil.null2String(params.get("executeActionFlow")).equals("true");

        // Both node-type flags are set only on the submitted path; for requestId < 0 they stay
        // false.
        boolean isEndNode = false;
        //是否为开始节点
        boolean isStartNode = false;

        // 2.获取当前测试节点
        WfpNodeBaseEntity createNodeBaseInfo = null;
        long currentNodeid;
        if (requestId < 0) {  //未提交
            // An unsubmitted request has no current-node rows yet, so the create node configured
            // for the workflow is the node under test.
            createNodeBaseInfo = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
            currentNodeid = createNodeBaseInfo.getId();
        } else {
            // 获取当前节点
            List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
            // Only the first current-node row is used when the request has several.
            CurrentNodeEntity currentNodeEntity = null;
            if (currentNodeEntities != null && !currentNodeEntities.isEmpty()) {
                currentNodeEntity = currentNodeEntities.get(0);
            }
            // 获取操作人的节点id
            RequestUserAuthorityDataEntity requestUserAuthorityDataEntity = requestAuthUtil.verifyRequest(requestId, PartTimeJobUtil.getTestOperateUser(user, testOperateUserId));
            // Authorization is checked for the test operator resolved by PartTimeJobUtil, and the
            // node returned is the one that operator currently holds.
            WfpNodeEntity wfpNodeEntity = requestUserAuthorityDataEntity.getUserCurrentNode();
            if (currentNodeEntity != null) {
                // An END current node overrides the operator's own node. For example, a request
                // that ended at node 50 while the operator holds node 30 gives currentNodeid 50
                // and isEndNode true.
                currentNodeid = currentNodeEntity.getNodeType() == WfpNodeType.END ? currentNodeEntity.getNodeId() : wfpNodeEntity.getId();
                isEndNode = currentNodeEntity.getNodeType() == WfpNodeType.END || wfpNodeEntity.getNodeType() == WfpNodeType.END;
            } else {
                isEndNode = wfpNodeEntity.getNodeType() == WfpNodeType.END;
                currentNodeid = wfpNodeEntity.getId();
            }
            isStartNode = wfpNodeEntity.getNodeType() == WfpNodeType.START;
        }
        // 根据id获取节点name
        String nodeName = wfpNodeRest.getNodeName(workflowId, currentNodeid, user.getUserId());

        // 3. 获取上一节点
        List<RequestFlowInfoEntity> nodeIdByDestNodeId = flowInfoDao.getNodeIdByDestNodeId(requestId, currentNodeid, null, user.getTenantKey());
        // The value -1 marks "no previous node". It stays -1 when no flow record leads into the
        // current node, which is the usual case for an unsubmitted request.
        long srcNodeid = -1;
        if (!nodeIdByDestNodeId.isEmpty()) {
            RequestFlowInfoEntity requestFlowInfoEntity = nodeIdByDestNodeId.get(0);
            srcNodeid = requestFlowInfoEntity.getNodeId();
        }

        // 根据节点id获得上一节点name
        WfpNodeBaseEntity srcNodeEntity = wfpNodeRest.getNodeBaseById(srcNodeid, user.getUserId());
        // A missing node is replaced by an empty entity so that the later getNodeName and
        // getNodeType calls have an object to read.
        if (srcNodeEntity == null) {
            srcNodeEntity = new WfpNodeBaseEntity();
        }

        // 4. 获取测试节点的操作者
        List<String> operator = new ArrayList<>();
        if (requestId < 0) {  //节点为创建节点
            // Before submission, the only operator shown is the creator taken from params.
            operator.add(OrgConfig.getUserService().getUserById(creator).getUserName());
        } else {
            List<OperateEntity> operators = null;
            if (isEndNode) {  //最后一个节点
                // End nodes use the end-node operator query, while other nodes list only operators
                // who have not yet acted. Either way each user id is mapped to a display name,
                // keeping query order.
                operators = operateDao.findEndNodeOperators(requestId, Collections.singletonList(currentNodeid), user.getTenantKey());
            } else { //非最后节点
                operators = operateDao.findAllUnOperatedByNode(requestId, currentNodeid, user.getTenantKey());
            }
            // 获取操作者姓名
            for (OperateEntity operateEntity : operators) {
                operator.add(OrgConfig.getUserService().getUserById(operateEntity.getUserId()).getUserName());
            }
        }
        if (result != null) {
            // The names are joined with ",", the same form that srcOperators is compared against
            // near the end of execute.
            result.put("srcOperators", StringUtils.join(operator, ","));
        }


        // 获取出口的名称及出口编号
        String LinkName = null;
        boolean LinkhasFieldMapping = false;
        boolean LinkhasActionFlow = false;
        boolean LinkBuileCode = false;
        // A requestId of 0 takes the submitted path above but skips this block, so LinkName stays
        // null and every link flag stays false.
        if (requestId > 0) {
            List<RequestFlowInfoEntity> requestFlowInfoEntities = flowInfoDao.getAllInfoByDestNodeId(requestId, currentNodeid, user.getTenantKey(), null);
            if (requestFlowInfoEntities == null || requestFlowInfoEntities.size() < 1) {
                // No flow record into the current node is labelled as an exception-handling jump.
                LinkName = SystemEnv.getHtmlLabelName(116132, "异常处理跳转");
            } else {
                int size = requestFlowInfoEntities.size();
                // The last flow record is used here, while the previous-node lookup above uses the
                // first.
                RequestFlowInfoEntity requestFlowInfoEntity = requestFlowInfoEntities.get(size - 1);
                long linkId = requestFlowInfoEntity.getLinkId();
                if (linkId > 0) {
                    try {
                        SearchTriggerObjIdDto searchTriggerObjIdDto = new SearchTriggerObjIdDto();
                        searchTriggerObjIdDto.setObjId(linkId);
                        searchTriggerObjIdDto.setWorkflowId(workflowId);
                        searchTriggerObjIdDto.setTriggerType(TriggerTypeEnum.LINK.getType());
                        // One DTO serves both queries: type list {0} feeds the field-mapping flag,
                        // then the list is swapped to {2, 3} for the action-flow flag.
                        searchTriggerObjIdDto.setAddActionTypeList(Collections.singletonList(0));
                        searchTriggerObjIdDto.setUserId(user.getUserId());
                        LinkhasFieldMapping = addActionRest.hasAddActionByObjIdAndType(searchTriggerObjIdDto);
                        searchTriggerObjIdDto.setAddActionTypeList(Arrays.asList(2, 3));
                        LinkhasActionFlow = addActionRest.hasAddActionByObjIdAndType(searchTriggerObjIdDto);
                    } catch (RpcException e) {
                        logger.error("err", e);
                    }
                    // These two calls sit outside the try block; a positive mark count means the
                    // link is configured to generate a number.
                    LinkBuileCode = WfpGenerateMarkRest.judgeIsSetMarkByNodeLinkId(workflowId, linkId, user) > 0;
                    WfpNodeLinkEntity linkById = wfpNodeLinkRest.getLinkById(linkId, user.getUserId());
                    LinkName = linkById.getLinkName();
                    // The generic "exit" label replaces a null link name only when the current or
                    // previous node id is negative.
                    if (LinkName == null && (currentNodeid < 0 || srcNodeid < 0)) {
                        LinkName = SystemEnv.getHtmlLabelName(110, "出口");
                    }
                } else {
                    // Without a link id the label comes from the flow record. Non-approve/submit
                    // log types use their operate type's label, a submit-to-node operation reads
                    // "{0} sent to {1}" with the previous and current node names, and anything
                    // else is an exception-handling jump.
                    if (requestFlowInfoEntity.getLogType() != RequestLogTypeEnum.APPROVE && requestFlowInfoEntity.getLogType() != RequestLogTypeEnum.SUBMIT) {
                        LinkName = SystemEnv.getHtmlLabelName(requestFlowInfoEntity.getOperateType().getLabelid(), requestFlowInfoEntity.getOperateType().getDesc());
                    } else if (requestFlowInfoEntity.getOperateSmallType() == OperateSmallTypeEnum.SUBMIT_TO_NODE) {
                        LinkName = SystemEnv.getHtmlLabelName(118732, "{0}特送至{1}", new String[]{srcNodeEntity.getNodeName(), nodeName});
                    } else {
                        LinkName = SystemEnv.getHtmlLabelName(116132, "异常处理跳转");
                    }
                }
            }
        }

        // 查询当前节点的节点前附加操作及上一节点的节点后附加操作
        boolean HasPreFieldMapping = false;
        boolean HasPreActionFlow = false;
        boolean HasAfterFieldMapping = false;
        boolean HasAfterActionFlow = false;
        // The DTO is mutated in place. PRE queries run against the current node, then the trigger
        // type and object switch to AFTER on the previous node, so this order must hold. An
        // RpcException leaves every later flag false.
        try {
            SearchTriggerObjIdDto searchTriggerObjIdDto = new SearchTriggerObjIdDto();
            searchTriggerObjIdDto.setObjId(currentNodeid);
            searchTriggerObjIdDto.setWorkflowId(workflowId);
            searchTriggerObjIdDto.setTriggerType(TriggerTypeEnum.PRE.getType());
            searchTriggerObjIdDto.setAddActionTypeList(Collections.singletonList(0));
            searchTriggerObjIdDto.setUserId(user.getUserId());
            HasPreFieldMapping = addActionRest.hasAddActionByObjIdAndType(searchTriggerObjIdDto);
            searchTriggerObjIdDto.setAddActionTypeList(Arrays.asList(2, 3));
            HasPreActionFlow = addActionRest.hasAddActionByObjIdAndType(searchTriggerObjIdDto);
            searchTriggerObjIdDto.setTriggerType(TriggerTypeEnum.AFTER.getType());
            searchTriggerObjIdDto.setObjId(srcNodeid);
            searchTriggerObjIdDto.setAddActionTypeList(Collections.singletonList(0));
            HasAfterFieldMapping = addActionRest.hasAddActionByObjIdAndType(searchTriggerObjIdDto);
            searchTriggerObjIdDto.setAddActionTypeList(Arrays.asList(2, 3));
            HasAfterActionFlow = addActionRest.hasAddActionByObjIdAndType(searchTriggerObjIdDto);
        } catch (RpcException e) {
            logger.info("dev=====>workflowTestCatch:" + e.getMessage());
        }

        // 初始节点测试
        if (requestId < 0) {
            String oldLogContent = "";
            if (oldRequestId > 0) {
                WorkflowTestLogEntity workflowTestLogInfo = workflowTestLogDao.getWorkflowTestLogInfo(oldRequestId, user.getTenantKey());
                if (workflowTestLogInfo != null) {
                    // The old log is followed by "<br>" so its last entry stays a separate line
                    // after the split.
                    oldLogContent = String.format("%s<br>", workflowTestLogInfo.getLogContent());
                }
            }
            LocalDateTime now = LocalDateTime.now();
            WorkflowTestLogEntity workflowTestLogEntity = new WorkflowTestLogEntity(IdGenerator.generate(), vritualRequesId, workflowId, "", now, now, user.getUserId(), user.getTenantKey());
            String operatorName = getOperatorName(operator);
            StringBuilder detaildesc = new StringBuilder()
                    .append(oldLogContent)
                    .append(SystemEnv.getHtmlLabelName(103271, "发起人身份：人员")).append("-").append(operatorName);
            StringBuilder logContent = new StringBuilder(detaildesc);


            // The arrival entry and the optional pre-action entry are written only when the node
            // differs from the previous node; with srcNodeid at -1 this normally holds.
            if (currentNodeid != srcNodeid) {
                String arrNode = getdesc(now, SystemEnv.getHtmlLabelName(1076, "到达节点"),
                        SystemEnv.getHtmlLabelName(117760, ",操作者"), operator, nodeName);
                logContent.append("<br>").append(arrNode);
                if (triggerExtraOperation) {
                    // A pre-action entry needs both the configured action and the matching request
                    // flag, for example HasPreFieldMapping together with executeFM = "true".
                    if ((HasPreFieldMapping && extcuteFieldMapping) || (HasPreActionFlow && executeActionFlow)) {
                        String preNode = getdesc(now, SystemEnv.getHtmlLabelName(117761, "执行节点"),
                                SystemEnv.getHtmlLabelName(117762, "的节点前附加操作"), new ArrayList<>(), nodeName);
                        logContent.append("<br>").append(preNode);
                    }
                }
            }
            String logdt = logContent.toString();
            workflowTestLogEntity.setLogContent(logdt);
            workflowTestLogDao.saveWorkflowTestLogInfo(workflowTestLogEntity);
            // Splitting on "<br>" gives one list element per entry; for example "A<br>B" becomes
            // ["A", "B"].
            String[] logdts = logdt.split("<br>");
            return Arrays.asList(logdts);
        }

        WorkflowTestLogEntity workflowTestLogInfo = null;
        // The log is looked up by the virtual request id first, and by the real request id only if
        // nothing is found.
        if (vritualRequesId > 0) {
            workflowTestLogInfo = workflowTestLogDao.getWorkflowTestLogInfo(vritualRequesId, user.getTenantKey());
        }
        // 优先按虚拟请求id查找测试日志，找不到时使用真实请求id
        if (workflowTestLogInfo == null) {
            workflowTestLogInfo = workflowTestLogDao.getWorkflowTestLogInfo(requestId, user.getTenantKey());
        }

        if (workflowTestLogInfo == null){
            // When no log exists the method returns null, not an empty list.
            return null;
        }

        // The loaded log is re-keyed to the real request id before the update is saved.
        workflowTestLogInfo.setRequestId(requestId);
        StringBuilder logContent = new StringBuilder(workflowTestLogInfo.getLogContent());
        LocalDateTime now = LocalDateTime.now();


        // 获取到了上一节点的id
        if (currentNodeid != srcNodeid && srcNodeid > 0) {
            String passNode = getdesc(now,
                    SystemEnv.getHtmlLabelName(117763, "通过节点"),
                    "", new ArrayList<>(), srcNodeEntity.getNodeName());
            logContent.append("<br>").append(passNode);
            if (srcNodeEntity.getNodeType() == WfpNodeType.START) {
                int leaveCreateBuileCode = WfpGenerateMarkRest.judgeIsSetMarkLeaveCreateByWorkflowId(workflowId, user);
                // Only a return value of exactly 1 adds the number-generation entry for leaving
                // the start node.
                if (leaveCreateBuileCode == 1) {
                    String buileCode = getdesc(now, SystemEnv.getHtmlLabelName(1077, "离开节点"),
                            SystemEnv.getHtmlLabelName(58063, "生成编号"), new ArrayList<>(), srcNodeEntity.getNodeName());
                    logContent.append("<br>").append(buileCode);
                }
            }
            String dolink = getdesc(now, SystemEnv.getHtmlLabelName(117764, "执行出口"),
                    "", new ArrayList<>(), LinkName);
            logContent.append("<br>").append(dolink);
            if (triggerExtraOperation) {

                if ((HasAfterFieldMapping && extcuteFieldMapping) || (HasAfterActionFlow && executeActionFlow)) {
                    String afterNode = getdesc(now, SystemEnv.getHtmlLabelName(117761, "执行节点"),
                            SystemEnv.getHtmlLabelName(117765, "的节点后附加操作"), new ArrayList<>(), srcNodeEntity.getNodeName());
                    logContent.append("<br>").append(afterNode);
                }
            }
            if (LinkBuileCode) {
                String dolinkBuileCode = getdesc(now, SystemEnv.getHtmlLabelName(117764, "执行出口"),
                        SystemEnv.getHtmlLabelName(58063, "生成编号"), new ArrayList<>(), LinkName);
                logContent.append("<br>").append(dolinkBuileCode);
            }
            if (triggerExtraOperation) {
                if ((LinkhasFieldMapping && extcuteFieldMapping) || (LinkhasActionFlow && executeActionFlow)) {
                    String dolinkOperate = getdesc(now, SystemEnv.getHtmlLabelName(117764, "执行出口"),
                            SystemEnv.getHtmlLabelName(58062, "附加规则"), new ArrayList<>(), "");
                    logContent.append("<br>").append(dolinkOperate);
                }
            }
            String arrNode = getdesc(now, SystemEnv.getHtmlLabelName(1076, "到达节点"),
                    SystemEnv.getHtmlLabelName(117760, ",操作者"), operator, nodeName);
            logContent.append("<br>").append(arrNode);
            if (((HasPreFieldMapping && extcuteFieldMapping) || (HasPreActionFlow && executeActionFlow)) && triggerExtraOperation) {
                String preNode = getdesc(now, SystemEnv.getHtmlLabelName(117761, "执行节点"),
                        SystemEnv.getHtmlLabelName(117762, "的节点前附加操作"), new ArrayList<>(), nodeName);
                logContent.append("<br>").append(preNode);
            }
        } else if (!isStartNode && !srcOperators.equals(StringUtils.join(operator, ","))) {
            // 节点未变化但操作者发生变化时记录到达信息
            String arrNode = getdesc(now, SystemEnv.getHtmlLabelName(1076, "到达节点"),
                    SystemEnv.getHtmlLabelName(117760, ",操作者"), operator, nodeName);
            logContent.append("<br>").append(arrNode);
        }

        String logdt = logContent.toString();
        workflowTestLogInfo.setLogContent(logdt);
        // The update time is refreshed on every append, while the creation time stays as first
        // stored.
        workflowTestLogInfo.setUpdateTime(LocalDateTime.now());
        workflowTestLogDao.UpdateWorkflowTestLogInfo(workflowTestLogInfo);
        String[] logdts = logdt.split("<br>");
        return Arrays.asList(logdts);
    }

    /**
     * Builds one entry: time, pretext, quoted object name if non-empty, aftertext, then quoted
     * operators if any, then ";". For example, pretext "arrive", object "Review", aftertext
     * ",operator" and [Ann, Bob] give: time arrive"Review",operator"Ann,Bob";
     */
    private String getdesc(LocalDateTime createTime, String pretext,
                           String Aftertext, List<String> operator, String objName) {
        StringBuilder desc = new StringBuilder()
                .append(formatDateTime(createTime))
                .append(" ")
                .append(pretext);
        if (!"".equals(objName)) {
            desc.append("\"").append(objName).append("\"");
        }
        desc.append(Aftertext);
        String operatorName = getOperatorName(operator);
        if (!operatorName.equals("")) {
            // MessageFormat parses only the pattern, so quotes or braces inside operator names are
            // inserted as they are.
            String oname = MessageFormat.format("\"{0}\"", operatorName);
            desc.append(oname);
        }
        desc.append(";");
        return desc.toString();
    }

    /**
     * The time is first rendered as "yyyy-MM-dd HH:mm:ss", and that string is then passed through
     * DateTransformer, whose result is returned.
     */
    private String formatDateTime(LocalDateTime dateTime) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        String localtime = dateTime.format(formatter);
        return DateTransformer.transforDateFromString(localtime);
    }

    /**
     * Joins names with "," and no trailing separator, so an empty list yields "". getdesc uses
     * that empty string to omit the operator part.
     */
    private String getOperatorName(List<String> operator) {
        String separator = "";
        StringBuilder operatorNames = new StringBuilder();
        for (String s : operator) {
            operatorNames.append(separator).append(s);
            separator = ",";
        }
        return operatorNames.toString();
    }

    /**
     * Without a result map, the operator names are not reported back to the caller.
     */
    public DoGetWorkflowTestLogInfoCmd(WeaUser user, Map<String, Object> params) {
        this.user = user;
        this.params = params;
    }

    /**
     * The result map is written only with the key "srcOperators".
     */
    public DoGetWorkflowTestLogInfoCmd(WeaUser user, Map<String, Object> params, Map<String, Object> result) {
        this.user = user;
        this.params = params;
        this.result = result;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
