package com.zalmevel.workflow.pathdef.api.rest.formdef;

import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalSystemRpcDTO;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

/**
 * @description: 工作流外部表单rpc接口
 */
@Api(value = "工作流外部表单rpc接口")
public interface WfpExternalFormRest {
    /**
     * 根据外部表单id获取外部表单配置
     * @param externalFormId
     * @param userId
     * @return
     */
    @ApiOperation(value = "根据外部表单id获取外部表单配置")
    WfpExternalFormEntity getConfigById(long externalFormId, long userId);

    /**
     * 根据工作流id获取外部表单配置
     * @param wfId
     * @param userId
     * @return
     */
    @ApiOperation(value = "根据工作流id获取外部表单配置")
    WfpExternalFormEntity getConfigByWfId(long wfId, long userId);

    /**
     * 根据工作流节点id获取外部表单配置
     * @param wfId
     * @param nodeId
     * @param userId
     * @return
     */
    @ApiOperation(value = "根据工作流节点id获取外部表单配置")
    WfpExternalFormEntity getConfigByNodeId(long wfId, long nodeId, long userId);

    /**
     * 判断表单是否是外部表单，通过表单id
     * @param formId
     * @param loginUser
     * @return
     */
    boolean isExternalForm(long formId, WeaUser loginUser);

    /**
     * 根据外部表单id获取外部系统信息（简称）
     * @param externalFormId
     * @param loginUser
     * @return
     */
    ExternalSystemRpcDTO getExternalSystemInfo(long externalFormId, WeaUser loginUser);
}
