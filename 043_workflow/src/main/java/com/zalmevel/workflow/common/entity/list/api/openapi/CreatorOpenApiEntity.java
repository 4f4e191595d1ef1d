package com.zalmevel.workflow.common.entity.list.api.openapi;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreatorOpenApiEntity implements Serializable {

    private String id;
    private String name;
}
