/*
 * Serializable result holder that collects the changes built while processing agents: operate
 * event data, operate ids and rows to delete, agent operate rows to update, agent log rows and
 * operate rows to insert. Callers fill it by adding to the lists the getters return. Each getter
 * creates its list on first call, so it never returns null and repeated calls return the same
 * list.
 */
package com.zalmevel.workflow.common.entity.core.agent;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgentBackEntity implements Serializable {

    /**
     * Fields are package-private, so code in this package that reads them directly sees null until
     * the matching getter has run once.
     */
    List<RequestOperateEventDataEntity> operateEventData;
    List<Long> deleteOperateId;

    List<OperateEntity> deleteOperateData;

    List<AgentOperateEntity> updateBeAgentOperate;

    List<AgentLogEntity> agentLogEntityList;
    //新增的被代理人数据
    List<OperateEntity> needInsertOperate;

    public List<RequestOperateEventDataEntity> getOperateEventData() {
        if (operateEventData == null) {
            operateEventData = new ArrayList<>();
        }
        return operateEventData;
    }

    public List<Long> getDeleteOperateId() {
        if (deleteOperateId == null) {
            deleteOperateId = new ArrayList<>();
        }
        return deleteOperateId;
    }

    public List<AgentOperateEntity> getUpdateBeAgentOperate() {
        if (updateBeAgentOperate == null) {
            updateBeAgentOperate = new ArrayList<>();
        }
        return updateBeAgentOperate;
    }

    public List<AgentLogEntity> getAgentLogEntityList() {
        if (agentLogEntityList == null) {
            agentLogEntityList = new ArrayList<>();
        }
        return agentLogEntityList;
    }

    public List<OperateEntity> getNeedInsertOperate() {
        if (needInsertOperate == null) {
            needInsertOperate = new ArrayList<>();
        }
        return needInsertOperate;
    }
    public List<OperateEntity> getDeleteOperateData() {
        if (deleteOperateData == null) {
            deleteOperateData = new ArrayList<>();
        }
        return deleteOperateData;
    }

    /**
     * The only setter; it can replace the list with null, and the next getDeleteOperateData call
     * then swaps in a new empty list.
     */
    public void setDeleteOperateData(List<OperateEntity> deleteOperateData) {
        this.deleteOperateData = deleteOperateData;
    }

}
