package com.zalmevel.workflow.common.entity.list.portal;

import lombok.Data;

import java.io.Serializable;

@Data
public class PortalRequestListFilterParamEntity implements Serializable {
}
