/*
 * Loads the special-operator log entries for one log id and turns each into a display block of the
 * form {title, data: [{type, value}]}. execute fetches the entries. For each entry, getTitle
 * builds a localized sentence around the node name fetched from the remote node service.
 * getOperator loads that entry's operator rows, resolves them to users, reads the group's to-do
 * count and joins the names, listing at most ten. The DAOs and the remote node service are
 * annotated for injection and are not set by the constructor. The user, tenant and language
 * captured in the constructor are reused by every lookup.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.LastRoundOperatorEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.FlowOptGroupDetailOperatorBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorDtLogBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorLogBo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowOptGroupDtOperatorLogDao;
import com.zalmevel.workflow.core.dao.flowdetaillog.SpecialOperatorLogDao;
import com.zalmevel.workflow.core.util.flow.FlowDetailLogUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetSpecialOperatorLogCmd extends AbstractCommand<List> {
    private Logger logger = LoggerFactory.getLogger(GetSpecialOperatorLogCmd.class);

    private long logId;
    private long userId;
    private String tenantKey;
    private int languageId;


    @Autowired
    SpecialOperatorLogDao specialOperatorLogDao;
    @Autowired
    FlowOptGroupDtOperatorLogDao flowOptGroupDtOperatorLogDao;


    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;


    public GetSpecialOperatorLogCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.userId = user.getUserId();
        this.tenantKey = user.getTenantKey();
        this.languageId = user.getLanguageId();
        // logId comes from the "logId" parameter, converted to a string and then to a long.
        this.logId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("logId")));
    }

    @Override
    public List execute(CommandContext commandContext) {
        List<SpecialOperatorLogBo> specialLog = specialOperatorLogDao.findSpecialLog(logId, tenantKey);
        if(CollectionUtils.isEmpty(specialLog)){
            // When no special entries exist, the caller receives null rather than an empty list.
            return null;
        }
        List apiResult = new ArrayList();
        Map<String, Object> data;
        for (SpecialOperatorLogBo specialOperatorLogBo : specialLog) {
            data = new HashMap<>();
            data.put("title", getTitle(specialOperatorLogBo));
            // Each block carries exactly one operator map, wrapped in a single-element list.
            data.put("data", Collections.singletonList(getOperator(specialOperatorLogBo)));
            apiResult.add(data);
        }
        return apiResult;
    }

    private String getTitle(SpecialOperatorLogBo lastRoundLog) {
        StringBuffer sb = new StringBuffer();
        SpecialOperatorEnum specialType = lastRoundLog.getSpecialType();
        // For SELECT_FLOW the title is the first label, the bracketed node name, a comma and the
        // second label. For LAST_ROUND it is a prefix chosen by the round type, a full-width
        // comma, "read", the node name and a closing label. Any other type yields an empty title.
        if (specialType == SpecialOperatorEnum.SELECT_FLOW) {
            sb.append(SystemEnv.getHtmlLabelName(232330, languageId, tenantKey,"指定流转至节点"));
            sb.append(getNodeName(lastRoundLog.getNodeId()));
            sb.append(",");
            sb.append(SystemEnv.getHtmlLabelName(232331, languageId, tenantKey,"允许修改操作者"));
        } else if (specialType == SpecialOperatorEnum.LAST_ROUND) {
            LastRoundOperatorEnum lastRoundType = lastRoundLog.getLastRoundType();
            switch (lastRoundType) {
                case REJECT_TO_NODE:
                    sb.append(SystemEnv.getHtmlLabelName(232227, languageId, tenantKey,"退回至目标节点时读取节点操作者设置关闭"));
                    break;
                case SUBMIT_TO_REJECT_NODE:
                    sb.append(SystemEnv.getHtmlLabelName(232228, languageId, tenantKey,"退回后直达本节点时读取操作者设置关闭"));
                    break;
                case FREE_BACK_NODE:
                    sb.append(SystemEnv.getHtmlLabelName(232229, languageId, tenantKey,"加签回到本节点时读取节点操作者设置关闭"));
                    break;
                // An unlisted round type adds no prefix, so the title starts directly with the
                // full-width comma.
                default:
                    break;
            }
            sb.append("，");
            sb.append(SystemEnv.getHtmlLabelName(232230, languageId, tenantKey,"读取"));
            sb.append(getNodeName(lastRoundLog.getNodeId()));
            sb.append(SystemEnv.getHtmlLabelName(232231, languageId, tenantKey,"节点上一轮的操作者"));
        }
        return sb.toString();
    }

    private String getNodeName(long nodeId){
        StringBuffer sb = new StringBuffer();
        sb.append("【");
        // The node name is resolved remotely in the user's language and wrapped in 【】. For
        // example, a node named Approve renders as 【Approve】.
        String nodeName = wfpNodeRest.getNodeNameBylangId(nodeId, userId, languageId);
        sb.append(nodeName);
        sb.append("】");
        return sb.toString();
    }

    private Map<String, Object> getOperator(SpecialOperatorLogBo lastRoundLog){
        Map<String, Object> map = new HashMap<>();
        SpecialOperatorEnum specialType = lastRoundLog.getSpecialType();
        if (specialType == SpecialOperatorEnum.SELECT_FLOW) {
            map.put("type", SystemEnv.getHtmlLabelName(232332, languageId, tenantKey,"指定流转选择的人员"));
        }else{
            map.put("type", SystemEnv.getHtmlLabelName(232333, languageId, tenantKey,"该节点上一轮的操作者"));
        }
        // Rows are fetched by this entry's own id. If no rows are found, the map holds only "type"
        // and no "value".
        List<SpecialOperatorDtLogBo> lastRoundOperatorLog = specialOperatorLogDao.findSpecialOperatorLog(lastRoundLog.getId(), tenantKey);
        if(!CollectionUtils.isEmpty(lastRoundOperatorLog)){
            // User ids keep the row order. getOperateName later finds each row's user in userList
            // by id.
            List<Long> userIdList = lastRoundOperatorLog.stream().map(SpecialOperatorDtLogBo::getUserId).collect(Collectors.toList());
            List<WeaUser> userList = OrgUtil.getUserList(userIdList);
            // user id 0 stands for the robot, which the org lookup does not return
            if (userIdList.contains(0L)) {
                userList.add(RobotUtil.getRoboter(user.getTenantKey()));
            }
            StringBuffer sb = new StringBuffer();
            // Group detail id 0 is passed, so the to-do count is read for group detail 0 under the
            // rows' main id.
            sb.append(calGroupDetailOperateData(0, lastRoundOperatorLog, userList));
            map.put("value", sb.toString());
        }
        return map;
    }


    private String calGroupDetailOperateData(long groupDetailId, List<SpecialOperatorDtLogBo> flowInfoOperators, List<WeaUser> userList) {
        StringBuffer sb = new StringBuffer();
        // The main id is taken from the first row. getOperator calls this method only with a
        // non-empty list.
        long mainId = flowInfoOperators.get(0).getMainId();
        FlowOptGroupDetailOperatorBo optGroupDtOperatorLog = flowOptGroupDtOperatorLogDao.findOptGroupDtOperatorLog(mainId, groupDetailId, tenantKey);
        // The to-do count, not the number of rows, decides whether the list is capped at ten.
        int todoCount = optGroupDtOperatorLog.getToDoCount();
        if (flowInfoOperators.size() > 0) {
            calGroupDetailOperateData(flowInfoOperators, todoCount, sb, userList);
        }
        return sb.toString();
    }


    private String getOperateName(List<WeaUser> userList, SpecialOperatorDtLogBo operator, boolean isLast) {
        StringBuffer sb = new StringBuffer();
        // A positive agent id produces "Name->AgentName", for example "Li(add-sign label)->Wang"
        // when the user was added by add-sign. The agent is looked up through OrgUtil rather than
        // in userList.
        if (operator.getBeAgentOperateId() > 0) {
            sb.append(FlowDetailLogUtil.getUserInList(userList, operator.getUserId()).getUserName());
            if (operator.getUserSource() == OperateUserSourceEnum.ADD_SIGN) {
                sb.append(getAddSign());
            }
            sb.append("->");
            WeaUser agentUser = OrgUtil.getUser(operator.getBeAgentOperateId());
            sb.append(agentUser.getUserName());
        } else {
            sb.append(FlowDetailLogUtil.getUserInList(userList, operator.getUserId()).getUserName());
            if (operator.getUserSource() == OperateUserSourceEnum.ADD_SIGN) {
                sb.append(getAddSign());
            }
        }
        // Names are comma-separated, and the caller marks which name ends the list.
        if (!isLast) {
            sb.append(",");
        }
        return sb.toString();
    }

    private String getAddSign() {
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        sb.append(SystemEnv.getHtmlLabelName(106837, languageId, tenantKey, "加审"));
        sb.append(")");
        return sb.toString();
    }

    // lists at most 10 operators, then appends the total count
    private void calGroupDetailOperateData(List<SpecialOperatorDtLogBo> flowInfoOperators, int count, StringBuffer sb, List<WeaUser> userList) {
        // Example: with count 15 and 12 rows, the first 10 names are joined by commas, the tenth
        // has no trailing comma, and the total text for 15 from getMaxNum follows. With count 8,
        // every row is listed.
        if (count > 10) {
            int limit = Math.min(10, flowInfoOperators.size());
            for (int i = 0; i < limit; i++) {
                SpecialOperatorDtLogBo operator = flowInfoOperators.get(i);
                sb.append(getOperateName(userList, operator, i == limit - 1));
            }
            sb.append(FlowDetailLogUtil.getMaxNum(count, languageId, tenantKey));
        } else {
            for (int i = 0; i < flowInfoOperators.size(); i++) {
                SpecialOperatorDtLogBo operator = flowInfoOperators.get(i);
                sb.append(getOperateName(userList, operator, i == flowInfoOperators.size() - 1));
            }
        }

    }
}
