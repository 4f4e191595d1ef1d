/*
 * Holds the filters for reading the field permissions of a workflow: data, request, permission,
 * layout and node ids, a list of field ids and an open map of extra parameters. Each constructor
 * passes the workflow id to FormManagerBaseCondition and then fills a growing prefix of dataId,
 * permissionId and fieldIdList, so the four-argument form sets all three. The getters return the
 * fields as stored, with no lazy creation or merging.
 */
package com.zalmevel.workflow.common.entity.formdef.condition;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 流程字段权限条件
 */
public class WfFormPermissionCondition extends FormManagerBaseCondition implements Serializable {


    /**
     * A fixed value, so serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 6389903003450009356L;

    //数据标识
    private Long dataId;
    //流程id
    private Long requestId;

    /*
     *
     *    权限标识
     *
     */
    private Long permissionId;

    /*
     *
     *    字段标识
     *
     */
    private List<String> fieldIdList;

    /*
     *
     *    布局标识
     *
     */
    private Long layoutId;

    //节点id
    private Long nodeId;


    /**
     * 其他非固定参数
     */
    private Map<String, Object> otherParams;

    public WfFormPermissionCondition() {
    }

    public WfFormPermissionCondition(Long workflowId) {
        super(workflowId);
    }

    public WfFormPermissionCondition(Long workflowId, Long dataId) {
        super(workflowId);
        this.dataId = dataId;
    }

    public WfFormPermissionCondition(Long workflowId, Long dataId, Long permissionId) {
        super(workflowId);
        this.dataId = dataId;
        this.permissionId = permissionId;
    }

    public WfFormPermissionCondition(Long workflowId, Long dataId, Long permissionId, List<String> fieldIdList) {
        super(workflowId);
        this.dataId = dataId;
        this.permissionId = permissionId;
        this.fieldIdList = fieldIdList;
    }


    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public Long getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getDataId() {
        return dataId;
    }

    public void setDataId(Long dataId) {
        this.dataId = dataId;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * The field ids here are strings, unlike the Long ids used by the other field conditions. The
     * list is returned as set and may be null.
     */
    public List<String> getFieldIdList() {
        return fieldIdList;
    }

    public void setFieldIdList(List<String> fieldIdList) {
        this.fieldIdList = fieldIdList;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }
}
