/*
 * Helpers for robot approval nodes. They fetch a node's robot and email settings over RPC from the
 * workflow_engine group and build pending email records for a request. They also read a date field
 * as the robot's handle time and move a robot task's handle time so it lands at least minMinute
 * minutes after the node's last operation. When settings are blank, the robot and operation names
 * fall back to default label text. Email addresses come either from a manual string split on
 * commas and semicolons, or from form field values read through the context util.
 */
package com.zalmevel.workflow.core.util.robot;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotEmailSetDTO;
import com.zalmevel.workflow.common.dto.pathdef.pathnode.WfpNodeRobotSetDTO;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.robot.RobotTaskEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.robot.RobotDao;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRobotSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class WfcRobotUtil {
    private final static Logger logger = LoggerFactory.getLogger(WfcRobotUtil.class);


    @RpcReference(group = "workflow_engine")
    private WfpNodeRobotSetRest wfpNodeRobotSetRest;
    @Autowired
    private RobotDao robotDao;
    @Autowired
    private WfcContextUtil wfcContextUtil;


    /**
     * The name is filled in through getRobotName before returning, which needs the RPC to return a
     * non-null DTO.
     */
    public WfpNodeRobotSetDTO getRobotInfo(long workflowId, long nodeId, WeaUser currentUser) {
        WfpNodeRobotSetDTO nodeRobotSetInfo = wfpNodeRobotSetRest.getNodeRobotSetInfo(workflowId, nodeId, currentUser.getTenantKey(), currentUser.getLanguageId());
        nodeRobotSetInfo.setRnsOperatorName(getRobotName(nodeRobotSetInfo));
        return nodeRobotSetInfo;
    }

    public WfpNodeRobotEmailSetDTO getRobotEmailInfo(long workflowId, long nodeId, WeaUser currentUser) {
        //机器人邮件信息
        return wfpNodeRobotSetRest.getRobotNodeEmailSetInfo(workflowId, nodeId, currentUser.getTenantKey(), currentUser.getLanguageId());
    }

    /**
     * Builds one unsaved email record per address for the request. It returns an empty list when
     * runtime data or robot settings are null, the instruct type is not 1, email settings are
     * missing, or the address source is not configured.
     */
    public List<OperateEmailEntity> getRequestRobotEmailAddress(RequestRuntimeDataEntity runtimeData
            , WfpNodeRobotSetDTO wfpNodeRobotSetDTO, long workflowId, long nodeId, WeaUser currentUser) {
        List<OperateEmailEntity> operateEmailEntities = new ArrayList<>();
        if (runtimeData == null || wfpNodeRobotSetDTO == null) {
            return operateEmailEntities;
        }
        if (wfpNodeRobotSetDTO.getInstructType() != 1) {
            return operateEmailEntities;
        }
        //以上校验通过，再来获取邮箱信息
        WfpNodeRobotEmailSetDTO robotNodeEmailSetInfo = wfpNodeRobotSetRest.getRobotNodeEmailSetInfo(workflowId, nodeId, currentUser.getTenantKey(), currentUser.getLanguageId());
        if (robotNodeEmailSetInfo == null) {
            return operateEmailEntities;
        }
        int emailAddressType = robotNodeEmailSetInfo.getEmailAddressType();
        //人工输入的Email地址
        String emailAddress = robotNodeEmailSetInfo.getEmailAddress();
        //存放字段的id(多个)
        List<Long> emailFormField = robotNodeEmailSetInfo.getEmailFormField();
        // Type 0 reads the manually typed address string; any other type reads form fields. A null
        // address with type 0 passes this check, because "".equalsIgnoreCase(null) is false, and
        // then splitEmail returns nothing, so the result is still empty.
        boolean settingException = (emailAddressType == 0 && "".equalsIgnoreCase(emailAddress)) || (emailAddressType != 0 && CollectionUtils.isEmpty(emailFormField));
        if (settingException) {
            return operateEmailEntities;
        }
        long requestId = runtimeData.getRequestId();
        List<String> emailAddressList = new ArrayList<>();
        if (emailAddressType == 0) {
            //人工输入的Email地址拆分后写入 emailAddressList
            List<String> emailList = splitEmail(emailAddress);
            emailAddressList.addAll(emailList);
        } else {
            for (Long fieldId : emailFormField) {
                List<WfFieldValueEntity> dateValue = wfcContextUtil.getContextValue(requestId, fieldId, currentUser);
                for (WfFieldValueEntity wfFieldValueEntity : dateValue) {
                    String value = wfFieldValueEntity.getValue();
                    // Empty field values are skipped. Duplicates are dropped across all fields by
                    // a linear contains check, keeping the first seen.
                    if (StringUtils.isEmpty(value) || emailAddressList.contains(value)) {
                        continue;
                    }
                    emailAddressList.add(value);
                }
            }
        }
        // One timestamp is shared by every record. Each record gets a fresh generated id and
        // isOperated 0.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        for (String address : emailAddressList) {
            OperateEmailEntity operateEmailEntity = new OperateEmailEntity();
            operateEmailEntity.setId(IdGenerator.generate());
            operateEmailEntity.setCreator(currentUser.getUserId());
            operateEmailEntity.setCreateTime(currentDate);
            operateEmailEntity.setTenantKey(currentUser.getTenantKey());
            operateEmailEntity.setRequestId(requestId);
            operateEmailEntity.setOperateEmail(address);
            operateEmailEntity.setIsOperated(0);
            operateEmailEntities.add(operateEmailEntity);
        }
        return operateEmailEntities;
    }

    /**
     * Returns epoch milliseconds from the first value of the given field. It returns 0 when
     * fieldId is not positive, the user is null, the field has no values, or the first value is
     * empty. Before parsing, the value is passed through DateTimeUtil with the pattern yyyy-MM-dd
     * HH:mm:ss.
     */
    public long getRobotNodeHandleTimeByField(long requestId, long fieldId, WeaUser user) {
        if (fieldId > 0 && user != null) {
            List<WfFieldValueEntity> dateValue = wfcContextUtil.getContextValue(requestId, fieldId, user);
            if (CollectionUtils.isEmpty(dateValue)) {
                return 0;
            }
            String value = dateValue.get(0).getValue();
            if (StringUtils.isEmpty(value)) {
                return 0;
            }
            String formatDateStr = DateTimeUtil.dateFillAndFormatDateStr(value, "yyyy-MM-dd HH:mm:ss", 0);
            LocalDateTime dateTime = DateTimeUtil.parse(formatDateStr);
            return DateTimeUtil.getDateTimeMs(dateTime);
        }
        return 0;
    }

    /**
     * 确保本次执行时间 在 上次处理时间后 minMinute 分钟的时间之后
     *
     * @param requestId
     * @param nodeId
     * @param tenantKey
     * @param minMinute
     * @param robotTaskEntity
     */
    public void addTime(long requestId, long nodeId, String tenantKey, int minMinute, RobotTaskEntity robotTaskEntity) {
        // With no earlier operation recorded on the node, the task's time is left unchanged.
        LocalDateTime localDateTime = robotDao.selectNodeMaxOperateDateTime(requestId, nodeId, tenantKey);
        if (localDateTime != null) {
            long nowDateTimeMs = System.currentTimeMillis();
            long robotHandleMs = robotTaskEntity.getRobotHandleMs();//本次操作时间
            // 60L makes the multiplication long. Example: last operation at 10:00 with minMinute 5
            // gives 10:05. A task set for 10:03 is moved to 10:05 if now is 10:01. If now is
            // already 10:06, the task is left at 10:03.
            long minDateTimeMs = DateTimeUtil.getDateTimeMs(localDateTime) + minMinute * 60L * 1000L;//上次处理时间后 minMinute 分钟
            // A time strictly after the bound is kept; a time exactly on the bound falls through
            // to the checks below.
            if (robotHandleMs > minDateTimeMs) {
                return;
            } else {
                if (minDateTimeMs <= nowDateTimeMs) {//如果不晚于当前时间,不需要处理
                    return;
                }
                robotTaskEntity.setRobotHandleMs(minDateTimeMs);
                logger.info("机器人节点执行时间校验requestid:" + requestId + "上一次超时处理：" + DateTimeUtil.format(localDateTime) + " 与此次处理时间:" + robotHandleMs + "不足" + minMinute + "分钟,故延长超时处理时间到:" + minMinute);
            }
        }
    }


    /**
     * Makes one RPC through getRobotInfo, which has already applied the default name, so the
     * second getRobotName only returns it.
     */
    public String getRobotName(long workflowId, long nodeId, WeaUser currentUser) {
        WfpNodeRobotSetDTO robotInfo = getRobotInfo(workflowId, nodeId, currentUser);
        return getRobotName(robotInfo);
    }

    /**
     * A non-empty custom name is returned as is. Otherwise type 0 maps to VERIFY, 1 to APPROVE, 2
     * to REJECT, and any other value to APPROVE. The label is then looked up for the user's
     * language and tenant.
     */
    public static String getRobotOperateTypeName(int rnsOperateType, String rnsOperateName, WeaUser currentUser) {
        if (rnsOperateName != null && !"".equals(rnsOperateName)) {
            return rnsOperateName;
        }
        RequestLogTypeEnum logType = RequestLogTypeEnum.APPROVE;
        if (rnsOperateType == 0) {
            logType = RequestLogTypeEnum.VERIFY;
        } else if (rnsOperateType == 1) {
            logType = RequestLogTypeEnum.APPROVE;
        } else if (rnsOperateType == 2) {
            logType = RequestLogTypeEnum.REJECT;
        }
        return SystemEnv.getHtmlLabelName(logType.getLabel(), currentUser.getLanguageId(), currentUser.getTenantKey(), logType.getDesc());
    }

    /**
     * Returns the default robot name when the settings are null or the name is empty after
     * null2String.
     */
    public String getRobotName(WfpNodeRobotSetDTO robotInfo) {
        if (robotInfo == null) {
            return "审批机器人";
        }
        String rnsOperatorName = DataTransUtil.null2String(robotInfo.getRnsOperatorName());
        if ("".equals(rnsOperatorName)) {
            rnsOperatorName = "审批机器人";
        }
        return rnsOperatorName;
    }


    /**
     * Splits on whichever comma or semicolon comes first, so "a;b,c" gives a, b and c. Pieces are
     * not trimmed. Empty pieces between or before separators are kept, as in ",a" giving "" and
     * "a", but a trailing empty piece is dropped, as in "a," giving only "a".
     */
    public static List<String> splitEmail(String str) {
        List<String> result = new ArrayList<>();
        if (StringUtils.isEmpty(str)) {
            return result;
        }
        String afterSplit = str;
        while (afterSplit.indexOf(",") >= 0 || afterSplit.indexOf(";") >= 0) {
            int index1 = afterSplit.indexOf(",");
            int index2 = afterSplit.indexOf(";");
            int min = Math.min(index1, index2);
            int max = Math.max(index1, index2);
            // When only one separator remains, min is -1 and the other index is used. In "a;b" the
            // comma index is -1 and the semicolon index is 1, so the cut is at 1.
            int tagIndex = min >= 0 ? min : max;
            result.add(afterSplit.substring(0, tagIndex));
            afterSplit = afterSplit.substring(tagIndex + 1);
        }
        if (!StringUtils.isEmpty(afterSplit)) {
            result.add(afterSplit);
        }
        return result;
    }
}
