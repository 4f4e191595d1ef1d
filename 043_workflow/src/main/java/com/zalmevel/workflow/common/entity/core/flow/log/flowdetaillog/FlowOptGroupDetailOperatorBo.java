/*
 * Base record for the handler data of one operation-group child node within a log: it carries the
 * log id, the child-node id and six operator counters on top of the common fields of BaseEntity.
 * init is the factory that stamps a new record with a generated id, tenant, timestamps, creator
 * and deleteType 0; the child-node id and counters are then filled in through the setters.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;
import java.time.LocalDateTime;

public class FlowOptGroupDetailOperatorBo extends BaseEntity implements Serializable {

    private static final long serialVersionUID = -1235769034132554559L;

    /**
     * 日志ID，根表ID
     */
    private long logId;

    /**
     * 操作分组子节点的ID
     */
    private long optGroupDetailId;

    /**
     * The counters are plain ints set only through their setters; nothing in this class or its
     * subclass derives them from the subclass's operator lists, so callers keep them consistent.
     */
    private int toDoCount;

    private int doneCount;

    private int coTodoCount;

    private int coDoneCount;

    private int ccCount;

    private int ccUnFeedCount;




    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public long getOptGroupDetailId() {
        return optGroupDetailId;
    }

    public void setOptGroupDetailId(long optGroupDetailId) {
        this.optGroupDetailId = optGroupDetailId;
    }

    public int getToDoCount() {
        return toDoCount;
    }

    public void setToDoCount(int toDoCount) {
        this.toDoCount = toDoCount;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getCoTodoCount() {
        return coTodoCount;
    }

    public void setCoTodoCount(int coTodoCount) {
        this.coTodoCount = coTodoCount;
    }

    public int getCoDoneCount() {
        return coDoneCount;
    }

    public void setCoDoneCount(int coDoneCount) {
        this.coDoneCount = coDoneCount;
    }

    public int getCcCount() {
        return ccCount;
    }

    public void setCcCount(int ccCount) {
        this.ccCount = ccCount;
    }

    public int getCcUnFeedCount() {
        return ccUnFeedCount;
    }

    public void setCcUnFeedCount(int ccUnFeedCount) {
        this.ccUnFeedCount = ccUnFeedCount;
    }

    /**
     * Builds a FlowOptGroupDetailOperatorEntity, so the result can be cast to that subclass to
     * reach the operator lists. createTime and updateTime get the same given value and the id
     * comes from IdGenerator.generate(), while optGroupDetailId and all counters stay 0.
     */
    public static FlowOptGroupDetailOperatorBo init(long logId,long userId, String tenantKey, LocalDateTime localDateTime) {
        FlowOptGroupDetailOperatorBo operator = new FlowOptGroupDetailOperatorEntity();
        operator.setId(IdGenerator.generate());
        operator.setLogId(logId);
        operator.setTenantKey(tenantKey);
        operator.setCreateTime(localDateTime);
        operator.setUpdateTime(localDateTime);
        operator.setCreator(userId);
        operator.setDeleteType(0);
        return operator;
    }
}
