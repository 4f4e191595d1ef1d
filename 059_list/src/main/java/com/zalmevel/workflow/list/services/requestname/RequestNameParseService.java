package com.zalmevel.workflow.list.services.requestname;

import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleRebuildProcessResultEntity;

import java.util.Map;

/**
 * 流程列表-重构标题
 */
public interface RequestNameParseService {
    /**
     * 根据参数重新解析流程的标题
     */
    RequestTitleRebuildProcessResultEntity buildCorrectRequestNameByParam(Map<String,Object> queryParam);

}
