/*
 * Turns the loose parameter map of a workflow operation event into a MailAndSmsMsgParamEntity
 * holding the user's email and SMS reminder choices, chosen receivers and receiver modify data,
 * and tells which operate events allow user-chosen receivers.
 */
package com.zalmevel.workflow.core.util.msg;

import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class MailAndSmsUtil {
    public static final String smsCode = "cus_sms";


    /**
     * 当前事件类型是否可以使用另外的人发送邮件和短信
     */
    public static boolean isCanUserChooseReceiverEvent(WorkflowOperateEventType eventType) {
        // Only REJECT_END and SUBMIT_END return true; a null event type throws, since switching on
        // a null enum does.
        switch (eventType) {
            case REJECT_END:
            case SUBMIT_END:
                return true;
            default:
                return false;
        }
    }

    /**
     * 解析流程操作事件中的邮件短信参数
     */
    public MailAndSmsMsgParamEntity parseMailAndSmsParam(Map<String, Object> allParams, long userCurentNodeId) {
        // Fields whose values are missing or of the wrong type keep whatever the new entity holds.
        MailAndSmsMsgParamEntity mailAndSmsMsgParamEntity = new MailAndSmsMsgParamEntity();

        Object mailAndSmsMsgParamObj = allParams.get("mailAndSmsMsgParam");
        // A nested mailAndSmsMsgParam map wins whenever its string form is non-empty, and then the
        // three choice keys are read from it; otherwise the same keys are read from allParams
        // itself. A non-empty value that is not a Map throws ClassCastException out of this
        // method.
        if (mailAndSmsMsgParamObj != null && !DataTransUtil.null2String(mailAndSmsMsgParamObj).equals("")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> mailAndSmsMsgParam = (Map<String, Object>) mailAndSmsMsgParamObj;

            Object userChooseMailRemind = mailAndSmsMsgParam.get("userChooseMailRemind");
            // Only genuine Boolean values count, so a string "true" is ignored.
            if (userChooseMailRemind instanceof Boolean) {
                mailAndSmsMsgParamEntity.setUserChooseMailRemind((Boolean) userChooseMailRemind);
            }
            Object userChooseSmsRemind = mailAndSmsMsgParam.get("userChooseSmsRemind");
            if (userChooseSmsRemind instanceof Boolean) {
                mailAndSmsMsgParamEntity.setUserChooseSmsRemind((Boolean) userChooseSmsRemind);
            }
            Object userChooseReceiver = mailAndSmsMsgParam.get("userChooseReceiver");
            if (userChooseReceiver != null && userChooseReceiver instanceof List) {
                // Each element must be a string holding a long, or parsing throws; duplicates
                // collapse, so ["12", "12", "7"] becomes the set {12, 7}.
                List<Long> userChooseReceiverLongList = ((List<String>) userChooseReceiver).stream().map(Long::parseLong).distinct().collect(Collectors.toList());
                mailAndSmsMsgParamEntity.setUserChooseReceiver(new HashSet<Long>(userChooseReceiverLongList));
            }
        } else {
            Object userChooseMailRemind = allParams.get("userChooseMailRemind");
            if (userChooseMailRemind instanceof Boolean) {
                mailAndSmsMsgParamEntity.setUserChooseMailRemind((Boolean) userChooseMailRemind);
            }
            Object userChooseSmsRemind = allParams.get("userChooseSmsRemind");
            if (userChooseSmsRemind instanceof Boolean) {
                mailAndSmsMsgParamEntity.setUserChooseSmsRemind((Boolean) userChooseSmsRemind);
            }
            Object userChooseReceiver = allParams.get("userChooseReceiver");
            if (userChooseReceiver instanceof List) {
                List<Long> userChooseReceiverLongList = ((List<String>) userChooseReceiver).stream().map(Long::parseLong).distinct().collect(Collectors.toList());
                mailAndSmsMsgParamEntity.setUserChooseReceiver(new HashSet<Long>(userChooseReceiverLongList));
            }
        }

        // Read from allParams in both branches; elements that are not
        // RequestOperateModifyDataEntity instances are skipped and the rest are appended to the
        // entity's list.
        Object mailAndSmsReceiverModifyData = allParams.get("mailAndSmsReceiverModifyData");
        if (mailAndSmsReceiverModifyData instanceof List && ((List) mailAndSmsReceiverModifyData).size() > 0) {
            for (Object mailAndSmsReceiverModifyDatum : (List) mailAndSmsReceiverModifyData) {
                if (mailAndSmsReceiverModifyDatum instanceof RequestOperateModifyDataEntity) {
                    mailAndSmsMsgParamEntity.getOperateModifyData().add((RequestOperateModifyDataEntity) mailAndSmsReceiverModifyDatum);
                }
            }
        }

        return mailAndSmsMsgParamEntity;
    }
}
