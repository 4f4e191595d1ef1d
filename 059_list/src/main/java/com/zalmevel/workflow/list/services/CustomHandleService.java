package com.zalmevel.workflow.list.services;

/**
 * 自定义元素处理
 *
 */
public interface CustomHandleService {
    /**
    * @Description 自定义元素处理
    */
    Boolean handleCustomColumn();
}
