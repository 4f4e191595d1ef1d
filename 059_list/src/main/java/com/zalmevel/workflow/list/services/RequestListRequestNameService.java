package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;

import java.util.Map;

/**
 * 调用分离
 */
public interface RequestListRequestNameService {

    /**
     * 获取当前需要处理的总数
     *
     * @param rebuildParams 请求配置dto
     * @return {@link Integer}
     */
    Integer getRebuildRequestTotal(RequestTitleRebuildEntity rebuildParams);

    /**
     * 重新构建流程标题
     *
     * @param rebuildParams 请求配置dto
     * @return boolean 成功：{@code true} 否则:{@code false}
     */
    boolean rebuildRequestName(RequestTitleRebuildEntity rebuildParams);

    /**
     * 获取流程标题生成进度
     *
     * @param rebuildParams 参数dto
     * @return {@link RequestTitleRebuildProcessResultEntity} 返回结果
     */
    RequestTitleRebuildProcessResultEntity getTitleBuildProcess(RequestTitleRebuildEntity rebuildParams);

    /**
     * 获取请求重新复健流程标题时间范围
     *
     * @param rebuildParams 参数
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    Map<String, Object> getRequestRebuildNameTimeScope(RequestTitleRebuildEntity rebuildParams);

}
