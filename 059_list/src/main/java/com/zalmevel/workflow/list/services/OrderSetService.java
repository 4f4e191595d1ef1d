package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.orderset.OrderResultEntity;

/**
 * @Description
 * 内置默认排序配置
 */
public interface OrderSetService {
    /**
     * 获取内置默认排序配置
     * @param resultEntity
     * @return OrderResultEntity
     */
    OrderResultEntity getOrderSet(OrderResultEntity resultEntity);

    /**
     * 保存排序配置
     * @param orderResultEntity
     * @return
     */
    boolean saveOrderSet(OrderResultEntity orderResultEntity);

    /**
     * 置为默认
     * @param orderResultEntity
     * @return
     */
    boolean mkDefOrderSet(OrderResultEntity orderResultEntity);
}
