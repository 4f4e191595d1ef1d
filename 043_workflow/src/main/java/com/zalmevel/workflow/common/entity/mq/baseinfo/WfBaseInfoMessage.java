package com.zalmevel.workflow.common.entity.mq.baseinfo;

import com.zalmevel.workflow.common.constant.ModuleType;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Common part of the base-info change messages: who made the change, in which tenant and module.
 */
@Data
@NoArgsConstructor
public class WfBaseInfoMessage implements Serializable {

    private long userId;
    private String tenantKey;
    private ModuleType module;

    public WfBaseInfoMessage(long userId, String tenantKey, ModuleType module) {
        this.userId = userId;
        this.tenantKey = tenantKey;
        this.module = module;
    }
}
