package com.zalmevel.teams.domain.hr.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.io.Serializable;

/**
 * 考核流程简要信息: a flow's id and name.
 */
@Data
public class FlowSimpleDetail implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    private String name;
}
