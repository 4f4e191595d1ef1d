/*
 * Plain holder for a free node's operator entry. It holds an operator item type, a list of object
 * ids, a list of user ids and a sign order.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;

import java.util.ArrayList;
import java.util.List;

public class FreeNodeOperatorEntity {

    //类型
    private OperatorItemType operatorItemType;

    //对象ID
    private List<Long> objId;

    //会签顺序
    private SignOrder signOrder;

    //人员id
    private List<Long> userIds;


    public OperatorItemType getOperatorItemType() {
        return operatorItemType;
    }

    public void setOperatorItemType(OperatorItemType operatorItemType) {
        this.operatorItemType = operatorItemType;
    }

    /**
     * Like getUserIds, replaces a null list with a new empty ArrayList and keeps it. Repeated
     * calls therefore return the same mutable list, and additions through it persist.
     */
    public List<Long> getObjId() {
        if(objId == null){
            objId = new ArrayList<>();
        }
        return objId;
    }

    public void setObjId(List<Long> objId) {
        this.objId = objId;
    }

    public SignOrder getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(SignOrder signOrder) {
        this.signOrder = signOrder;
    }

    public List<Long> getUserIds() {
        if(userIds == null){
            userIds = new ArrayList<>();
        }
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public void add(OperatorItemType operatorItemType,long objId,List<Long> userIds,SignOrder signOrder){

    }
}
