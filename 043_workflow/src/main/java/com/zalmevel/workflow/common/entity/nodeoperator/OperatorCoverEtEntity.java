/*
 * Mutable serializable holder for one operator object. It carries a numeric object id, its item
 * type, an include-subordinates setting, a level choice and a last-cycle value. Values go in and
 * out only through the paired getters and setters, which copy fields without validation. Until
 * they are set, the enum fields read null and the numeric fields read zero.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;

import java.io.Serializable;

public class OperatorCoverEtEntity implements Serializable {



    /**
     * id : not null
     */
    private long objectId;
    /**
     * operatorType : not null
     */
    private OperatorItemType operatorItemType;
    /**
     * 是否包含下级
     */
    private OperatorIncludeType operatorIncludeType;
    /**
     * 选择级别，此设置针对于被替换人为“岗位”时有效
     */
    private OperatorObjLevelType operatorObjLevelType;
    /**
     * 是否作用于此设置的最后一个执行周期A
     */
    private int isLastCycle;

    /**
     * The field is a primitive long, so an unset id reads 0 rather than null.
     */
    public long getObjectId() {
        return objectId;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public OperatorItemType getOperatorItemType() {
        return operatorItemType;
    }

    public void setOperatorItemType(OperatorItemType operatorItemType) {
        this.operatorItemType = operatorItemType;
    }

    public OperatorIncludeType getOperatorIncludeType() {
        return operatorIncludeType;
    }

    public void setOperatorIncludeType(OperatorIncludeType operatorIncludeType) {
        this.operatorIncludeType = operatorIncludeType;
    }

    public OperatorObjLevelType getOperatorObjLevelType() {
        return operatorObjLevelType;
    }

    public void setOperatorObjLevelType(OperatorObjLevelType operatorObjLevelType) {
        this.operatorObjLevelType = operatorObjLevelType;
    }

    /**
     * Returned as a raw int with no mapping to true or false, so callers decide which values
     * count.
     */
    public int getIsLastCycle() {
        return isLastCycle;
    }

    public void setIsLastCycle(int isLastCycle) {
        this.isLastCycle = isLastCycle;
    }
}
