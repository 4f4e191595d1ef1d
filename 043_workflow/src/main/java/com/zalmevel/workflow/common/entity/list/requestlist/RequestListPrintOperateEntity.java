/*
 * Extends the list data entity with the payload of a batch print or batch operation: the rows to
 * act on and a string that names the operation type.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import io.swagger.annotations.ApiModel;

import java.util.List;

@ApiModel(description = "流程批量打印批量操作实体类")
public class RequestListPrintOperateEntity extends RequestListDataEntity {
    private static final long serialVersionUID = -3456443609078389987L;

    /**
     * Null until set, and nothing here ties its contents to operateType.
     */
    private List<RequestListDataVoEntity> operateData;//操作数据

    private String operateType;//操作类型

    public List<RequestListDataVoEntity> getOperateData() {
        return operateData;
    }

    public void setOperateData(List<RequestListDataVoEntity> operateData) {
        this.operateData = operateData;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }
}
