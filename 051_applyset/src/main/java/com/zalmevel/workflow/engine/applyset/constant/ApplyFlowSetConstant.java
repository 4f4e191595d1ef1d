/*
 * Holds one public long constant, 999999, for apply-flow settings code.
 */
package com.zalmevel.workflow.engine.applyset.constant;

public class ApplyFlowSetConstant {

    public static final long INTERVENE_SOURCE_ID = 999999;

}
