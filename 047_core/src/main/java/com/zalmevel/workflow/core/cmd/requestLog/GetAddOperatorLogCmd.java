/*
 * Builds the display entry for the fallback operators a node uses when no batch of its operator
 * settings yielded anyone. execute loads the ending special-operator record for the log id, node
 * id and tenant. getOperator then loads that record's operator rows, resolves their user ids to
 * users and joins each name with its end-operator type label into one string. The result holds a
 * localized title and a one-element data list, or is null when no record exists.
 */
package com.zalmevel.workflow.core.cmd.requestLog;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.EndOperatorEnum;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorDtLogBo;
import com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator.SpecialOperatorLogBo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.dao.flowdetaillog.FlowOptGroupDtOperatorLogDao;
import com.zalmevel.workflow.core.dao.flowdetaillog.SpecialOperatorLogDao;
import com.zalmevel.workflow.core.util.flow.FlowDetailLogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 加签记录
 */
public class GetAddOperatorLogCmd extends AbstractCommand<Map<String, Object>> {
    private Logger logger = LoggerFactory.getLogger(GetAddOperatorLogCmd.class);
    private long logId;
    /**
     * tenantKey and languageId are copied from the user at construction and used for every DAO
     * lookup and label below.
     */
    private String tenantKey;
    private int languageId;
    private long nodeId;

    @Autowired
    SpecialOperatorLogDao specialOperatorLogDao;
    @Autowired
    FlowOptGroupDtOperatorLogDao flowOptGroupDtOperatorLogDao;

    public GetAddOperatorLogCmd(long logId, long nodeId, WeaUser user) {
        this.logId = logId;
        this.nodeId = nodeId;
        this.user = user;
        this.tenantKey = user.getTenantKey();
        this.languageId = user.getLanguageId();
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        SpecialOperatorLogBo specialLog = specialOperatorLogDao.findEndSpecialLog(logId, nodeId, tenantKey);
        if (specialLog == null) {
            // No ending special-operator record means nothing to show, so callers get null rather
            // than an empty map.
            return null;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("title", getTitle());
        data.put("data", Collections.singletonList(getOperator(specialLog)));
        return data;
    }

    private String getTitle() {
        StringBuffer sb = new StringBuffer();
        sb.append(SystemEnv.getHtmlLabelName(235946L, languageId, tenantKey, "以上操作者设置的所有批次中均未取到人员，则流转到以下人员："));
        return sb.toString();
    }

    /**
     * 取得特殊操作者(上一批次)逻辑
     */
    private Map<String, Object> getOperator(SpecialOperatorLogBo lastRoundLog) {
        Map<String, Object> map = new HashMap<>();
        // Rows are read by the id of the record found in execute, not by logId.
        List<SpecialOperatorDtLogBo> lastRoundOperatorLog = specialOperatorLogDao.findSpecialOperatorLog(lastRoundLog.getId(), tenantKey);

        List<Long> userIdList = lastRoundOperatorLog.stream().map(specialOperatorDtLogBo -> specialOperatorDtLogBo.getUserId()).collect(Collectors.toList());
        List<WeaUser> userList = OrgUtil.getUserList(userIdList);
        // When any row has user id 0, the tenant's robot user is appended so getUserInList below
        // can find a name for it.
        if (userIdList.contains(0L)) {
            userList.add(RobotUtil.getRoboter(user.getTenantKey()));
        }

        StringBuffer sb = new StringBuffer();
        for (SpecialOperatorDtLogBo specialOperatorDtLogBo : lastRoundOperatorLog) {
            // Each row adds the user's name, its end-operator type label and the separator 、, so
            // two rows give "nameA labelA、nameB labelB、".
            sb.append(FlowDetailLogUtil.getUserInList(userList, specialOperatorDtLogBo.getUserId()).getUserName());
            EndOperatorEnum endOperatorType = specialOperatorDtLogBo.getEndOperatorType();
            sb.append(SystemEnv.getHtmlLabelName(endOperatorType.getLabelId(), languageId, tenantKey, endOperatorType.getDesc()));
            sb.append("、");
        }

        // Drops the single trailing separator, so "…labelA、…labelB、" ends at labelB; with no rows
        // the buffer is empty and type is "".
        map.put("type", sb.length() >= 2 ? sb.substring(0, sb.length() - 1) : "");

        return map;
    }

}
