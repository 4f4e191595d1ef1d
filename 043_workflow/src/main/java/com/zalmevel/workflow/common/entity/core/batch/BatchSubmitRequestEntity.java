/*
 * Gathers one batch submit across three sources of flows: workflow-module request ids, SDK-module
 * requests and requests from other systems. It also carries optional per-flow operator user ids.
 * Three list getters create an empty list on first read, so callers can add to them without a null
 * check. size totals those same three lists.
 */
package com.zalmevel.workflow.common.entity.core.batch;

import com.zalmevel.workflow.common.entity.core.flow.intUnify.IntUnifyRequestParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.sdk.SdkRequestParamEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * @Description 批量提交流程实体
 */
@ApiModel("批量提交流程")
public class BatchSubmitRequestEntity implements Serializable {

    private static final long serialVersionUID = 6834595459712593865L;

    @ApiModelProperty("流程模块流程")
    private List<Long> requestIds;

    /**
     * The annotation pairs these with requestIds, one user per submitted flow, falling back to the
     * current user. This class does not tie the two lists' lengths together.
     */
    @ApiModelProperty("流程模块流程每个流程提交对应的操作者userid，没传则用当前用户")
    private List<Long> operateUserIds;

    @ApiModelProperty("sdk模块流程")
    private List<SdkRequestParamEntity> sdkRequests;

    @ApiModelProperty("异构系统流程")
    private List<IntUnifyRequestParamEntity> intUnifyRequests;

    /**
     * Creates and stores an empty list when the field is null. Later reads then return that same
     * list, and items added through it stay in the entity.
     */
    public List<Long> getRequestIds() {
        if (requestIds == null) {
            requestIds = new ArrayList<>();
        }
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    /**
     * Unlike the other list getters, this one returns null when unset.
     */
    public List<Long> getOperateUserIds() {
        return operateUserIds;
    }

    public void setOperateUserIds(List<Long> operateUserIds) {
        this.operateUserIds = operateUserIds;
    }

    public List<IntUnifyRequestParamEntity> getIntUnifyRequests() {
        if (intUnifyRequests == null) {
            intUnifyRequests = new ArrayList<>();
        }
        return intUnifyRequests;
    }

    public void setIntUnifyRequests(List<IntUnifyRequestParamEntity> intUnifyRequests) {
        this.intUnifyRequests = intUnifyRequests;
    }

    public List<SdkRequestParamEntity> getSdkRequests() {
        if (sdkRequests == null) {
            sdkRequests = new ArrayList<>();
        }
        return sdkRequests;
    }

    public void setSdkRequests(List<SdkRequestParamEntity> sdkRequests) {
        this.sdkRequests = sdkRequests;
    }

    /**
     * 提交的流程数量
     *
     * @return int
     */
    public int size() {
        // Reads the fields directly rather than through the getters, so counting creates no empty
        // lists and a null list counts as 0. operateUserIds is not counted. Example: 2 request
        // ids, null intUnifyRequests and 3 SDK requests give 2 + 0 + 3 = 5.
        int size = 0;
        if (!CollectionUtils.isEmpty(this.requestIds)) {
            size += this.requestIds.size();
        }
        if (!CollectionUtils.isEmpty(this.intUnifyRequests)) {
            size += this.intUnifyRequests.size();
        }
        if (!CollectionUtils.isEmpty(this.sdkRequests)) {
            size += this.sdkRequests.size();
        }
        return size;
    }
}
