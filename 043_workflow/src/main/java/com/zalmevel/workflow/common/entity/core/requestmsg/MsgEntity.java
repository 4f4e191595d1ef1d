/*
 * Message payload for workflow notifications. It extends MsgCommonDataEntity and can be cloned and
 * serialized. It holds the receivers for each message event, the sender and current user, flags
 * for SMS, email and IM reminders, and carbon-copy receivers. It also carries comment and
 * @-mention data, operation ids, per-node data and request titles per language. Receivers are
 * managed through putMessageReceiver, getMessageReceiver and removeMessageReceiver, which tolerate
 * a null map. The operate-log id set and the language title map are created on first read. clone
 * gives a shallow copy, so copies of a message share every collection with the original.
 */
package com.zalmevel.workflow.common.entity.core.requestmsg;

import com.zalmevel.mc.api.entity.AtUserEntity;
import com.zalmevel.mc.api.entity.MessageEvent;
import com.zalmevel.teams.domain.comment.Comment;
import com.zalmevel.workflow.common.constant.core.flow.MsgOptTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateModifyDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DateTimeUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgEntity extends MsgCommonDataEntity implements Cloneable, Serializable {
    /**
     * A static logger, used only to record a failed clone.
     */
    private static Logger logger = LoggerFactory.getLogger(MsgEntity.class);
    /**
     * 各消息事件的接收人
     */
    private Map<MessageEvent, Set<Long>> receivers;

    /**
     * The receivers map has only a private setter, so outside code fills it through
     * putMessageReceiver.
     */
    private String remark;
    /**
     * 当前时间
     */
    private LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

    private WeaUser user;
    /**
     * 发送人
     */
    private WeaUser sender;

    private RequestFlowStatusEnum flowStatusEnum;

    /**
     * 是否短信提醒
     */
    private boolean isSmsRemind;

    /**
     * 是否邮件提醒
     */
    private boolean isEmailRemind;
    /**
     * 是否发送IM通知
     */
    private boolean isImRemind;
    /**
     * 消息记录的流程状态
     */
    private MsgOptTypeEnum flowType;
    /**
     * 抄送对象集合
     */
    private Set<Long> ccReceiver;

    /**
     * 消息备注
     */
    private Comment comment;
    /**
     * 流程抄送是否不提醒
     */
    private boolean isOpenCCNoRemind;

    private List<AtUserEntity> atUserEntityList;

    /**
     * 操作类型
     */
    private RequestOperateTypeEnum operateType;

    /**
     * 操作日志id
     */
    private long operateLogId;
    /**
     * There is no setter for this set; callers add ids to the set returned by getOperateLogIdSet,
     * which creates it on first use.
     */
    private Set<Long> operateLogIdSet;
    /**
     * 审批邮件推送对象
     */
    private List<Long> emailApproveUserIds;
    /**
     * 消息设置
     */
    private Map<String, Object> messageSetMap;
    /**
     * 基于第三方提醒唯一标识
     */
    private String thirdId;

    /**
     * 系统消息
     */
    private String sysRemindContent;
    /**
     * 当前活动流程id
     */
    private Long activeWorkflowId;

    /**
     * 所有流程id
     */
    private Set<Long> allWorkflowId;

    /**
     * 推送消息是否拼接流程标题
     */
    private boolean pushMsgIsAddRequestName;

    /**
     * 是否传了系统消息
     */
    private boolean urgeSysContentTemplate;

    /**
     * 系统参数  包含常见字段文本用于外部通知
     */
    private Map<SystemContext, WfFieldValueEntity> systemContextValue;

    /**
     * 提醒内容
     */
    private WfpRemindContentRpcDto remindConfig;

    /**
     * Separate from operateLogId: this holds the operation id, while operateLogId holds the id of
     * the operation log.
     */
    private long operateId;
    /**
     * 操作的数据
     */
    private List<RequestOperateModifyDataEntity> operateModifyData;

    /**
     * 节点的基础数据
     */
    private Map<Long, WfpNodeBaseEntity> nodeBaseMap;

    private Map<Long, ExternalFormQueryResult> nodeUrlMap;

    /**
     * 是否外部表单
     */
    private Boolean isExternalForm;

    /**
     * 各语言的流程标题
     */
    private Map<Integer, String> languageRequestName;


    /**
     * Creates the receivers map up front, so a message built this way never returns null from
     * getReceivers. currentDateTime is also fixed at this point by its field initializer.
     */
    public MsgEntity() {
        this.receivers = new HashMap<>();
    }

    /**
     * Object.clone copies each field reference, so the clone shares the receivers map, its sets,
     * and every other collection and object with the original. Calling putMessageReceiver on the
     * clone therefore also changes the original's receivers. If cloning throws, the error is
     * logged and a brand-new empty MsgEntity is returned, which drops all field values.
     */
    @Override
    public MsgEntity clone() {
        try {
            return (MsgEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            logger.error("err", e);
        }
        return new MsgEntity();
    }

    /**
     * Replaces any set already stored for the same event instead of merging with it. For example,
     * putting {1,2} and then {3} for one event leaves only {3}. The stored set is the caller's own
     * instance, not a copy. Re-creates the map first in case receivers was left null.
     */
    public void putMessageReceiver(MessageEvent messageEvent, Set<Long> userIds) {
        if (receivers == null) {
            receivers = new HashMap<>();
        }
        getReceivers().put(messageEvent, userIds);
    }

    /**
     * Returns null when the map exists but has no entry for this event. A new empty set is
     * returned only when the map itself is null, and that set is not stored, so adding ids to it
     * changes nothing.
     */
    public Set<Long> getMessageReceiver(MessageEvent messageEvent) {
        if (receivers != null) {
            return getReceivers().get(messageEvent);
        }
        return new HashSet<>();
    }

    /**
     * Does nothing when the map is null or holds no entry for the event.
     */
    public void removeMessageReceiver(MessageEvent messageEvent) {
        if (receivers != null) {
            getReceivers().remove(messageEvent);
        }
    }

    public void addReceiver(long userId) {
    }


    public boolean isSmsRemind() {
        return isSmsRemind;
    }

    public void setSmsRemind(boolean smsRemind) {
        isSmsRemind = smsRemind;
    }

    public boolean isEmailRemind() {
        return isEmailRemind;
    }

    public void setEmailRemind(boolean emailRemind) {
        isEmailRemind = emailRemind;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public RequestFlowStatusEnum getFlowStatusEnum() {
        return flowStatusEnum;
    }

    public void setFlowStatusEnum(RequestFlowStatusEnum flowStatusEnum) {
        this.flowStatusEnum = flowStatusEnum;
    }


    /**
     * Holds the time at which the message was built, not the time this getter is called; a clone
     * keeps the original's value.
     */
    public LocalDateTime getCurrentDateTime() {
        return currentDateTime;
    }

    public void setCurrentDateTime(LocalDateTime currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }


    public boolean isImRemind() {
        return isImRemind;
    }

    public void setImRemind(boolean imRemind) {
        isImRemind = imRemind;
    }

    public WeaUser getSender() {
        return sender;
    }

    public void setSender(WeaUser sender) {
        this.sender = sender;
    }

    public MsgOptTypeEnum getFlowType() {
        return flowType;
    }

    public void setFlowType(MsgOptTypeEnum flowType) {
        this.flowType = flowType;
    }

    public Set<Long> getCcReceiver() {
        return ccReceiver;
    }

    public void setCcReceiver(Set<Long> ccReceiver) {
        this.ccReceiver = ccReceiver;
    }


    /**
     * Returns the live map, not a copy, so changes made through it show up in the message
     * directly.
     */
    public Map<MessageEvent, Set<Long>> getReceivers() {
        return receivers;
    }

    private void setReceivers(Map<MessageEvent, Set<Long>> receivers) {
        this.receivers = receivers;
    }


    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public boolean isOpenCCNoRemind() {
        return isOpenCCNoRemind;
    }

    public void setOpenCCNoRemind(boolean openCCNoRemind) {
        isOpenCCNoRemind = openCCNoRemind;
    }

    public List<AtUserEntity> getAtUserEntityList() {
        return atUserEntityList;
    }

    public void setAtUserEntityList(List<AtUserEntity> atUserEntityList) {
        this.atUserEntityList = atUserEntityList;
    }

    public RequestOperateTypeEnum getOperateType() {
        return operateType;
    }

    public void setOperateType(RequestOperateTypeEnum operateType) {
        this.operateType = operateType;
    }

    public List<Long> getEmailApproveUserIds() {
        return emailApproveUserIds;
    }

    public void setEmailApproveUserIds(List<Long> emailApproveUserIds) {
        this.emailApproveUserIds = emailApproveUserIds;
    }

    public long getOperateLogId() {
        return operateLogId;
    }

    public void setOperateLogId(long operateLogId) {
        this.operateLogId = operateLogId;
    }

    /**
     * Creates an empty HashSet on first call and then returns that same instance, so ids added by
     * one caller are seen by the next.
     */
    public Set<Long> getOperateLogIdSet() {
        if (operateLogIdSet == null) {
            operateLogIdSet = new HashSet<>();
        }
        return operateLogIdSet;
    }

    public Map<String, Object> getMessageSetMap() {
        return messageSetMap;
    }

    public void setMessageSetMap(Map<String, Object> messageSetMap) {
        this.messageSetMap = messageSetMap;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getSysRemindContent() {
        return sysRemindContent;
    }

    public void setSysRemindContent(String sysRemindContent) {
        this.sysRemindContent = sysRemindContent;
    }

    /**
     * A boxed Long that stays null until set; unboxing it into a long before it is set throws a
     * NullPointerException.
     */
    public Long getActiveWorkflowId() {
        return activeWorkflowId;
    }

    public void setActiveWorkflowId(Long activeWorkflowId) {
        this.activeWorkflowId = activeWorkflowId;
    }

    public Set<Long> getAllWorkflowId() {
        return allWorkflowId;
    }

    public void setAllWorkflowId(Set<Long> allWorkflowId) {
        this.allWorkflowId = allWorkflowId;
    }

    public boolean isPushMsgIsAddRequestName() {
        return pushMsgIsAddRequestName;
    }

    public void setPushMsgIsAddRequestName(boolean pushMsgIsAddRequestName) {
        this.pushMsgIsAddRequestName = pushMsgIsAddRequestName;
    }

    public boolean isUrgeSysContentTemplate() {
        return urgeSysContentTemplate;
    }

    public void setUrgeSysContentTemplate(boolean urgeSysContentTemplate) {
        this.urgeSysContentTemplate = urgeSysContentTemplate;
    }

    public Map<SystemContext, WfFieldValueEntity> getSystemContextValue() {
        return systemContextValue;
    }

    public void setSystemContextValue(Map<SystemContext, WfFieldValueEntity> systemContextValue) {
        this.systemContextValue = systemContextValue;
    }

    public WfpRemindContentRpcDto getRemindConfig() {
        return remindConfig;
    }

    public void setRemindConfig(WfpRemindContentRpcDto remindConfig) {
        this.remindConfig = remindConfig;
    }

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public List<RequestOperateModifyDataEntity> getOperateModifyData() {
        return operateModifyData;
    }

    public void setOperateModifyData(List<RequestOperateModifyDataEntity> operateModifyData) {
        this.operateModifyData = operateModifyData;
    }

    public Map<Long, WfpNodeBaseEntity> getNodeBaseMap() {
        return nodeBaseMap;
    }

    public void setNodeBaseMap(Map<Long, WfpNodeBaseEntity> nodeBaseMap) {
        this.nodeBaseMap = nodeBaseMap;
    }

    public Map<Long, ExternalFormQueryResult> getNodeUrlMap() {
        return nodeUrlMap;
    }

    public void setNodeUrlMap(Map<Long, ExternalFormQueryResult> nodeUrlMap) {
        this.nodeUrlMap = nodeUrlMap;
    }

    /**
     * Returns a Boolean that is null until set, so callers should test it for null before
     * unboxing, or treat null as its own case.
     */
    public Boolean getExternalForm() {
        return isExternalForm;
    }

    public void setExternalForm(Boolean externalForm) {
        isExternalForm = externalForm;
    }

    /**
     * Creates and keeps an empty map on first read, so callers can put titles straight into the
     * returned map. The key is an Integer for the language.
     */
    public Map<Integer, String> getLanguageRequestName() {
        if (languageRequestName == null) {
            languageRequestName = new HashMap<>();
        }
        return languageRequestName;
    }

    public void setLanguageRequestName(Map<Integer, String> languageRequestName) {
        this.languageRequestName = languageRequestName;
    }
}
