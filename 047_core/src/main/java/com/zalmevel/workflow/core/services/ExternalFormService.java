package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormBatchParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormParamDTO;
import com.zalmevel.workflow.common.dto.pathdef.externalform.ExternalFormQueryResult;

import java.util.Map;

/**
 *  获取外部表单地址
 *  OA编辑外部链接属性信息的组件时，对接到外部链接的接口
 */
public interface ExternalFormService {

    /**
     * 获取单个外部表单地址
     * @param paramDTO 当前需求信息
     * @return
     */
    ExternalFormQueryResult getExternalFormUrl(ExternalFormParamDTO paramDTO);

    /**
     * 批量获取外部表单地址
     * @param paramDTO
     * @return
     */
    Map<Long, ExternalFormQueryResult> batchGetExternalFormUrl(ExternalFormBatchParamDTO paramDTO);

    /**
     * 提供对外表单接口开启的开关
     * @return
     */
    Boolean enableExternalForm();

    /**
     * 批量获取 链接/外部表单地址
     * 主要供 流程图上、请求日志使用
     *
     * @param formParams  根据工作流字段，对应的各种id
     * @param requestExecuteParams 请求中对应的id（主要是form, 和id组合，正好可以作为批量的key值）
     * @return 链接/外部表单地址
     */
    Map<String, ExternalFormQueryResult> batchGetUrlMap(Map<String, String> formParams, Map<String, String> requestExecuteParams);
}
