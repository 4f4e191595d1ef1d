package com.zalmevel.workflow.common.entity.core.flow.sdk;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The request ids of a batch, split by the module they belong to (see SdkBatchAsyncDataEntity for the
 * asynchronous form). Each getter creates and keeps an empty list on first call.
 */
@ApiModel("sdk模块流程同步批量提交数据")
public class SdkBatchSyncDataEntity implements Serializable {

    @ApiModelProperty("公文管理")
    private List<Long> oDocRequests;
    @ApiModelProperty("电子费控")
    private List<Long> fnaRequests;
    @ApiModelProperty("业务表单")
    private List<Long> formRequests;
    @ApiModelProperty("e-Builder")
    private List<Long> eBuilderRequests;

    public List<Long> getoDocRequests() {
        if (oDocRequests == null) {
            oDocRequests = new ArrayList<>();
        }
        return oDocRequests;
    }

    public void setoDocRequests(List<Long> oDocRequests) {
        this.oDocRequests = oDocRequests;
    }

    public List<Long> getFnaRequests() {
        if (fnaRequests == null) {
            fnaRequests = new ArrayList<>();
        }
        return fnaRequests;
    }

    public void setFnaRequests(List<Long> fnaRequests) {
        this.fnaRequests = fnaRequests;
    }

    public List<Long> getFormRequests() {
        if (formRequests == null) {
            formRequests = new ArrayList<>();
        }
        return formRequests;
    }

    public void setFormRequests(List<Long> formRequests) {
        this.formRequests = formRequests;
    }

    public List<Long> geteBuilderRequests() {
        if (eBuilderRequests == null) {
            eBuilderRequests = new ArrayList<>();
        }
        return eBuilderRequests;
    }

    public void seteBuilderRequests(List<Long> eBuilderRequests) {
        this.eBuilderRequests = eBuilderRequests;
    }
}
