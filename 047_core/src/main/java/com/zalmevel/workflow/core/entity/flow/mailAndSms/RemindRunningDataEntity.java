/*
 * Collects everything one reminder run builds up: the acting user, the SMS and email flags, the
 * shared reminder configuration, per-node lookups, the messages resolved for sending, log entries,
 * user-facing notes and attachment data. Most collections are created lazily by their getters, so
 * callers can add to them straight away without a null check. nodeApproveSetMap, emailSendVoMap,
 * mailApproveNodeIds, attachmentIds, remindConfigEntity and mailAndSmsMsgParam have no such
 * fallback. They return null until their setter runs. The constructor sets only the user, and
 * everything else starts empty, false or 0.
 */
package com.zalmevel.workflow.core.entity.flow.mailAndSms;

import com.zalmevel.mail.send.entity.EmailSendVo;
import com.zalmevel.mc.api.entity.MessageChannelEnum;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgInfoEntity;
import com.zalmevel.workflow.common.entity.message.MailAndSmsMsgParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.emailapprove.WfpEmailApproveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 催办运行中数据载体
 */
public class RemindRunningDataEntity implements Serializable {

    private WeaUser user;

    /**
     * Defaults to false. It becomes true only through setApplySetSmsRemind.
     */
    private boolean applySetSmsRemind;

    private boolean applySetEmailRemind;

    //通用配置（手工或自动催办公用的配置、短信模版、签名、邮件相关配置）
    private WfpRemindConfigEntity remindConfigEntity;
    //数据msgParam
    private MailAndSmsMsgParamEntity mailAndSmsMsgParam;
    //日志
    private List<CmdExecuteLogEntity> cmdExecuteLogs;
    //提示信息
    private List<String> serviceMsg;

    //节点id对应的节点基础信息
    private Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap;

    //最终解析的短信发送数据
    private List<MailAndSmsMsgInfoEntity> mailAndSmsMsgInfo;
    //对应节点配置的提醒方式
    private Map<Long, Set<MessageChannelEnum>> nodeRemindWayMap;
    //对应节点配置的提醒人
    private Map<String,Set<Long>> nodeReminderMap;
    //节点对应的消息配置
    private Map<Long, WfpRemindNodeSetEntity> nodeRemindSetMap;

    /**
     * No lazy creation, so callers must null-check this map or set it first.
     */
    private Map<Long, WfpEmailApproveEntity> nodeApproveSetMap;
    //机器人自动发送邮件的数据
    private Map<Long, List<OperateEmailEntity>> robotEmailApproveInfoMap;
    // 存放附件
    private Map<String, EmailSendVo> emailSendVoMap;
    // 涉及到要发送邮件的审批节点id
    private List<Long> mailApproveNodeIds;

    // 流程pdf id
    private long pdfId;

    // 存放附件id
    private List<Long> attachmentIds;

    /**
     * Returns 0 until setPdfId is called.
     */
    public long getPdfId() {
        return pdfId;
    }

    public void setPdfId(long pdfId) {
        this.pdfId = pdfId;
    }

    public boolean isApplySetSmsRemind() {
        return applySetSmsRemind;
    }

    public void setApplySetSmsRemind(boolean applySetSmsRemind) {
        this.applySetSmsRemind = applySetSmsRemind;
    }

    public boolean isApplySetEmailRemind() {
        return applySetEmailRemind;
    }

    public void setApplySetEmailRemind(boolean applySetEmailRemind) {
        this.applySetEmailRemind = applySetEmailRemind;
    }

    /**
     * May be null, because no empty list is created on read.
     */
    public List<Long> getAttachmentIds() {
        return attachmentIds;
    }

    public void setAttachmentIds(List<Long> attachmentIds) {
        this.attachmentIds = attachmentIds;
    }

