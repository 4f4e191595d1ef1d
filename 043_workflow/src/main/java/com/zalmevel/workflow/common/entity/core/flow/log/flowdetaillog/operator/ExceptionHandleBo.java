/*
 * Serializable record of an exception-handling setting in a flow log for one node. It holds
 * whether the setting is switched on, its dimension, its handling way and its assignment targets.
 * The static factories build new records in layers. init fills the BaseEntity bookkeeping and the
 * log id. initUnOpen builds on init to produce a switched-off record for one dimension, node and
 * index. initAllUnOpen returns one such record per dimension, NODE first and then APPLY.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpEmptyHandleWay;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class ExceptionHandleBo extends BaseEntity implements Serializable {
    private static final long serialVersionUID = -1231432353454343859L;

    private long logId;

    private long nodeId;

    /**
     * Copied unchanged from the caller by initUnOpen, so both records built by initAllUnOpen share
     * the same value.
     */
    private int index;

    /**
     * initUnOpen sets this to 0. No other value is assigned anywhere in this class.
     */
    private int open;

    private ExceptionDimensionEnum exceptionDimension;

    private WfpEmptyHandleWay handleWay;

    //指定节点
    private long assignNode;

    //指定人员
    private String assignPerson;

    private int assignPersonCount;

    //节点操作者顺序
    private SignOrder signOrder;

    //抄送类型
    private int ccType;



    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    public int getAssignPersonCount() {
        return assignPersonCount;
    }

    public void setAssignPersonCount(int assignPersonCount) {
        this.assignPersonCount = assignPersonCount;
    }

    public Integer getCcType() {
        return ccType;
    }

    public void setCcType(Integer ccType) {
        this.ccType = ccType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public ExceptionDimensionEnum getExceptionDimension() {
        return exceptionDimension;
    }

    public void setExceptionDimension(ExceptionDimensionEnum exceptionDimension) {
        this.exceptionDimension = exceptionDimension;
    }

    public WfpEmptyHandleWay getHandleWay() {
        return handleWay;
    }

    public void setHandleWay(WfpEmptyHandleWay handleWay) {
        this.handleWay = handleWay;
    }

    public long getAssignNode() {
        return assignNode;
    }

    public void setAssignNode(long assignNode) {
        this.assignNode = assignNode;
    }

    public String getAssignPerson() {
        return assignPerson;
    }

    public void setAssignPerson(String assignPerson) {
        this.assignPerson = assignPerson;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    /**
     * Reads the tenant key and creator from user, so user must not be null. Create and update
     * times both take the same supplied instant. Each call draws a fresh id from IdGenerator, and
     * deleteType starts at 0. Node, dimension and all settings stay at their defaults (0 or null).
     */
    public static ExceptionHandleBo init(WeaUser user, LocalDateTime localDateTime, long logId){
        ExceptionHandleBo linkLogBo = new ExceptionHandleBo();
        linkLogBo.setId(IdGenerator.generate());
        linkLogBo.setLogId(logId);
        linkLogBo.setTenantKey(user.getTenantKey());
        linkLogBo.setCreateTime(localDateTime);
        linkLogBo.setUpdateTime(localDateTime);
        linkLogBo.setCreator(user.getUserId());
        linkLogBo.setDeleteType(0);
        return linkLogBo;
    }

    /**
     * Returns a new two-element list in fixed order, NODE before APPLY. Both records are switched
     * off and carry the same log id, node id and index, but each has its own generated id.
     */
    public static List<ExceptionHandleBo> initAllUnOpen(WeaUser user, LocalDateTime localDateTime, long logId, long nodeId, int index){
        List<ExceptionHandleBo> exceptionHandleBos = new ArrayList<>();
        exceptionHandleBos.add(initUnOpen(user,localDateTime,logId, ExceptionDimensionEnum.NODE,nodeId,index));
        exceptionHandleBos.add(initUnOpen(user,localDateTime,logId, ExceptionDimensionEnum.APPLY,nodeId,index));
        return exceptionHandleBos;
    }

    /**
     * Delegates the common fields to init, then sets open to 0 and stamps the given dimension,
     * node and index. Handling way, assignments, sign order and ccType are left unset.
     */
    public static ExceptionHandleBo initUnOpen(WeaUser user, LocalDateTime localDateTime, long logId, ExceptionDimensionEnum exceptionDimension, long nodeId, int index){
        ExceptionHandleBo exceptionHandleBo = init(user,localDateTime,logId);
        exceptionHandleBo.setOpen(0);
        exceptionHandleBo.setNodeId(nodeId);
        exceptionHandleBo.setExceptionDimension(exceptionDimension);
        exceptionHandleBo.setIndex(index);
        return exceptionHandleBo;
    }

}
