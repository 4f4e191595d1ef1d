/*
 * Carries the custom fields attached to a request flow log entry, declared to the elog annotations
 * under module wfc and function requestflow. It records the workflow and node involved, the node
 * name, the server address and the department and branch ids. The class only stores values, and
 * callers fill it through the setters.
 */
package com.zalmevel.workflow.core.entity.elog;

import com.zalmevel.common.elog.annotation.ElogField;
import com.zalmevel.common.elog.annotation.ElogTable;
import com.zalmevel.common.elog.dto.DataTypeEnum;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ElogTable(module="wfc",function="requestflow")
@ApiModel(value = "流转日志自定义字段实体类")
public class RequestFlowLogContext {
    // 流程ID
    @ElogField(comment = "workflowid", dataType = DataTypeEnum.BIGINT)
    @ApiModelProperty(value = "流程ID")
    private long workflowid;
    // 节点ID
    @ElogField(comment = "nodeid", dataType = DataTypeEnum.BIGINT)
    @ApiModelProperty(value = "节点ID")
    private long nodeid;

    // 节点名称
    @ElogField(comment = "nodename", dataType = DataTypeEnum.VARCHAR, length = 200)
    @ApiModelProperty(value = "节点名称")
    private String nodename;

    // 服务器ip
    @ElogField(comment = "serverip", dataType = DataTypeEnum.VARCHAR, length = 200)
    @ApiModelProperty(value = "服务器ip")
    private String serverip;

    //部门ID
    @ElogField(comment = "departmentId", dataType = DataTypeEnum.BIGINT)
    @ApiModelProperty(value = "部门ID")
    private long departmentId;

    //分部ID
    @ElogField(comment = "subCompanyId", dataType = DataTypeEnum.BIGINT)
    @ApiModelProperty(value = "分部ID")
    private long subCompanyId;




    /**
     * The four numeric ids are primitive longs, so an unset one reads as 0, while nodename and
     * serverip stay null until set.
     */
    public long getWorkflowid() {
        return workflowid;
    }

    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public long getNodeid() {
        return nodeid;
    }

    public void setNodeid(long nodeid) {
        this.nodeid = nodeid;
    }

    public String getNodename() {
        return nodename;
    }

    public void setNodename(String nodename) {
        this.nodename = nodename;
    }

    public String getServerip() {
        return serverip;
    }

    /**
     * The value is stored as given. The VARCHAR length of 200 declared on the field is not checked
     * here, so a longer string is accepted by this setter.
     */
    public void setServerip(String serverip) {
        this.serverip = serverip;
    }


    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    public long getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(long subCompanyId) {
        this.subCompanyId = subCompanyId;
    }
}
