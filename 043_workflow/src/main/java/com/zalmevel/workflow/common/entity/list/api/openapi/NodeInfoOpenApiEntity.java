package com.zalmevel.workflow.common.entity.list.api.openapi;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class NodeInfoOpenApiEntity implements Serializable {

    private Long id;
    private String name;
    /** node type code (WfpNodeType#getType) */
    private int nodeType;
}
