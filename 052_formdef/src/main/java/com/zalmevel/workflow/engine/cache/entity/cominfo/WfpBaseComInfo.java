package com.zalmevel.workflow.engine.cache.entity.cominfo;

import java.io.Serializable;

import lombok.Data;

/**
 * Cached record of a workflow's base info (table wfp_base), keyed by workflow id.
 */
@Data
public class WfpBaseComInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    /** 1: free workflow */
    private int isFree;

    /** 1: the form is chosen from a form range */
    private int relateFormMode;
}
