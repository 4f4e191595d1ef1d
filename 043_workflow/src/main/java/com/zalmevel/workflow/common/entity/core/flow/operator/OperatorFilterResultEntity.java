/*
 * Carries the outcome of an operator check: operator info to remove, two maps from an operator id
 * to the WeaUser list tied to that id, and flow log records that would be removed. Three of the
 * four getters create an empty collection on first read and return the stored instance, so callers
 * can add entries straight into the result. The operator info list has no such default.
 */
package com.zalmevel.workflow.common.entity.core.flow.operator;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatorFilterResultEntity implements Serializable {

    /** 显示不能被退回/撤回需要删除的操作者信息 */
    List<OperatorInfoEntity> operatorInfoEntities;

    /** 最后一位操作者是离职/离岗人员时的可操作者id，<离开者id，可代离开者操作的id list> */
    private Map<Long, List<WeaUser>> departureOperatorInfo;

    /** 有下级兼职时，最后一个操作者没有该兼职的权限则返回那个操作者id， <权限不足操作者id，权限不足操作者的下级兼职mainUser list> */
    private Map<Long, List<WeaUser>> outOfSecretOperatorInfo;

    /** 除去不能退回的操作会删除的流转痕迹数据 */
    private List<RequestFlowLogEntity> requestFlowLogs;

    /**
     * May return null, since this list is never lazily created, unlike the other collections here.
     */
    public List<OperatorInfoEntity> getOperatorInfoEntities() {
        return operatorInfoEntities;
    }

    public void setOperatorInfoEntities(List<OperatorInfoEntity> operatorInfoEntities) {
        this.operatorInfoEntities = operatorInfoEntities;
    }

    /**
     * Passing null to the setter is undone by the next call here, which installs a fresh empty
     * HashMap that later puts go into.
     */
    public Map<Long, List<WeaUser>> getDepartureOperatorInfo() {
        if (departureOperatorInfo == null) {
            departureOperatorInfo = new HashMap<>();
        }
        return departureOperatorInfo;
    }

    public void setDepartureOperatorInfo(Map<Long, List<WeaUser>> departureOperatorInfo) {
        this.departureOperatorInfo = departureOperatorInfo;
    }

    public Map<Long, List<WeaUser>> getOutOfSecretOperatorInfo() {
        if (outOfSecretOperatorInfo == null) {
            outOfSecretOperatorInfo = new HashMap<>();
        }
        return outOfSecretOperatorInfo;
    }

    public void setOutOfSecretOperatorInfo(Map<Long, List<WeaUser>> outOfSecretOperatorInfo) {
        this.outOfSecretOperatorInfo = outOfSecretOperatorInfo;
    }

    public List<RequestFlowLogEntity> getRequestFlowLogs() {
        if (requestFlowLogs == null) {
            requestFlowLogs = new ArrayList<>();
        }
        return requestFlowLogs;
    }

    public void setRequestFlowLogs(List<RequestFlowLogEntity> requestFlowLogs) {
        this.requestFlowLogs = requestFlowLogs;
    }
}
