/*
 * Holds the state of one email-approval action while it runs: who acts, on which request and node,
 * which button they pressed, and what the run has decided so far. The constructor fills the
 * identity and input fields from the incoming parameter object. Processing code then attaches the
 * operation lists, the canSubmit and canFlowNextNode flags, the message and the unsubmitted count
 * through setters. markIsOperated and markRequestLogId act only on userOperate, so they must be
 * called after setUserOperate. Before that they do nothing.
 */
package com.zalmevel.workflow.core.entity.flow.mailAndSms;

import com.zalmevel.workflow.common.entity.core.flow.EmailApproveParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEmailEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * 邮件审批运行中数据载体
 */
public class EmailApproveRuningDataEntity implements Serializable {

    /**
     * Set by the constructor and replaceable through setUser. It is not derived from the parameter
     * object.
     */
    private WeaUser user;

    private long requestId;

    //当前节点的操作者id
    private long operateId;

    //用户邮箱
    private String operateEmail;

    //审批模式（用户点击的按钮，批准或者拒绝）
    private String src;
    //第一页上菜单上面提交页菜单
    private String menuType;

    //弹窗要显示的信息
    private String msg;

    //审批意见
    private String remark;

    /**
     * Not filled by the constructor, so it stays null until setOperateEntity is called.
     */
    private OperateEntity operateEntity;

    //流程的基础信息
    private RequestCommonEntity requestCommonEntity;

    //当前用户操作的流程列表（同一个）
    private List<OperateEmailEntity> userOperate;

    //当前用户需要操作的流程列表（多个用户）
    private List<OperateEmailEntity> allOperate;

    //是否可继续审批
    private boolean canSubmit;

    //是否可继续流转
    private boolean canFlowNextNode;

    //默认为0（已提交），有异常的话+1（未提交）
    private int unSubmitCount;

    /**
     * Copies six values from emailApproveParamEntity, so that argument must not be null. msg,
     * operateEntity, both lists, both flags and unSubmitCount keep their defaults (null, false and
     * 0) until set. requestCommonEntity is stored as given.
     */
    public EmailApproveRuningDataEntity(WeaUser user, EmailApproveParamEntity emailApproveParamEntity, RequestCommonEntity requestCommonEntity) {
        this.user = user;
        this.requestId = emailApproveParamEntity.getRequestId();
        this.operateId = emailApproveParamEntity.getOperateId();
        this.operateEmail = emailApproveParamEntity.getOperateEmail();
        this.src = emailApproveParamEntity.getSrc();
        this.remark = emailApproveParamEntity.getRemark();
        this.menuType = emailApproveParamEntity.getMenuType();
        this.requestCommonEntity = requestCommonEntity;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getOperateId() {
        return operateId;
    }

    public void setOperateId(long operateId) {
        this.operateId = operateId;
    }

    public String getOperateEmail() {
        return operateEmail;
    }

    public void setOperateEmail(String operateEmail) {
        this.operateEmail = operateEmail;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public OperateEntity getOperateEntity() {
        return operateEntity;
    }

    public void setOperateEntity(OperateEntity operateEntity) {
        this.operateEntity = operateEntity;
    }

    public RequestCommonEntity getRequestCommonEntity() {
        return requestCommonEntity;
    }

    public void setRequestCommonEntity(RequestCommonEntity requestCommonEntity) {
        this.requestCommonEntity = requestCommonEntity;
    }

    public List<OperateEmailEntity> getUserOperate() {
        return userOperate;
    }

    public void setUserOperate(List<OperateEmailEntity> userOperate) {
        this.userOperate = userOperate;
    }

    public List<OperateEmailEntity> getAllOperate() {
        return allOperate;
    }

    public void setAllOperate(List<OperateEmailEntity> allOperate) {
        this.allOperate = allOperate;
    }

    public boolean isCanSubmit() {
        return canSubmit;
    }

    public void setCanSubmit(boolean canSubmit) {
        this.canSubmit = canSubmit;
    }

    public boolean isCanFlowNextNode() {
        return canFlowNextNode;
    }

    public void setCanFlowNextNode(boolean canFlowNextNode) {
        this.canFlowNextNode = canFlowNextNode;
    }

    public String getMenuType() {
        return menuType;
    }

    public void setMenuType(String menuType) {
        this.menuType = menuType;
    }

    /**
     * 设置是否可操作
     * @param isOperate
     */
    public void markIsOperated(int isOperate){
        // A null or empty userOperate makes the call a no-op. Calling it before setUserOperate
        // therefore changes nothing and throws nothing.
        if(CollectionUtils.isEmpty(userOperate)){
            return;
        }
        // Every entry gets the same value. The entries in allOperate are not touched, even if the
        // same objects are also in that list.
        for (OperateEmailEntity operateEmailEntity:userOperate){
            operateEmailEntity.setIsOperated(isOperate);
        }
    }

    /**
     * 设置requestLogId，目前邮件只有一个操作记录
     * @param requestLogId
     */
    public void markRequestLogId(long requestLogId){
        // Same guard as markIsOperated. With no userOperate list, no record gets the log id.
        if(CollectionUtils.isEmpty(userOperate)){
            return;
        }
        // Stamps the single given id on every entry, so all of this user's records point to one
        // log row.
        for (OperateEmailEntity operateEmailEntity:userOperate){
            operateEmailEntity.setRequestLogId(requestLogId);
        }
    }

    /**
     * Nothing in this class increments the count. Callers read it, add to it and write it back
     * through setUnSubmitCount.
     */
    public int getUnSubmitCount() {
        return unSubmitCount;
    }

    public void setUnSubmitCount(int unSubmitCount) {
        this.unSubmitCount = unSubmitCount;
    }
}
