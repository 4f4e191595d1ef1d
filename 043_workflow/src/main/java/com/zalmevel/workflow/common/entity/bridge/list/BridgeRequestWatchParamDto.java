/*
 * Carries the data for one watch operation on workflow requests: browse-button params and search
 * layout, the request ids to look up, a module string from the watch module, and several result
 * lists filled from other services, such as pending-work items, request list rows, watch detail
 * entities and permission check results. Each field is plain state with no validation, and setters
 * store the given references directly.
 */
package com.zalmevel.workflow.common.entity.bridge.list;

import com.zalmevel.my.api.common.entity.EntityDTO;
import com.zalmevel.my.api.common.entity.EntityUserDTO;
import com.zalmevel.my.api.common.entity.EntityVerDTO;
import com.zalmevel.my.api.workwait.entity.WorkWaitSynTypeDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     桥接-流程关注操作参数实体
 * </p>
 */
public class BridgeRequestWatchParamDto implements Serializable {


    /**
     * Explicit serialization version, which keeps serialized instances compatible while it stays
     * the same.
     */
    private static final long serialVersionUID = -2872846728033265304L;

    /**
     * 浏览按钮相关params
     */
    @ApiModelProperty(value = "浏览按钮相关params")
    private Map<String, Object> params;

    /**
     * 查询的requestId集合
     */
    @ApiModelProperty(value = "查询的requestId集合")
    private List<Long> requestIds;

    /**
     * 模块标识
     * 非流程中的枚举，是关注模块中的枚举对应模块串
     */
    @ApiModelProperty(value = "模块标识（非流程中的枚举，是关注模块中的枚举对应模块串）")
    private String module;

    /**
     * 浏览按钮相关高级搜索布局信息
     */
    @ApiModelProperty(value = "浏览按钮相关高级搜索布局信息")
    private EntityUserDTO entityUserDTO;

    /**
     * 工作待办数据集合
     */
    @ApiModelProperty(value = "工作待办数据集合")
    private List<WorkWaitSynTypeDTO> watchWorkWaitDtoList;

    /**
     * 流程信息集合
     */
    @ApiModelProperty(value = "流程信息集合")
    private List<RequestListDataVoEntity> requestListDataList;

    /**
     * 关注获取详细信息接口返回值-watchDetailRest
     */
    @ApiModelProperty(value = "关注获取详细信息接口返回值-watchDetailRest")
    private List<EntityDTO> entityDTOList;

    /**
     * 关注模块验证流程权限接口返回值
     */
    @ApiModelProperty(value = "关注模块验证流程权限接口返回值")
    private List<EntityVerDTO> verDTOList;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    /**
     * Returns null when never set; no default module is supplied.
     */
    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Returns the stored object, or null; nothing here builds a layout when none was set.
     */
    public EntityUserDTO getEntityUserDTO() {
        return entityUserDTO;
    }

    public void setEntityUserDTO(EntityUserDTO entityUserDTO) {
        this.entityUserDTO = entityUserDTO;
    }

    public List<WorkWaitSynTypeDTO> getWatchWorkWaitDtoList() {
        return watchWorkWaitDtoList;
    }

    public void setWatchWorkWaitDtoList(List<WorkWaitSynTypeDTO> watchWorkWaitDtoList) {
        this.watchWorkWaitDtoList = watchWorkWaitDtoList;
    }

    public List<RequestListDataVoEntity> getRequestListDataList() {
        return requestListDataList;
    }

    public void setRequestListDataList(List<RequestListDataVoEntity> requestListDataList) {
        this.requestListDataList = requestListDataList;
    }

    /**
     * Returns the list captured from the watch detail call exactly as set; an absent result stays
     * null rather than an empty list.
     */
    public List<EntityDTO> getEntityDTOList() {
        return entityDTOList;
    }

    public void setEntityDTOList(List<EntityDTO> entityDTOList) {
        this.entityDTOList = entityDTOList;
    }

    /**
     * Permission check results are kept apart from entityDTOList; nothing here pairs entries of
     * the two lists by index or id.
     */
    public List<EntityVerDTO> getVerDTOList() {
        return verDTOList;
    }

    public void setVerDTOList(List<EntityVerDTO> verDTOList) {
        this.verDTOList = verDTOList;
    }
}
