package com.zalmevel.workflow.pathdef.api.rest.openApi;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;

import io.swagger.annotations.Api;

import java.util.List;

/**
 * 查询子流程对外RPC接口
 **/

@Api(value = "查询子流程相关设置 rpc接口")
public interface SubRequestSetOpenApiRest {

    /**
     * 获取子流程设置项
     * @param wfId
     */
    List<SubWfSetEntity> selectSubRequestSetByWorkflowId(String wfId, String nodeId, boolean isOpenSubForbidOpeType);

}
