package com.zalmevel.workflow.common.entity.list.portal;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/** The request count of one portal tab type. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PortalCountEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private Long count;
}
