package com.zalmevel.workflow.common.entity.list.api.openapi;

import lombok.Data;

import java.io.Serializable;

@Data
public class DateTimeOpenApiEntity implements Serializable {
}
