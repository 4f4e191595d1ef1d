/*
 * Carries the data used to auto-operate nodes other than the current one. It holds request and
 * workflow ids, the request parameter data, a map of default remarks, a map from a Long key to
 * OperateEntity lists, and the node and user performing the operation. It is a plain bean, not
 * serializable, with accessors only.
 */
package com.zalmevel.workflow.common.entity.core.flow.autoapprove;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * <p>描述: 其余节点自动操作数据 </p>
 * </pre>
 */

public class OtherNodeAutoApproveDataEntity {
    /**
     * Both ids are primitives, so they read as 0 until set.
     */
    private long requestId;
    private long workflowId;
    private RequestParamDataEntity requestParamData;
    /**
     * Starts as an empty HashMap, so the getter is non-null unless a caller sets null. Entries map
     * a Long key to a map of Integer keys to String values.
     */
    private Map<Long, Map<Integer,String>> nodeDefaultRemarkMap = new HashMap<>();
    /**
     * Has no initial map and stays null until set, unlike the default remark map above, so callers
     * must check before reading it.
     */
    private Map<Long, List<OperateEntity>> canAutoApproveNodeMap;
    private WfpNodeEntity operateNode;
    private WeaUser operateUser;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public RequestParamDataEntity getRequestParamData() {
        return requestParamData;
    }

    public void setRequestParamData(RequestParamDataEntity requestParamData) {
        this.requestParamData = requestParamData;
    }

    public Map<Long, Map<Integer, String>> getNodeDefaultRemarkMap() {
        return nodeDefaultRemarkMap;
    }

    public void setNodeDefaultRemarkMap(Map<Long, Map<Integer, String>> nodeDefaultRemarkMap) {
        this.nodeDefaultRemarkMap = nodeDefaultRemarkMap;
    }

    public Map<Long, List<OperateEntity>> getCanAutoApproveNodeMap() {
        return canAutoApproveNodeMap;
    }

    public void setCanAutoApproveNodeMap(Map<Long, List<OperateEntity>> canAutoApproveNodeMap) {
        this.canAutoApproveNodeMap = canAutoApproveNodeMap;
    }

    public WfpNodeEntity getOperateNode() {
        return operateNode;
    }

    public void setOperateNode(WfpNodeEntity operateNode) {
        this.operateNode = operateNode;
    }

    public WeaUser getOperateUser() {
        return operateUser;
    }

    public void setOperateUser(WeaUser operateUser) {
        this.operateUser = operateUser;
    }
}
