/*
 * Carries the switches that decide which kinds of request-list data a SQL segment should cover:
 * returned, forwarded, copied, circulated and consulted items, finished items, read and unread
 * data and drafts. It also carries a batch-operation type, a module and a workflowIds string. Each
 * constructor sets only a subset of these, and every field it skips keeps its Java default of
 * false or null. The remaining fields are filled through setters before the object is handed on.
 */
package com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;

import java.io.Serializable;

public class RequestListSqlSegmentParamEntity implements Serializable {
    private static final long serialVersionUID = 8238240569135467743L;
    /**
     * Every boolean flag here defaults to false, so an unmentioned option is treated as not
     * requested.
     */
    private boolean needReject; //处理人待办退回
    private boolean needForward;//转发
    private boolean needCopy;//抄送
    private boolean needCircularize;//传阅
    private boolean needConsult;//恊办
    private boolean needFin;//需要结束状态的
    private boolean haveRead;//查询已阅数据
    private boolean noRead;
    private boolean needDraft;//查询草稿
    private RequestListBatchOptTypeEnum batchType;//批量操作类型
    /**
     * Plain String with no constructor parameter; it is only set through setWorkflowIds and stays
     * null otherwise.
     */
    private String workflowIds;
    private ModuleType module;//模块
    /**
     * No constructor sets this flag; it is false unless setBelongToShowData is called.
     */
    private boolean belongToShowData; //当前节点的归属于待处理，已办，经办 ...
    public RequestListSqlSegmentParamEntity(){}

    /**
     * Sets only the five item-type flags; haveRead, noRead, needFin, needDraft and
     * belongToShowData stay false, and batchType, module and workflowIds stay null.
     */
    public RequestListSqlSegmentParamEntity(boolean needReject, boolean needForward, boolean needCopy, boolean needCircularize, boolean needConsult){
        this.needReject = needReject;
        this.needForward = needForward;
        this.needCopy = needCopy;
        this.needCircularize = needCircularize;
        this.needConsult = needConsult;
    }
    /**
     * Same as the five-flag form, but also sets the read and unread switches, so both can be true
     * or both false at once.
     */
    public RequestListSqlSegmentParamEntity(boolean needReject, boolean needForward, boolean needCopy, boolean needCircularize, boolean needConsult, boolean haveRead,boolean noRead){
        this.needReject = needReject;
        this.needForward = needForward;
        this.needCopy = needCopy;
        this.needCircularize = needCircularize;
        this.needConsult = needConsult;
        this.haveRead = haveRead;
        this.noRead = noRead;
    }

    /**
     * Delegates to the seven-flag constructor so the flag assignments live in one place, then adds
     * the batch type; passing null leaves batchType unset.
     */
    public RequestListSqlSegmentParamEntity(boolean needReject, boolean needForward, boolean needCopy, boolean needCircularize, boolean needConsult, boolean haveRead, boolean noRead, RequestListBatchOptTypeEnum batchType) {
       this(needReject,needForward, needCopy, needCircularize, needConsult, haveRead, noRead);
       this.batchType = batchType;
    }

    public boolean isBelongToShowData() {
        return belongToShowData;
    }

    public void setBelongToShowData(boolean belongToShowData) {
        this.belongToShowData = belongToShowData;
    }

    /**
     * Sets only needFin; every other flag stays false, so this form asks for finished-state data
     * alone unless setters add more.
     */
    public RequestListSqlSegmentParamEntity(boolean needFin){
        this.needFin = needFin;
    }

    public boolean isNeedReject() {
        return needReject;
    }

    public void setNeedReject(boolean needReject) {
        this.needReject = needReject;
    }

    public boolean isNeedForward() {
        return needForward;
    }

    public String getWorkflowIds() {
        return workflowIds;
    }

    public void setWorkflowIds(String workflowIds) {
        this.workflowIds = workflowIds;
    }

    public void setNeedForward(boolean needForward) {
        this.needForward = needForward;
    }

    public boolean isNeedCopy() {
        return needCopy;
    }

    public void setNeedCopy(boolean needCopy) {
        this.needCopy = needCopy;
    }

    public boolean isNeedCircularize() {
        return needCircularize;
    }

    public void setNeedCircularize(boolean needCircularize) {
        this.needCircularize = needCircularize;
    }

    public boolean isNeedConsult() {
        return needConsult;
    }

    public void setNeedConsult(boolean needConsult) {
        this.needConsult = needConsult;
    }

    public boolean isNeedFin() {
        return needFin;
    }

    public void setNeedFin(boolean needFin) {
        this.needFin = needFin;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

    public boolean isNoRead() {
        return noRead;
    }

    public void setNoRead(boolean noRead) {
        this.noRead = noRead;
    }

    public boolean isNeedDraft() {
        return needDraft;
    }

    public void setNeedDraft(boolean needDraft) {
        this.needDraft = needDraft;
    }

    public RequestListBatchOptTypeEnum getBatchType() {
        return batchType;
    }

    public void setBatchType(RequestListBatchOptTypeEnum batchType) {
        this.batchType = batchType;
    }

    public ModuleType getModule() {
        return module;
    }

    public void setModule(ModuleType module) {
        this.module = module;
    }
}
