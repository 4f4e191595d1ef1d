/*
 * Holds the fixed node id 99999 for free add-step nodes.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

public class WfpNodeAddStepConfig {

    /**
     * 自由加签节点ID
     */
    public static final long FREEWORKFLOWNODEID = 99999;
}
