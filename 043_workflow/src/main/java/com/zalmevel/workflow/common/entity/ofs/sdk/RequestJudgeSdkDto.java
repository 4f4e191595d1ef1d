/*
 * Bundles a user, an SDK display-setting DTO, the front-end list parameters and an SDK module
 * choice, and derives that module choice from the list parameters. Only setListParamVoEntity
 * contains logic: it can switch sdkModuleEnum to WORKFLOW, so the order of setter calls decides
 * which value wins.
 */
package com.zalmevel.workflow.common.entity.ofs.sdk;

import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

public class RequestJudgeSdkDto implements Serializable {
    private static final long serialVersionUID = -2705236321313905772L;
    /**
     * 用户
     */
    private WeaUser user;
    /**
     * 解析
     */
    private WfpSdkShowSetRpcDTO wfpSdkShowSetRpcDTO;

    /**
     * 前端传入的数据
     */
    private RequestListParamVoEntity listParamVoEntity;

    /**
     * 模块
     */
    private SdkModuleEnum sdkModuleEnum;

    /**
     * 是否需要维度
     */
    private boolean isNeedDimension;

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public WfpSdkShowSetRpcDTO getWfpSdkShowSetRpcDTO() {
        return wfpSdkShowSetRpcDTO;
    }

    public void setWfpSdkShowSetRpcDTO(WfpSdkShowSetRpcDTO wfpSdkShowSetRpcDTO) {
        this.wfpSdkShowSetRpcDTO = wfpSdkShowSetRpcDTO;
    }

    public RequestListParamVoEntity getListParamVoEntity() {
        return listParamVoEntity;
    }

    /**
     * Stores the entity, then sets sdkModuleEnum to WORKFLOW if either check matches. It never
     * clears the field or sets another module, so when nothing matches the earlier value stays. A
     * later setSdkModuleEnum call overrides the derived value, and null input skips both checks.
     */
    public void setListParamVoEntity(RequestListParamVoEntity listParamVoEntity) {
        this.listParamVoEntity = listParamVoEntity;
        if (listParamVoEntity != null) {
            // 方式1：参数中的sdkModule为流程模块
            if (!CollectionUtils.isEmpty(this.listParamVoEntity.getParams())
                    && SdkModuleEnum.WORKFLOW.getId() == DataTransUtil.getIntValue(this.listParamVoEntity.getParams().get("sdkModule"))) {
                // Matches when the params map holds an "sdkModule" entry whose value, converted by
                // DataTransUtil.getIntValue, equals the WORKFLOW id. Spring's isEmpty treats a
                // null map as empty, so the check is skipped.
                sdkModuleEnum = SdkModuleEnum.WORKFLOW;
            }
            // 方式2：查询条件中的sdk模块包含流程模块
            if (this.listParamVoEntity.getSearchParams().getFormDatas() != null
                    && !CollectionUtils.isEmpty(this.listParamVoEntity.getSearchParams().getFormDatas().getSdkModule())
                    && !CollectionUtils.isEmpty(this.listParamVoEntity.getSearchParams().getFormDatas().getSdkModule()
                    .stream()
                    .filter(child -> SdkModuleEnum.WORKFLOW.getId() == DataTransUtil.getIntValue(child.getContent()))
                    .collect(Collectors.toList()))) {
                // Matches when at least one sdkModule entry's content converts to the WORKFLOW id,
                // for example one non-workflow entry plus one workflow entry. Both checks may
                // match, and each assigns the same constant.
                sdkModuleEnum = SdkModuleEnum.WORKFLOW;
            }
        }
    }

    public SdkModuleEnum getSdkModuleEnum() {
        return sdkModuleEnum;
    }

    public void setSdkModuleEnum(SdkModuleEnum sdkModuleEnum) {
        this.sdkModuleEnum = sdkModuleEnum;
    }

    public boolean isNeedDimension() {
        return isNeedDimension;
    }

    public void setNeedDimension(boolean needDimension) {
        isNeedDimension = needDimension;
    }
}
