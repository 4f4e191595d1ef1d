/*
 * Builds the display list for a node's empty-operator exception handling, used when none of the
 * operator setting batches produced anyone. execute checks the log id, loads the exception-handle
 * records for the log, node, index and tenant, and turns each into a map with a localized "type"
 * (the exception dimension) and "value" (disabled, or the configured handling way). Assigned users
 * are resolved through OrgUtil, with id 0 mapped to the tenant robot, and an assigned node's name
 * is fetched from WfpNodeRest. Null is returned when the log id is -1 or no records exist.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.ExceptionDimensionEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.ExceptionHandleBo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flowdetaillog.EmptyHandleLogDao;
import com.zalmevel.workflow.core.util.flow.FlowDetailLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @Description (获取工作流---通用流程---节点运转过程---流转到操作者为空的设置)
 */
public class GetEmptyHandleLogCmd extends AbstractCommand<Map<String, Object>> {

    private Logger logger = LoggerFactory.getLogger(GetEmptyHandleLogCmd.class);
    private long logId;
    private long userId;
    private String tenantKey;
    private int languageId;
    private long nodeId;
    private int index;

    @Autowired
    EmptyHandleLogDao emptyHandleLogDao;

    /**
     * Remote node service in the workflow_engine group, used only for the FLOW_ASSIGN_NODE case.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    public GetEmptyHandleLogCmd(long logId, long nodeId, int index, WeaUser user) {
        this.logId = logId;
        this.nodeId = nodeId;
        // index picks which records to load; e.g. 0 or -5 becomes 1, while 3 stays 3.
        this.index = index <= 0 ? 1 : index;
        this.user = user;
        this.userId = user.getUserId();
        this.tenantKey = user.getTenantKey();
        this.languageId = user.getLanguageId();
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // -1 is treated as a missing log id, so the command logs it and returns null without
        // querying.
        if (logId == -1) {
            logger.info("param logId err!");
            return null;
        }
        List<ExceptionHandleBo> exceptionHandleLog = emptyHandleLogDao.findExceptionHandleLog(logId, nodeId, index, tenantKey);
        // A null or empty record list also yields null, so callers must handle null rather than an
        // empty data list.
        if (CollectionUtils.isEmpty(exceptionHandleLog)) {
            logger.info("param logId:{},nodeId:{},index:{} not exist!", logId, nodeId, index);
            return null;
        }

        Map<String, Object> apiResult = new HashMap<>();
        apiResult.put("title", getTitle());

        // Entries for which getExceptionHandleShow returns null are left out, so data can be
        // shorter than the record list.
        List result = new ArrayList();
        for (ExceptionHandleBo exceptionHandleBo : exceptionHandleLog) {
            Map<String, Object> exceptionHandleShow = getExceptionHandleShow(exceptionHandleBo);
            if (exceptionHandleShow != null) {
                result.add(exceptionHandleShow);
            }
        }
        apiResult.put("data", result);
        return apiResult;
    }

    private String getTitle() {
        StringBuffer sb = new StringBuffer();
        sb.append(SystemEnv.getHtmlLabelName(233864L, languageId, tenantKey, "以上操作者设置的所有批次中均未取到人员，执行异常处理"));
        sb.append("：");
        return sb.toString();
    }

    private Map<String, Object> getExceptionHandleShow(ExceptionHandleBo exceptionHandleBo) {
        if (exceptionHandleBo == null) {
            return null;
        }

        Map<String, Object> map = new HashMap<>();

        ExceptionDimensionEnum exceptionDimension = exceptionHandleBo.getExceptionDimension();
        // type is set before the open check, so every returned row has a type even when handling
        // is off.
        map.put("type", SystemEnv.getHtmlLabelName(exceptionDimension.getLabelId(), languageId, tenantKey, exceptionDimension.getDesc()));

        // When the setting is not open, value is the "not enabled" label and the handle way is
        // never read.
        if (!BoolTransUtil.toBool(exceptionHandleBo.getOpen())) {
            map.put("value", SystemEnv.getHtmlLabelName(231654L, languageId, tenantKey, "未开启"));
            return map;
        }

        // Stays empty for any handle way the switch does not list, so value can be "".
        String handleWayDesc = "";
        WfpEmptyHandleWay handleWay = exceptionHandleBo.getHandleWay();
        switch (handleWay) {
            case CONFIG_ASSIGN_PERSON:
                StringBuffer sb = new StringBuffer();
                sb.append(SystemEnv.getHtmlLabelName(231655L, languageId, tenantKey, "由指定人员处理"));
                String assignPerson = exceptionHandleBo.getAssignPerson();
                // With no assigned ids the text is just the label, without the bracketed name
                // list.
                if (!StringUtils.isEmpty(assignPerson)) {
                    // The setting is a comma-separated id list. Ids below 0 are dropped, so
                    // "12,-3,45" gives [12, 45].
                    String[] userIdArr = assignPerson.split(",");
                    List<Long> userIdIds = Arrays.asList(userIdArr).stream().map(item -> DataTransUtil.getLongValue(item))
                            .filter(item -> item >= 0).collect(Collectors.toList());

                    List<WeaUser> userList = OrgUtil.getUserList(userIdIds);
                    // When id 0 is in the list, the tenant's robot user is appended so
                    // getUserInList can find it.
                    if (userIdIds.contains(0L)) {
                        userList.add(RobotUtil.getRoboter(user.getTenantKey()));
                    }

                    sb.append("（");
                    List<String> userName = new ArrayList<>();
                    // Names follow the order of ids in the setting, a repeated id repeats its
                    // name, and the names are joined with commas inside full-width brackets, e.g.
                    // "label（A,B）".
                    for (Long userIdId : userIdIds) {
                        WeaUser userInList = FlowDetailLogUtil.getUserInList(userList, userIdId);
                        userName.add(userInList.getUserName());
                    }
                    sb.append(org.apache.commons.lang3.StringUtils.join(userName, ","));
                    sb.append("）");
                }
                handleWayDesc = sb.toString();
                break;
            case USER_SELECT_PERSON:
                handleWayDesc = SystemEnv.getHtmlLabelName(231656L, languageId, tenantKey, "由用户指定操作者");
                break;
            case APPLICANT_HANDLE:
                handleWayDesc = SystemEnv.getHtmlLabelName(231657L, languageId, tenantKey, "由流程发起人处理");
                break;
            case AUTO_FLOW_TO_NEXT_NODE:
                handleWayDesc = SystemEnv.getHtmlLabelName(231658L, languageId, tenantKey, "自动流转至下一节点");
                break;
            case FLOW_ASSIGN_NODE:
                StringBuffer sb2 = new StringBuffer();
                sb2.append(SystemEnv.getHtmlLabelName(231659L, languageId, tenantKey, "提交至指定节点"));
                // The assigned node id is sent with the current user's id and language id to
                // WfpNodeRest to get the node's localized name, which goes in brackets.
                long assignNode = exceptionHandleBo.getAssignNode();
                sb2.append("（");
                String nodeName = wfpNodeRest.getNodeNameBylangId(assignNode, userId, languageId);
                sb2.append(nodeName);
                sb2.append("）");
                handleWayDesc = sb2.toString();
                break;
            default:
                break;
        }

        // value is set after the switch for every handle way, listed or not.
        map.put("value", handleWayDesc);

        return map;
    }

}
