/*
 * Serializable detail row for a special-operator log, describing one user under a main record
 * identified by mainId. The row also holds agent, group, co-operator, sign order, end operator
 * type, user source and a show order within its special type. It inherits the shared id and
 * bookkeeping fields from BaseEntity. SpecialOperatorLogBo keeps a list of these rows.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator;

import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.BaseEntity;

import java.io.Serializable;

public class SpecialOperatorDtLogBo extends BaseEntity implements Serializable {
    private static final long serialVersionUID = -1224461324778769449L;

    //特殊操作者类型主表id
    private long mainId;

    //人员id
    private long userId;

    //被代理人id
    private long beAgentOperateId;

    //人员分组id
    private long optGroupId;

    //人员分组明细id
    private long optGroupDetailId;

    //协作者
    private long coOperator;

    //会签顺序
    private SignOrder signOrder;

    //终止操作者类型
    private EndOperatorEnum endOperatorType;

    //用户来源
    private OperateUserSourceEnum userSource;

    //在特殊类型下的顺序
    private int showOrder;

    /**
     * The id fields are primitive longs, so an unset main record, user, agent, group or
     * co-operator reads as 0 rather than null.
     */
    public long getMainId() {
        return mainId;
    }

    public void setMainId(long mainId) {
        this.mainId = mainId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getBeAgentOperateId() {
        return beAgentOperateId;
    }

    public void setBeAgentOperateId(long beAgentOperateId) {
        this.beAgentOperateId = beAgentOperateId;
    }

    public long getOptGroupId() {
        return optGroupId;
    }

    public void setOptGroupId(long optGroupId) {
        this.optGroupId = optGroupId;
    }

    public long getOptGroupDetailId() {
        return optGroupDetailId;
    }

    public void setOptGroupDetailId(long optGroupDetailId) {
        this.optGroupDetailId = optGroupDetailId;
    }

    public long getCoOperator() {
        return coOperator;
    }

    public void setCoOperator(long coOperator) {
        this.coOperator = coOperator;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    /**
     * Ranks this row among the rows of the same special type. Nothing in this class sorts by it.
     */
    public int getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(int showOrder) {
        this.showOrder = showOrder;
    }

    /**
     * Null until set. EndOperatorEnum.getEndOperatorEnum rebuilds a constant from codes 1 to 4 and
     * gives null for any other code.
     */
    public EndOperatorEnum getEndOperatorType() {
        return endOperatorType;
    }

    public void setEndOperatorType(EndOperatorEnum endOperatorType) {
        this.endOperatorType = endOperatorType;
    }

    public OperateUserSourceEnum getUserSource() {
        return userSource;
    }

    public void setUserSource(OperateUserSourceEnum userSource) {
        this.userSource = userSource;
    }
}
