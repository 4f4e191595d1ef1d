package com.zalmevel.workflow.core.entity.flow.openApi;

import lombok.Data;

import java.io.Serializable;

@Data
public class OpenAPIEmployee implements Serializable {
}
