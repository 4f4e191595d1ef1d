package com.zalmevel.workflow.common.dto.addaction;

import lombok.Data;

import java.io.Serializable;

/**
 * On/off state of one additional action of a workflow: the action, its object, its trigger type
 * and whether it is open.
 */
@Data
public class AddActionStatusDto implements Serializable {

    private Long actionId;

    private Long objId;

    /** 触发类型（TriggerTypeEnum 的 type） */
    private String triggerType;

    /** 是否开启 */
    private boolean status;
}
