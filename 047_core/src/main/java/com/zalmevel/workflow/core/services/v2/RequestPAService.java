package com.zalmevel.workflow.core.services.v2;

import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiCreateParamEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;

import java.util.Map;

/**
 * 老公共API处理类-作为兼容，在新接口上做转发处理
 */
public interface RequestPAService {

    /**
     * 流程反馈接口
     *
     * @param param
     * @return
     */
    RequestPAResultEntity getRequestLogV2(Map<String, Object> param);

    /**
     * 流程创建接口
     *
     * @param param
     * @return
     */
    RequestPAResultEntity doCreateRequest(OpenApiCreateParamEntity param);
}
