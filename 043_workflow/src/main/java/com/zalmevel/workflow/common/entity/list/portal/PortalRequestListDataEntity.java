/*
 * Extends RequestListDataVoEntity with its own fields for one portal list row, mostly display
 * strings plus a few flags and one timestamp. Most accessors are marked @Override and read or
 * write only the fields declared here, without calling super. The accessors for finished, watched,
 * submitDateTime, createrAvatarUrl and stayTime are declared without @Override. curUserOverTime is
 * the only field with a Jackson @JsonFormat pattern.
 */
package com.zalmevel.workflow.common.entity.list.portal;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>门户流程待办已办等列表数据实体</p>
 *
 */
public class PortalRequestListDataEntity extends RequestListDataVoEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 4613982755328815500L;
    //流程名称
    private String workflowname;
    //当前节点
    private String currentnode;
    //所有未操作者信息
    private String unOperators;
    //子流程状态
    private String subReqStatus;
    //阅读标记
    private int readMark;
    //创建人信息
    private String creatername;
    //流程紧急程度(展示)
    private String requestlevelShow;
    //是否是抄送
    private boolean isCopy;
    //是否是代理
    private boolean isAgent;
    //当前节点的超时时间信息
    private String userOverTime;
    //当前操作者超时时间
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime curUserOverTime;
    //是否办结
    private boolean finished;
    //是否超时
    private boolean overdue;
    //创建时间(展示)
    private String createdatetimeShow;
    //提交时间
    private String submitDateTime;
    //流程流转状态(展示)
    private String flowstatusShow;
    //删除状态(展示)
    private String deleteTypeShow;
    //当前是否监控
    private boolean watched;
    //创建人头像地址
    private String createrAvatarUrl;
    //停留时长
    private String stayTime;

    @Override
    public String getWorkflowname() {
        return workflowname;
    }

    @Override
    public void setWorkflowname(String workflowname) {
        this.workflowname = workflowname;
    }

    @Override
    public String getCurrentnode() {
        return currentnode;
    }

    @Override
    public void setCurrentnode(String currentnode) {
        this.currentnode = currentnode;
    }

    @Override
    public String getUnOperators() {
        return unOperators;
    }

    @Override
    public void setUnOperators(String unOperators) {
        this.unOperators = unOperators;
    }

    @Override
    public String getSubReqStatus() {
        return subReqStatus;
    }

    @Override
    public void setSubReqStatus(String subReqStatus) {
        this.subReqStatus = subReqStatus;
    }

    /**
     * A primitive int, so an unset mark reads as 0 and never as null.
     */
    @Override
    public int getReadMark() {
        return readMark;
    }

    @Override
    public void setReadMark(int readMark) {
        this.readMark = readMark;
    }

    @Override
    public String getCreatername() {
        return creatername;
    }

    @Override
    public void setCreatername(String creatername) {
        this.creatername = creatername;
    }

    @Override
    public String getRequestlevelShow() {
        return requestlevelShow;
    }

    @Override
    public void setRequestlevelShow(String requestlevelShow) {
        this.requestlevelShow = requestlevelShow;
    }

    /**
     * The field is named isCopy, but the accessors are isCopy and setCopy, so under JavaBeans
     * naming the property is copy, not isCopy.
     */
    @Override
    public boolean isCopy() {
        return isCopy;
    }

    /**
     * Assigns without this., which works because the parameter name copy does not shadow the field
     * isCopy.
     */
    @Override
    public void setCopy(boolean copy) {
        isCopy = copy;
    }

    /**
     * As with isCopy, JavaBeans naming makes this property agent, and setAgent assigns the field
     * directly.
     */
    @Override
    public boolean isAgent() {
        return isAgent;
    }

    @Override
    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    /**
     * Plain text kept apart from curUserOverTime; setting one does not update the other.
     */
    @Override
    public String getUserOverTime() {
        return userOverTime;
    }

    @Override
    public void setUserOverTime(String userOverTime) {
        this.userOverTime = userOverTime;
    }

    @Override
    public LocalDateTime getCurUserOverTime() {
        return curUserOverTime;
    }

    @Override
    public void setCurUserOverTime(LocalDateTime curUserOverTime) {
        this.curUserOverTime = curUserOverTime;
    }

    /**
     * Independent of overdue and flowstatusShow; no setter here derives one from another.
     */
    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public boolean isOverdue() {
        return overdue;
    }

    @Override
    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    /**
     * Stored as ready-made text; no formatting is done here, and the same holds for
     * submitDateTime.
     */
    @Override
    public String getCreatedatetimeShow() {
        return createdatetimeShow;
    }

    @Override
    public void setCreatedatetimeShow(String createdatetimeShow) {
        this.createdatetimeShow = createdatetimeShow;
    }

    @Override
    public String getFlowstatusShow() {
        return flowstatusShow;
    }

    @Override
    public void setFlowstatusShow(String flowstatusShow) {
        this.flowstatusShow = flowstatusShow;
    }

    @Override
    public String getDeleteTypeShow() {
        return deleteTypeShow;
    }

    @Override
    public void setDeleteTypeShow(String deleteTypeShow) {
        this.deleteTypeShow = deleteTypeShow;
    }

    /**
     * Defaults to false when never set, like finished and overdue.
     */
    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public String getSubmitDateTime() {
        return submitDateTime;
    }

    public void setSubmitDateTime(String submitDateTime) {
        this.submitDateTime = submitDateTime;
    }

    public String getCreaterAvatarUrl() {
        return createrAvatarUrl;
    }

    public void setCreaterAvatarUrl(String createrAvatarUrl) {
        this.createrAvatarUrl = createrAvatarUrl;
    }

    /**
     * Kept as preformatted text; this class does not compute it from any timestamp.
     */
    public String getStayTime() {
        return stayTime;
    }

    public void setStayTime(String stayTime) {
        this.stayTime = stayTime;
    }
}
