package com.zalmevel.workflow.common.cfg.relate.service;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.relate.WeaRelate;

import java.util.List;
import java.util.Map;

/**
 * @description： 流程关联字段
 */
public interface RelateService {

    /**
     * 获取流程关联的基础信息
     * @param relateId
     * @return
     */
    WeaRelate getRelateById(long relateId);

    /**
     * 获取流程当前的可以用于过滤的条件
     * @param relateId
     * @return
     */
    List<Map<Long, WfFieldValueEntity>> getConditionFieldById(long relateId);

    /**
     * 根据规则执行相关的人员
     * @param relateId
     * @param ruleList
     * @return
     */
    List<WeaUser> getUserRelateByRule(long relateId, long targetField, List<Map<String, String>> ruleList);

}
