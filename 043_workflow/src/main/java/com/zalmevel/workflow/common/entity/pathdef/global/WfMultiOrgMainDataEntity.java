package com.zalmevel.workflow.common.entity.pathdef.global;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * Main row of an organisation range: its id is the foreign key the business row keeps; the
 * members are the WfMultiOrgDetailDataEntity rows under it (mainId).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class WfMultiOrgMainDataEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    private int deleteType;
    private String tenantKey;
    private MultiOrgSceneEnum scene;
}
