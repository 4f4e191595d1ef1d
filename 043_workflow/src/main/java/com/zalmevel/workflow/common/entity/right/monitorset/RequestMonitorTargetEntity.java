package com.zalmevel.workflow.common.entity.right.monitorset;

import com.zalmevel.common.hrm.entity.HrmAvatarInfos;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One target (or scope) of a monitor setting as the settings list shows it: its id, name, type and avatar.
 */
@Data
@NoArgsConstructor
public class RequestMonitorTargetEntity implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    private String name;

    /** the target (or scope) type's key id */
    private int type;

    private HrmAvatarInfos avatarInfo;

    public RequestMonitorTargetEntity(Long id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}
