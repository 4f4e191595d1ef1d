/*
 * Carries the parameters of one update to a request's list rows: the request id and tenant, the id
 * lists of the rows or users it touches, and flags saying which columns to refresh. Two
 * constructors cover the common shapes. The first also fills tenantKey, and the second fills the
 * operate, remark, view, node-over and supervision choices. Both stamp currentTime with
 * LocalDateTime.now(). The other flags, userMasterIdList and the request-name strings are filled
 * only through setters. The class is Serializable and carries a Jackson date pattern, so instances
 * can move as Java-serialized or JSON payloads.
 */
package com.zalmevel.workflow.common.entity.list.builddata;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class RequestListUpdateOperateInfoEntity implements Serializable {

    /**
     * Fixed serial id, so Java-serialized instances stay readable while the class stays
     * compatible; change it only when old payloads should be rejected.
     */
    private static final long serialVersionUID = 7522439480807014900L;
    private long requestid;
    private String tenantKey;
    /**
     * The list fields hold the caller's list reference as given. Neither the constructors nor the
     * setters copy it, so later changes to the caller's list show through here.
     */
    private List<Long> cidList;
    private List<Long> useridList;

    private List<Long> userMasterIdList;
    private boolean updateOperatedatetime;
    private boolean updateIsremark;
    private boolean updateViewdatetime;

    private boolean updateFirstViewdatetime;
    /**
     * Unlike the boolean update* fields, this one holds the new value itself. The pattern makes
     * Jackson write and read it as text with whole seconds and no zone, so fractional seconds are
     * dropped on output. currentTime has no pattern and follows the mapper's own format.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateNodeoverdatetime;
    private boolean updateProcessed;

    private boolean updatePlanFinishDateTime;
    private boolean updateSupervisionStatus;
    private boolean updateTodo;
    /**
     * Set from LocalDateTime.now() in both constructors, in the JVM default zone. It therefore
     * records when this object was built, not when the update is applied. The no-arg constructor
     * leaves it null.
     */
    private LocalDateTime currentTime;
    private long currentUserid;
    private String updateRequestNameHtml;
    private String updateRequestNameTitle;
    /**
     * Leaves every reference null, every flag false and every id 0, so deserializers or callers
     * can build an empty instance and fill it through setters.
     */
    public RequestListUpdateOperateInfoEntity() {
    }

    /**
     * Every column flag except updateTodo stays false, so this shape asks only for the to-do
     * change unless setters add more.
     */
    public RequestListUpdateOperateInfoEntity(long requestid, List<Long> cidList, List<Long> useridList, long currentUserid, String tenantKey, boolean updateTodo){
        this.requestid = requestid;
        this.cidList = cidList;
        this.useridList = useridList;
        this.currentUserid = currentUserid;
        this.updateTodo = updateTodo;
        this.currentTime = LocalDateTime.now();
        this.tenantKey=tenantKey;
    }

    /**
     * This constructor does not set tenantKey, which stays null unless setTenantKey is called
     * afterwards.
     */
    public RequestListUpdateOperateInfoEntity(long requestid, List<Long> cidList, List<Long> useridList,
        boolean updateOperatedatetime, boolean updateIsremark, boolean updateViewdatetime,
        LocalDateTime updateNodeoverdatetime, boolean updateSupervisionStatus, boolean updateTodo, long currentUserid) {

        this.requestid = requestid;
        this.cidList = cidList;
        this.useridList = useridList;
        this.updateOperatedatetime = updateOperatedatetime;
        this.updateIsremark = updateIsremark;
        this.updateViewdatetime = updateViewdatetime;
        this.updateNodeoverdatetime = updateNodeoverdatetime;
        this.updateSupervisionStatus = updateSupervisionStatus;
        this.updateTodo = updateTodo;
        this.currentUserid = currentUserid;
        this.currentTime = LocalDateTime.now();
    }

    public long getRequestid() {
        return requestid;
    }

    public void setRequestid(long requestid) {
        this.requestid = requestid;
    }

    public List<Long> getCidList() {
        return cidList;
    }

    public void setCidList(List<Long> cidList) {
        this.cidList = cidList;
    }

    public List<Long> getUseridList() {
        return useridList;
    }

    public void setUseridList(List<Long> useridList) {
        this.useridList = useridList;
    }

    public boolean isUpdateOperatedatetime() {
        return updateOperatedatetime;
    }

    public void setUpdateOperatedatetime(boolean updateOperatedatetime) {
        this.updateOperatedatetime = updateOperatedatetime;
    }

    public boolean isUpdateIsremark() {
        return updateIsremark;
    }

    public void setUpdateIsremark(boolean updateIsremark) {
        this.updateIsremark = updateIsremark;
    }

    public boolean isUpdateViewdatetime() {
        return updateViewdatetime;
    }

    public void setUpdateViewdatetime(boolean updateViewdatetime) {
        this.updateViewdatetime = updateViewdatetime;
    }

    public LocalDateTime getUpdateNodeoverdatetime() {
        return updateNodeoverdatetime;
    }

    public void setUpdateNodeoverdatetime(LocalDateTime updateNodeoverdatetime) {
        this.updateNodeoverdatetime = updateNodeoverdatetime;
    }

    public boolean isUpdateSupervisionStatus() {
        return updateSupervisionStatus;
    }

    public void setUpdateSupervisionStatus(boolean updateSupervisionStatus) {
        this.updateSupervisionStatus = updateSupervisionStatus;
    }

    public boolean isUpdateTodo() {
        return updateTodo;
    }

    public void setUpdateTodo(boolean updateTodo) {
        this.updateTodo = updateTodo;
    }

    public String getUpdateRequestNameHtml() {
        return updateRequestNameHtml;
    }

    public void setUpdateRequestNameHtml(String updateRequestNameHtml) {
        this.updateRequestNameHtml = updateRequestNameHtml;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getUpdateRequestNameTitle() {
        return updateRequestNameTitle;
    }

    public void setUpdateRequestNameTitle(String updateRequestNameTitle) {
        this.updateRequestNameTitle = updateRequestNameTitle;
    }

    public boolean isUpdateFirstViewdatetime() {
        return updateFirstViewdatetime;
    }

    public void setUpdateFirstViewdatetime(boolean updateFirstViewdatetime) {
        this.updateFirstViewdatetime = updateFirstViewdatetime;
    }

    public List<Long> getUserMasterIdList() {
        return userMasterIdList;
    }

    public void setUserMasterIdList(List<Long> userMasterIdList) {
        this.userMasterIdList = userMasterIdList;
    }

    public boolean isUpdateProcessed() {
        return updateProcessed;
    }

    public void setUpdateProcessed(boolean updateProcessed) {
        this.updateProcessed = updateProcessed;
    }

    public boolean isUpdatePlanFinishDateTime() {
        return updatePlanFinishDateTime;
    }

    public void setUpdatePlanFinishDateTime(boolean updatePlanFinishDateTime) {
        this.updatePlanFinishDateTime = updatePlanFinishDateTime;
    }

    @Override
    public String toString() {
        // Prints every field, including currentTime and currentUserid. String fields are quoted,
        // and null lists or strings appear as null.
        return "RequestListUpdateOperateInfoEntity{" +
            "requestid=" + requestid +
            ", tenantKey='" + tenantKey + '\'' +
            ", cidList=" + cidList +
            ", useridList=" + useridList +
            ", userMasterIdList=" + userMasterIdList +
            ", updateOperatedatetime=" + updateOperatedatetime +
            ", updateIsremark=" + updateIsremark +
            ", updateViewdatetime=" + updateViewdatetime +
            ", updateFirstViewdatetime=" + updateFirstViewdatetime +
            ", updateNodeoverdatetime=" + updateNodeoverdatetime +
            ", updateSupervisionStatus=" + updateSupervisionStatus +
            ", updateTodo=" + updateTodo +
            ", currentTime=" + currentTime +
            ", currentUserid=" + currentUserid +
            ", updateRequestNameHtml='" + updateRequestNameHtml + '\'' +
            ", updateRequestNameTitle='" + updateRequestNameTitle + '\'' +
            '}';
    }
}
