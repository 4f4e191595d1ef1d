/*
 * Declares one call that changes the run frequency of a plan's task and job.
 */
package com.zalmevel.workflow.core.api.rest.job;

public interface WfcPlanJobRest {

    /**
     * 更新任务以及job执行频率
     */
    boolean updateFrequency(int freQuency, long planId );
}
