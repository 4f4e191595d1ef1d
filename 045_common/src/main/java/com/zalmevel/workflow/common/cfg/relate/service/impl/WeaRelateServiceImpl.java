/*
 * Default RelateService, registered as a Spring component, whose three lookups all return null, so
 * callers must handle a missing relate, condition list and user list.
 */
package com.zalmevel.workflow.common.cfg.relate.service.impl;

import com.zalmevel.workflow.common.cfg.relate.service.RelateService;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.relate.WeaRelate;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 数据关联实现类
 */
@Component
public class WeaRelateServiceImpl implements RelateService {

    /**
     * The protected constructor limits direct creation to this package and subclasses; Spring can
     * still instantiate the component through reflection.
     */
    protected WeaRelateServiceImpl() {
    }

    @Override
    public WeaRelate getRelateById(long relateId) {
        return null;
    }

    @Override
    public List<Map<Long, WfFieldValueEntity>> getConditionFieldById(long relateId) {
        return null;
    }

    @Override
    public List<WeaUser> getUserRelateByRule(long relateId, long targetField, List<Map<String, String>> ruleList) {
        return null;
    }

}
