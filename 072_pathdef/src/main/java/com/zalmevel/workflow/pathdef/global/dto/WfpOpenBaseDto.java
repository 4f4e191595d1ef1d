package com.zalmevel.workflow.pathdef.global.dto;

/**
 * The open-API DTOs of this package share the common base (auto-generated ids by default).
 */
public class WfpOpenBaseDto extends com.zalmevel.workflow.common.dto.pathdef.global.WfpOpenBaseDto {
}
