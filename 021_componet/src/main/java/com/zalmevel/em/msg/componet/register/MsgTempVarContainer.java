/*
 * Holds the process-wide map from module_eventId keys to their registration. MsgTempRegister's
 * pool tasks write to it, and the controller reads it on every request. Because it is static, all
 * threads share one map.
 */
package com.zalmevel.em.msg.componet.register;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 消息模板占位符类型配置
 *
 */
@Component
public class MsgTempVarContainer {
    private static final Logger logger = LoggerFactory.getLogger(MsgTempVarContainer.class);

    private static volatile Map<String, MsgTempVarTypeLinkBean> MSG_TEMP_VAR_BEAN_MAP = new ConcurrentHashMap<>();

    /**
     * 消息模板占位符类型配置map
     *
     * @return MSG_TEMP_VAR_BEAN_MAP
     */
    public static Map<String, MsgTempVarTypeLinkBean> getMsgTempVarBeanMap() {
        // Returns the live map itself, so callers such as MsgTempRegister see and can change the
        // current entries.
        return MSG_TEMP_VAR_BEAN_MAP;
    }

    /**
     * 消息模板占位符类型配置map
     *
     * @param type 消息模板类型
     * @return MsgTempVarTypeLinkBean 消息模板占位符类型配置
     */
    public static MsgTempVarTypeLinkBean getMsgTempVarBean(String type){
        return MSG_TEMP_VAR_BEAN_MAP.get(type);
    }

    /**
     * 消息模板占位符类型配置map
     *
     * @param name 名称
     * @param browserBeanMap 消息模板占位符类型配置
     */
    public static void setMsgTempVarBeanMap(String name, MsgTempVarTypeLinkBean browserBeanMap) {
        // put replaces any existing entry for the name; MsgTempRegister removes known keys first
        // so that earlier registrations stay.
        MSG_TEMP_VAR_BEAN_MAP.put(name, browserBeanMap);
    }

    /**
     * 清理容器
     */
    public static void cleanContainer() {
        MSG_TEMP_VAR_BEAN_MAP.clear();
    }
}
