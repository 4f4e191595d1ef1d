/*
 * Spring component manager that returns the injected WeaRelateServiceImpl bean as its
 * RelateService. The field is filled only by autowiring, so an instance created with new returns
 * null.
 */
package com.zalmevel.workflow.common.cfg.relate.service.impl;

import com.zalmevel.workflow.common.cfg.relate.service.RelateService;
import com.zalmevel.workflow.common.cfg.relate.service.RelateServiceManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description： 流程关联扩展接口默认配置类
 */
@Component
public class WeaRelateServiceManagerImpl implements RelateServiceManager {

    @Autowired
    WeaRelateServiceImpl weaRelateService;

    @Override
    public RelateService getRelateService() {
        return weaRelateService;
    }

}
