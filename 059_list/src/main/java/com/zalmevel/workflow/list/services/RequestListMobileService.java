package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestMobileListQuickOrderEntity;

import java.util.List;
import java.util.Map;

/**
 * 调用不入库
 */
public interface RequestListMobileService {

    /**
     * 获取移动端列表高级查询配置
     *
     * @param params 流程id，标签id，列表类型
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    Map<String, Object> getMobileListConfig(Map<String, Object> params,Long wfId, Long tab);

    /**
     * 获取列表的排序配置
     *
     * @param listType 低配且没有返回weatable的
     * @return {@link List}<{@link RequestMobileListQuickOrderEntity}>
     */
    List<RequestMobileListQuickOrderEntity> getMobileQuickOrder(String listType);

    /**
     * 获取移动端默认高级查询配置
     *
     * @param params
     * @return {@link Map}<{@link String}, {@link Object}>
     */
    Map<String, Object> getDefaultMobileListConfig(Map<String, Object> params);

}
