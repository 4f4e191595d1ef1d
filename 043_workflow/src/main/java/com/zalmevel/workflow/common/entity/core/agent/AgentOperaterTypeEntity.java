package com.zalmevel.workflow.common.entity.core.agent;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of the agent operate type picker: the type's code (its id in the picker) and its
 * display name.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentOperaterTypeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;

    public AgentOperaterTypeEntity(int code, String name) {
        this(String.valueOf(code), name);
    }
}
