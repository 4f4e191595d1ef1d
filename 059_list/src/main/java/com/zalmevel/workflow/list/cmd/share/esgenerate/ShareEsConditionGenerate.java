package com.zalmevel.workflow.list.cmd.share.esgenerate;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;

import java.util.List;
import java.util.Map;

/**
 * 共享数据查询es条件
 */
public interface ShareEsConditionGenerate {
    /**
     * 获取共享es查询条件
     * @return es查询条件
     */
    List<BaseConditionEntity> getShareEsCondition();

    /**
     * 获取已解析算好的参数map集合
     * @return 参数map集合
     */
    List<Map<String,Object>> getShareEsConditionParamMapList();

    /**
     * 获取注解参数
     *
     * @return 注解参数
     */
    Map<String, String> getShareAnnotationValueMap();
}
