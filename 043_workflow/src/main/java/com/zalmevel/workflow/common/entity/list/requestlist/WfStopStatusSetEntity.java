package com.zalmevel.workflow.common.entity.list.requestlist;

import lombok.Data;

import java.io.Serializable;

/**
 * A stop (pause) period of a workflow.
 */
@Data
public class WfStopStatusSetEntity implements Serializable {
    private static final long serialVersionUID = 1L;
}
