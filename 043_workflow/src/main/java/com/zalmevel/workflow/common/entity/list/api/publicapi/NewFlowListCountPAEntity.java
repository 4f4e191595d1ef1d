package com.zalmevel.workflow.common.entity.list.api.publicapi;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * The count of workflows a user may create, given by the public list API.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NewFlowListCountPAEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long count;
}
