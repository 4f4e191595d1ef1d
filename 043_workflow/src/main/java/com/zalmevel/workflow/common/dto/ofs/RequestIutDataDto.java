/*
 * Holds one entry in a to-do message's list of node operators: the request and template codes, the
 * user ids involved, the node name, view, remark and reject values, the receive, operate and view
 * times, and the PC and app jump URLs. It is a plain serializable bean of paired getters and
 * setters plus a toString, and no method here checks or derives any value. It repeats sysCode,
 * workflowCode, requestCode, tenantKey and module, which the sibling DTOs in the same message also
 * carry, and nothing keeps those copies equal.
 */
package com.zalmevel.workflow.common.dto.ofs;

import java.io.Serializable;
import java.time.LocalDateTime;

public class RequestIutDataDto implements Serializable {


    /**
     * Kept fixed so Java serialization can still read streams written before; added fields simply
     * read back as their defaults, but changing a field's type breaks reading older data.
     */
    private static final long serialVersionUID = -4220237666786458992L;

    /**
     * 子系统编码
     */
    private String sysCode;

    /**
     * 流程模板id
     */
    private String workflowCode;

    /**
     * 流程请求id
     */
    private String requestCode;

    /**
     * 当前用户id
     */
    private Long userid;

    /**
     * 当前用户主数据id
     */
    private Long userMasterId;

    /**
     * 请求创建人
     */
    private Long creater;

    /**
     * Boxed like userid, so it stays null until set; nothing in this class ties it to userid,
     * creater or beAgentUserId.
     */
    private Long sourceUserid;

    /**
     * 当前用户节点名称
     */
    private String nodeName;

    /**
     * 查看类型
     */
    private Integer viewtype;

    /**
     * A nullable Integer whose values are not checked anywhere here, so any integer or null can be
     * stored.
     */
    private Integer isremark;

    /**
     * 退回
     */
    private Integer isbereject;

    /**
     * 待办收到时间
     */
    private LocalDateTime receivedatetime;

    /**
     * 操作时间
     */
    private LocalDateTime operatedatetime;

    // 租户key
    private String tenantKey;

    /**
     * 收到时间戳
     */
    private Long receivets;

    /**
     * Printed inside single quotes by toString, so a null value shows as cid='null' and looks the
     * same as the text null.
     */
    private String cid;

    /**
     * 删除类型
     */
    private int deleteType;

    /**
     * 所属模块
     */
    private int module;

    /**
     * 被代理人id
     */
    private long beAgentUserId;

    /**
     * A primitive int like deleteType and module, so an unset value reads as 0 and cannot be told
     * apart from an explicit 0, unlike the boxed Integer fields above, which stay null.
     */
    private int needWfBack;

    /**
     * 查看时间
     */
    private LocalDateTime viewDateTime;

    /**
     * pc端跳转的url
     */
    private String pcUrl;

    /**
     * app端跳转的url
     */
    private String appUrl;


    public Long getSourceUserid() {
        return sourceUserid;
    }

    public void setSourceUserid(Long sourceUserid) {
        this.sourceUserid = sourceUserid;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public String getWorkflowCode() {
        return workflowCode;
    }

    public void setWorkflowCode(String workflowCode) {
        this.workflowCode = workflowCode;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public Long getUserid() {
        return userid;
    }

    public void setUserid(Long userid) {
        this.userid = userid;
    }

    public Long getCreater() {
        return creater;
    }

    public void setCreater(Long creater) {
        this.creater = creater;
    }


    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public Integer getViewtype() {
        return viewtype;
    }

    public void setViewtype(Integer viewtype) {
        this.viewtype = viewtype;
    }

    public Integer getIsremark() {
        return isremark;
    }

    public void setIsremark(Integer isremark) {
        this.isremark = isremark;
    }

    public Integer getIsbereject() {
        return isbereject;
    }

    public void setIsbereject(Integer isbereject) {
        this.isbereject = isbereject;
    }

    public LocalDateTime getReceivedatetime() {
        return receivedatetime;
    }

    public void setReceivedatetime(LocalDateTime receivedatetime) {
        this.receivedatetime = receivedatetime;
    }

    public LocalDateTime getOperatedatetime() {
        return operatedatetime;
    }

    public void setOperatedatetime(LocalDateTime operatedatetime) {
        this.operatedatetime = operatedatetime;
    }

    public Long getReceivets() {
        return receivets;
    }

    public void setReceivets(Long receivets) {
        this.receivets = receivets;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public Long getUserMasterId() {
        return userMasterId;
    }

    public void setUserMasterId(Long userMasterId) {
        this.userMasterId = userMasterId;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Returns a primitive long that is 0 when never set, whereas the other user ids are Long and
     * return null when unset.
     */
    public long getBeAgentUserId() {
        return beAgentUserId;
    }

    public void setBeAgentUserId(long beAgentUserId) {
        this.beAgentUserId = beAgentUserId;
    }

    public int getNeedWfBack() {
        return needWfBack;
    }

    public void setNeedWfBack(int needWfBack) {
        this.needWfBack = needWfBack;
    }

    /**
     * Null until set; nothing here orders it against receivedatetime or operatedatetime, and
     * receivets is stored apart from receivedatetime with no conversion between them.
     */
    public LocalDateTime getViewDateTime() {
        return viewDateTime;
    }

    public void setViewDateTime(LocalDateTime viewDateTime) {
        this.viewDateTime = viewDateTime;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    /**
     * Concatenates the fields in declaration order but leaves out sourceUserid; Strings are
     * wrapped in single quotes, and times print in LocalDateTime's ISO form or as null.
     */
    @Override
    public String toString() {
        return "RequestIutDataDto{" +
                "sysCode='" + sysCode + '\'' +
                ", workflowCode='" + workflowCode + '\'' +
                ", requestCode='" + requestCode + '\'' +
                ", userid=" + userid +
                ", userMasterId=" + userMasterId +
                ", creater=" + creater +
                ", nodeName='" + nodeName + '\'' +
                ", viewtype=" + viewtype +
                ", isremark=" + isremark +
                ", isbereject=" + isbereject +
                ", receivedatetime=" + receivedatetime +
                ", operatedatetime=" + operatedatetime +
                ", tenantKey='" + tenantKey + '\'' +
                ", receivets=" + receivets +
                ", cid='" + cid + '\'' +
                ", deleteType=" + deleteType +
                ", module=" + module +
                ", beAgentUserId=" + beAgentUserId +
                ", needWfBack=" + needWfBack +
                ", viewDateTime=" + viewDateTime +
                ", pcUrl='" + pcUrl + '\'' +
                ", appUrl='" + appUrl + '\'' +
                '}';
    }
}
