package com.zalmevel.workflow.common.entity.list.portal;

import lombok.Data;

import java.io.Serializable;

@Data
public class PortalRequestListFilterParamEntity implements Serializable {
    /** The view type (tab) the filter is for. */
    private String type;
    /** The checked filter items, comma separated. */
    private String checks;
}
