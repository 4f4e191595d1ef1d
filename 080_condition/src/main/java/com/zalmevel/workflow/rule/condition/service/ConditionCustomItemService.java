package com.zalmevel.workflow.rule.condition.service;

import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;

import java.util.Map;

/**
 * 规则自定义内容相关接口。开发者可以按需实现该接口。
 */
public interface ConditionCustomItemService {

    /**
     * 实现该方法可以对需要前端展示的规则内容进行转换
     * @param params    入参
     * @param valueType 值类型
     * @return 转换后的规则内容
     */
    Map<String, Object> getValueParams(Map<String, Object> params, int valueType);

    /**
     * 用于将业务侧值转为规则值
     * @param valueBaseEntity 规则值基础信息
     * @param valueType       值类型
     * @return 转换后的规则值的原始信息（原始内容、原值类型等）
     */
    Map<String, Object> getOriginParams(ValueBaseEntity valueBaseEntity, int valueType);

    /**
     * 设置自定义字段对应的字段内容类型
     * @param key       字段key
     * @param keyType   业务输入的字段内容类型
     * @param params    参数
     * @return 字段内容类型
     */
    String getDomkeyType(String key, String keyType, Map<String, Object> params);

    /**
     * 设置自定义字段对应的字段内容类型
     * @param key       字段key
     * @param keyType   业务输入的字段内容类型
     * @return 字段内容类型
     */
    String getDomkeyType(String key, String keyType);
}
