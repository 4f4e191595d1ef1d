/*
 * Operator shown on a chart node, extending OperateStatusEntity with an agent flag and a display
 * status name. Equality is defined on the inherited user and agent fields.
 */
package com.zalmevel.workflow.common.entity.core.view;

import com.zalmevel.workflow.common.entity.core.flow.OperateStatusEntity;

import java.io.Serializable;

/**
 * 节点操作人信息
 */
public class ChartNodeOperatorEntity extends OperateStatusEntity implements Serializable {
    /**是否为代理*/
    private boolean isAgent;
    /**显示的状态名称*/
    private String showStatusName;

    public String getShowStatusName() {
        return showStatusName;
    }

    public void setShowStatusName(String showStatusName) {
        this.showStatusName = showStatusName;
    }

    public boolean isAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }


    /**
     * Two operators are equal when userId, beAgentUserId, userType and beAgentUserType all match
     * by ==. isAgent and showStatusName are ignored. A null argument returns false because this is
     * never null, and any object that is not a ChartNodeOperatorEntity also returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj==null){
            return this==null;
        }

        if(obj instanceof ChartNodeOperatorEntity){
            ChartNodeOperatorEntity chartNodeOperatorEntity = (ChartNodeOperatorEntity)obj;
            if(this.userId != chartNodeOperatorEntity.getUserId()){
                return false;
            }
            if(this.beAgentUserId != chartNodeOperatorEntity.getBeAgentUserId()){
                return false;
            }
            if(this.userType != chartNodeOperatorEntity.getUserType()){
                return false;
            }
            if(this.beAgentUserType != chartNodeOperatorEntity.getBeAgentUserType()){
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns whatever the superclass hashCode computes. The four fields compared in equals are
     * not hashed here.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
