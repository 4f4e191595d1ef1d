/*
 * Extends the message-notification button entity with two String fields for the change log, each
 * labeled through @ElogTransform.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateMsgEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 按钮配置-消息通知 日志记录实体
 */
public class CustomMenuCreateMsgLogEntity extends WfpCustomMenuCreateMsgEntity implements Serializable {


    /**
     * Kept as a String even though it names an on/off setting, so the log shows whatever text the
     * caller stores.
     */
    @ApiModelProperty(value = "启用自定义署名")
    @ElogTransform(name = "启用自定义署名", labelId = 103255)
    private String enableSignatureLog;

    /**
     * Holds the content settings in text form for the log and is null until set.
     */
    @ApiModelProperty(value = "内容设置")
    @ElogTransform(name = "内容设置", labelId = 91359)
    private String msgcontentLog;

    public String getEnableSignatureLog() {
        return enableSignatureLog;
    }

    public void setEnableSignatureLog(String enableSignatureLog) {
        this.enableSignatureLog = enableSignatureLog;
    }

    public String getMsgcontentLog() {
        return msgcontentLog;
    }

    public void setMsgcontentLog(String msgcontentLog) {
        this.msgcontentLog = msgcontentLog;
    }
}