    /**
     * Only user is set here. Every other field waits for its setter or for its first lazy getter
     * call.
     */
    public RemindRunningDataEntity(WeaUser user) {
        this.user = user;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public WfpRemindConfigEntity getRemindConfigEntity() {
        return remindConfigEntity;
    }

    public void setRemindConfigEntity(WfpRemindConfigEntity remindConfigEntity) {
        this.remindConfigEntity = remindConfigEntity;
    }

    public MailAndSmsMsgParamEntity getMailAndSmsMsgParam() {
        return mailAndSmsMsgParam;
    }

    public void setMailAndSmsMsgParam(MailAndSmsMsgParamEntity mailAndSmsMsgParam) {
        this.mailAndSmsMsgParam = mailAndSmsMsgParam;
    }

    /**
     * Goes through getServiceMsg, so the first addMsg creates the list. It never hits a null list.
     */
    public void addMsg(String msg) {
        getServiceMsg().add(msg);
    }

    /**
     * Created once on first access and then reused. Later calls return the same mutable list, so
     * additions persist on this object.
     */
    public List<String> getServiceMsg() {
        if (serviceMsg == null) {
            serviceMsg = new ArrayList<>();
        }
        return serviceMsg;
    }

    public List<CmdExecuteLogEntity> getCmdExecuteLogs() {
        if (cmdExecuteLogs == null) {
            cmdExecuteLogs = new ArrayList<>();
        }
        return cmdExecuteLogs;
    }

    /**
     * No setter exists for cmdExecuteLogs, so callers fill the logs through this getter's returned
     * list.
     */
    public List<MailAndSmsMsgInfoEntity> getMailAndSmsMsgInfo() {
        if(mailAndSmsMsgInfo==null){
            mailAndSmsMsgInfo = new ArrayList<>();
        }
        return mailAndSmsMsgInfo;
    }

    public Map<Long, WfpRemindNodeSetEntity> getNodeRemindSetMap() {
        if(nodeRemindSetMap==null){
            nodeRemindSetMap = new HashMap<>();
        }
        return nodeRemindSetMap;
    }

    public Map<Long, Set<MessageChannelEnum>> getNodeRemindWayMap() {
        if(nodeRemindWayMap==null){
            nodeRemindWayMap = new HashMap<>();
        }
        return nodeRemindWayMap;
    }

    /**
     * Unlike the other node maps, this one is keyed by String, not by a Long node id. Each value
     * is a set of ids, so adding the same id twice has no effect.
     */
    public Map<String, Set<Long>> getNodeReminderMap() {
        if(nodeReminderMap==null){
            nodeReminderMap = new HashMap<>();
        }
        return nodeReminderMap;
    }

    public Map<Long, WfpNodeBaseEntity> getNodeBaseEntityMap() {
        if(nodeBaseEntityMap==null){
            nodeBaseEntityMap = new HashMap<>();
        }
        return nodeBaseEntityMap;
    }

    /**
     * Passing null is allowed. The next getMailAndSmsMsgInfo call then replaces it with a fresh
     * empty list.
     */
    public void setMailAndSmsMsgInfo(List<MailAndSmsMsgInfoEntity> mailAndSmsMsgInfo) {
        this.mailAndSmsMsgInfo = mailAndSmsMsgInfo;
    }

    public Map<Long, WfpEmailApproveEntity> getNodeApproveSetMap() {
        return nodeApproveSetMap;
    }

    public void setNodeApproveSetMap(Map<Long, WfpEmailApproveEntity> nodeApproveSetMap) {
        this.nodeApproveSetMap = nodeApproveSetMap;
    }

    /**
     * Lazily created like the other node maps. Each node's list must still be created by the
     * caller before it can be appended to.
     */
    public Map<Long, List<OperateEmailEntity>> getRobotEmailApproveInfoMap() {
        if(robotEmailApproveInfoMap== null){
            robotEmailApproveInfoMap = new HashMap<>();
        }
        return robotEmailApproveInfoMap;
    }

    /**
     * Keyed by String. Returns null until setEmailSendVoMap is called.
     */
    public Map<String, EmailSendVo> getEmailSendVoMap() {
        return emailSendVoMap;
    }

    public void setEmailSendVoMap(Map<String, EmailSendVo> emailSendVoMap) {
        this.emailSendVoMap = emailSendVoMap;
    }

    /**
     * Returns whatever list was set, or null. Order and duplicates are as the caller supplied
     * them.
     */
    public List<Long> getMailApproveNodeIds() {
        return mailApproveNodeIds;
    }

    public void setMailApproveNodeIds(List<Long> mailApproveNodeIds) {
        this.mailApproveNodeIds = mailApproveNodeIds;
    }

}
