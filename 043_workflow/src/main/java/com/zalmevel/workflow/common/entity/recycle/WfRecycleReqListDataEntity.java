/*
 * Extends the recycle-bin row with the details of a deleted workflow request: its marks and
 * titles, status, level, timestamps, workflow and last-node ids, and the creator's organisational
 * ids and names. It adds only fields and plain accessors, so serialization comes from the fields'
 * Jackson annotations together with everything inherited. It declares no toString, so printing an
 * instance uses the inherited method, which shows only base fields. Its implicit constructor runs
 * the base no-arg constructor, so inherited fields start empty.
 */
package com.zalmevel.workflow.common.entity.recycle;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.time.LocalDateTime;

public class WfRecycleReqListDataEntity extends WfRecycleListDataBaseEntity {
    /**
     * Has its own fixed serialization id, separate from the one the parent declares.
     */
    private static final long serialVersionUID = 3633158020492566940L;

    private String requestmark;
    private String requestnamehtml;
    /**
     * Differs from requestnametitle below only by case; each field has its own getter, so JSON
     * carries two properties, requestnameTitle and requestnametitle, and setting one leaves the
     * other unchanged.
     */
    private String requestnameTitle;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime finishdatetime;
    /**
     * Primitive int, so an unset flowstatus reads and serializes as 0, while the String status
     * next to it stays null.
     */
    private int flowstatus;
    private String status;
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createdatetime;
    /**
     * Boxed Long: a non-null id is written as a string, for example 12 becomes "12", and a null id
     * is written as JSON null.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowid;
    private int requestlevel;
    private String requestnametitle;
    /**
     * These three organisational ids are primitive longs, so when unset they serialize as the
     * string "0".
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorsubcom;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatordept;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creatorjob;
    private String creatorDepName;
    private String creatorSubName;
    private String creatorLastName;
    /**
     * Has no ToStringSerializer, so unlike workflowid it is written as a JSON number.
     */
    private Long lastnodeid;
    private String workflowname;
    private String nodeName;


    public Long getLastnodeid() {
        return lastnodeid;
    }

    public void setLastnodeid(Long lastnodeid) {
        this.lastnodeid = lastnodeid;
    }

    public String getWorkflowname() {
        return workflowname;
    }

    public void setWorkflowname(String workflowname) {
        this.workflowname = workflowname;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getRequestmark() {
        return requestmark;
    }

    public void setRequestmark(String requestmark) {
        this.requestmark = requestmark;
    }

    public String getRequestnamehtml() {
        return requestnamehtml;
    }

    public void setRequestnamehtml(String requestnamehtml) {
        this.requestnamehtml = requestnamehtml;
    }

    public String getRequestnameTitle() {
        return requestnameTitle;
    }

    public void setRequestnameTitle(String requestnameTitle) {
        this.requestnameTitle = requestnameTitle;
    }

    public LocalDateTime getFinishdatetime() {
        return finishdatetime;
    }

    public void setFinishdatetime(LocalDateTime finishdatetime) {
        this.finishdatetime = finishdatetime;
    }

    public int getFlowstatus() {
        return flowstatus;
    }

    public void setFlowstatus(int flowstatus) {
        this.flowstatus = flowstatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocalDateTime getCreatedatetime() {
        return createdatetime;
    }

    public void setCreatedatetime(LocalDateTime createdatetime) {
        this.createdatetime = createdatetime;
    }

    public Long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(Long workflowid) {
        this.workflowid = workflowid;
    }

    public int getRequestlevel() {
        return requestlevel;
    }

    public void setRequestlevel(int requestlevel) {
        this.requestlevel = requestlevel;
    }

    public String getRequestnametitle() {
        return requestnametitle;
    }

    public void setRequestnametitle(String requestnametitle) {
        this.requestnametitle = requestnametitle;
    }

    public long getCreatorsubcom() {
        return creatorsubcom;
    }

    public void setCreatorsubcom(long creatorsubcom) {
        this.creatorsubcom = creatorsubcom;
    }

    public long getCreatordept() {
        return creatordept;
    }

    public void setCreatordept(long creatordept) {
        this.creatordept = creatordept;
    }

    public long getCreatorjob() {
        return creatorjob;
    }

    public void setCreatorjob(long creatorjob) {
        this.creatorjob = creatorjob;
    }

    public String getCreatorDepName() {
        return creatorDepName;
    }

    public void setCreatorDepName(String creatorDepName) {
        this.creatorDepName = creatorDepName;
    }

    public String getCreatorSubName() {
        return creatorSubName;
    }

    public void setCreatorSubName(String creatorSubName) {
        this.creatorSubName = creatorSubName;
    }

    /**
     * creatorLastName is stored separately from the inherited creatorName; setting one does not
     * change the other.
     */
    public String getCreatorLastName() {
        return creatorLastName;
    }

    public void setCreatorLastName(String creatorLastName) {
        this.creatorLastName = creatorLastName;
    }
}
