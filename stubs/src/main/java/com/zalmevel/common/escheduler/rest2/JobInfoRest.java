// Stand-in for the platform's job scheduler (escheduler); not this product's code.
package com.zalmevel.common.escheduler.rest2;

import com.zalmevel.common.escheduler.entity.JobInfoSingleEntity;

/** The scheduler's job registry. */
public interface JobInfoRest {

    /** Adds the job, or updates the one with the same group and handler; answers the job's id. */
    String addOrUpdateSingle(JobInfoSingleEntity job);
}
