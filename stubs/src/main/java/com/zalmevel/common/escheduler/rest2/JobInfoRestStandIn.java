// Stand-in for the platform's job scheduler (escheduler); not this product's code.
package com.zalmevel.common.escheduler.rest2;

import com.zalmevel.common.escheduler.entity.JobInfoSingleEntity;
import com.zalmevel.common.escheduler.handler.ESchedulerHandlerRegistrar;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/** Keeps the registered jobs in memory, one per group and handler. */
@Component
public class JobInfoRestStandIn implements JobInfoRest {

    private final AtomicLong ids = new AtomicLong();
    private final Map<String, String> jobIds = new ConcurrentHashMap<>();
    private final Map<String, JobInfoSingleEntity> jobs = new ConcurrentHashMap<>();

    /** Runs the registered jobs whose handler the program has. */
    @Autowired(required = false)
    private ESchedulerHandlerRegistrar registrar;

    @Override
    public String addOrUpdateSingle(JobInfoSingleEntity job) {
        String key = job.getJobGroup() + "::" + job.getExecutorHandler();
        String id = jobIds.computeIfAbsent(key, k -> String.valueOf(ids.incrementAndGet()));
        jobs.put(id, job);
        if (registrar != null) {
            registrar.schedule(job);
        }
        return id;
    }

    /** The job registered under the id, or null. */
    public JobInfoSingleEntity getJob(String id) {
        return jobs.get(id);
    }
}
