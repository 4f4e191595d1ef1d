/*
 * Serializable, flat record of one item for a user. It holds ids for the item, request, workflow,
 * system and several users, along with text codes, a node name, four 0/1 status codes, date-times,
 * tenant and delete markers, three primitive integers and two URLs. Every accessor is a plain
 * getter or setter with no validation or derivation, so related fields stay consistent only if
 * callers set them together. toString prints all thirty fields for logging.
 */
package com.zalmevel.workflow.common.entity.ofs;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Most fields are boxed and read as null until set, but module, beAgentUserId and needWfBack are
 * primitives that read as 0 instead.
 */
public class RequestIutDataEntity implements Serializable {
    private static final long serialVersionUID = 766040289961928597L;
    private Long id;
    private Long requestId;
    private Long workflowId;
    /**
     * The numeric sysId and the string sysCode are separate fields; setting one never updates the
     * other.
     */
    private Long sysId;
    /**
     * sourceUserid is independent of userid, creater and creator, and each has its own setter.
     */
    private Long sourceUserid;

    private String sysCode;
    private String workflowCode;
    private String requestCode;

    private Long userid;
    /**
     * creater and the later creator field are two distinct properties with separate accessors, so
     * writing one leaves the other unchanged.
     */
    private Long creater;
    private String nodeName;
    /**
     * 1。未读 0.已读
     */
    private Integer viewtype;
    /**
     * 1。需要提交 0.直接转发
     */
    private Integer isremark;
    /**
     * 1。已经提交过意见 0.没有提交过意见
     */
    private Integer preisremark;
    /**
     * 0.没被打回 1。被打回
     */
    private Integer isbereject;
    /**
     * 分发时间
     */
    private LocalDateTime receivedatetime;
    /**
     * 操作时间
     */
    private LocalDateTime operatedatetime;

    /**
     * receivets is a number kept beside receivedatetime, and nothing here derives one from the
     * other, so a caller changing one must update the other itself.
     */
    private Long receivets;
    /**
     * Neither createTime nor updateTime is filled automatically; both stay null unless a caller
     * sets them.
     */
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private Long creator;
    /**
     * The meaning of deleteType's codes is not defined in this class; it stores whatever Integer
     * it is given, including null.
     */
    private Integer deleteType;
    private String tenantKey;
    private String cid;
    private Long userMasterId;

    /**
     * Because module is an int, an unset value and an explicit 0 cannot be told apart.
     */
    private int module;

    /**
     * beAgentUserId is a primitive long, so a missing value reads as 0, unlike the nullable Long
     * ids above.
     */
    private long beAgentUserId;

    /**
     * As with module, needWfBack reads as 0 when never set.
     */
    private int needWfBack;

    /**
     * 创建查看时间
     */
    private LocalDateTime viewDateTime;

    /**
     * pcUrl and appUrl are stored as independent strings, and neither is checked for format.
     */
    private String pcUrl;

    private String appUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Long getSysId() {
        return sysId;
    }

    public void setSysId(Long sysId) {
        this.sysId = sysId;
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

    /**
     * Returns the boxed code. Assigning it to an int or comparing it with == against an int
     * unboxes it, which throws NullPointerException while it is still unset; isremark, preisremark
     * and isbereject behave the same way.
     */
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

    public Integer getPreisremark() {
        return preisremark;
    }

    public void setPreisremark(Integer preisremark) {
        this.preisremark = preisremark;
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

    public Long getSourceUserid() {
        return sourceUserid;
    }

    public void setSourceUserid(Long sourceUserid) {
        this.sourceUserid = sourceUserid;
    }

    public Long getReceivets() {
        return receivets;
    }

    public void setReceivets(Long receivets) {
        this.receivets = receivets;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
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

    @Override
    public String toString() {
        // For an instance with only id=5 set, the output begins with RequestIutDataEntity{id=5,
        // requestId=null. The primitives appear as module=0, beAgentUserId=0 and needWfBack=0, and
        // unset strings appear as 'null' inside quotes.
        return "RequestIutDataEntity{" +
                "id=" + id +
                ", requestId=" + requestId +
                ", workflowId=" + workflowId +
                ", sysId=" + sysId +
                ", sysCode='" + sysCode + '\'' +
                ", workflowCode='" + workflowCode + '\'' +
                ", requestCode='" + requestCode + '\'' +
                ", userid=" + userid +
                ", creater=" + creater +
                ", nodeName='" + nodeName + '\'' +
                ", viewtype=" + viewtype +
                ", isremark=" + isremark +
                ", preisremark=" + preisremark +
                ", isbereject=" + isbereject +
                ", receivedatetime=" + receivedatetime +
                ", operatedatetime=" + operatedatetime +
                ", receivets=" + receivets +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", cid='" + cid + '\'' +
                ", userMasterId=" + userMasterId +
                ", module=" + module +
                ", beAgentUserId=" + beAgentUserId +
                ", needWfBack=" + needWfBack +
                ", viewDateTime=" + viewDateTime +
                ", pcUrl='" + pcUrl + '\'' +
                ", appUrl='" + appUrl + '\'' +
                '}';
    }
}
