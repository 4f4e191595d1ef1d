package com.zalmevel.workflow.common.cfg.relate.service;

/**
 * @description： 流程关联扩展接口基类
 */
public interface RelateServiceManager {

    /**
     * 获取流程关联扩展接口
     *
     * @return
     */
    RelateService getRelateService();

}
