package com.zalmevel.em.msg.componet.register;

import com.zalmevel.em.msg.componet.annotation.MsgTempTypeLink;

import lombok.Data;

/**
 * 消息模板占位符类型配置: the module and event ids of a MsgTempTypeLink bean, its class name and
 * the bean itself.
 */
@Data
public class MsgTempVarTypeLinkBean {
    private String module;
    private String[] eventIds;
    private String classPath;
    private Object clazz;

    public MsgTempVarTypeLinkBean(MsgTempTypeLink msgTempTypeLink) {
        this.module = msgTempTypeLink.module();
        this.eventIds = msgTempTypeLink.eventIds();
    }
}
