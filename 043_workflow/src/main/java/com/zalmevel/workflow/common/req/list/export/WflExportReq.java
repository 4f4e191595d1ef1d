/*
 * Describes one list-export request: its task id, which list and sub-list to export, the output
 * file name and type, whether to export page by page, the list total, and the list query
 * parameters. The Swagger annotations only document the fields for API descriptions and add no
 * checks. The boxed Integer fields stay null until set, while pageExportModel defaults to false.
 */
package com.zalmevel.workflow.common.req.list.export;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 流程列表导出基础请求对象
 *
 */
@ApiModel(description = "列表导出基础请求对象")
public class WflExportReq implements Serializable {

    /**
     * Pinned explicitly so the serialized form's version stays the same when the class body
     * changes; a mismatched version would make deserialization fail.
     */
    private static final long serialVersionUID = 885530840711171642L;

    @ApiModelProperty("导出任务标识ID")
    private String exportTaskId;

    @ApiModelProperty("导出列表的类型区分ID")
    private Integer listTypeId;

    @ApiModelProperty("导出列表的类型 二级区分ID，区分列表内多种子报表")
    private Integer listTypeDetailId;

    @ApiModelProperty("支持自定义导出的文件名")
    private String fileName;

    @ApiModelProperty("导出的文件类型")
    private String fileType;

    /**
     * Primitive, so it reads false whenever the value was never set.
     */
    @ApiModelProperty("是否是进行分页导出的模式")
    private boolean pageExportModel;

    /**
     * Boxed, so null means no total was given, which is distinct from a total of 0.
     */
    @ApiModelProperty("列表总数量")
    private Integer listTotal;

    @ApiModelProperty("流程列表数据相关接口统一请求入参")
    private RequestListParamVoEntity requestListParamVoEntity;

    public Integer getListTypeId() {
        return listTypeId;
    }

    public void setListTypeId(Integer listTypeId) {
        this.listTypeId = listTypeId;
    }

    public Integer getListTypeDetailId() {
        return listTypeDetailId;
    }

    public void setListTypeDetailId(Integer listTypeDetailId) {
        this.listTypeDetailId = listTypeDetailId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public RequestListParamVoEntity getRequestListParamVoEntity() {
        return requestListParamVoEntity;
    }

    public void setRequestListParamVoEntity(RequestListParamVoEntity requestListParamVoEntity) {
        this.requestListParamVoEntity = requestListParamVoEntity;
    }

    public boolean isPageExportModel() {
        return pageExportModel;
    }

    public void setPageExportModel(boolean pageExportModel) {
        this.pageExportModel = pageExportModel;
    }

    public Integer getListTotal() {
        return listTotal;
    }

    /**
     * Accepts null, and nothing here ties the total to the page-export flag.
     */
    public void setListTotal(Integer listTotal) {
        this.listTotal = listTotal;
    }

    public String getExportTaskId() {
        return exportTaskId;
    }

    public void setExportTaskId(String exportTaskId) {
        this.exportTaskId = exportTaskId;
    }
}
