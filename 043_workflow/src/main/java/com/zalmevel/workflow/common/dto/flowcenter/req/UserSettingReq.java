/*
 * Extends FlowCenterSettingDto, so a settings request carries every display, order, tab and
 * workflow list. It adds a dimension string and a component id, both null unless sent.
 */
package com.zalmevel.workflow.common.dto.flowcenter.req;

import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDto;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;

@ApiModel(description = "流程中心设置参数实体")
public class UserSettingReq extends FlowCenterSettingDto implements Serializable {

    private String dimension;
    private String ebCompId;

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public String getEbCompId() {
        return ebCompId;
    }

    public void setEbCompId(String ebCompId) {
        this.ebCompId = ebCompId;
    }
}
