// Stand-in for the platform's job scheduler (escheduler) that runs the job handlers; not this product's code.
package com.zalmevel.common.escheduler.handler;

import com.zalmevel.common.escheduler.entity.JobInfoSingleEntity;
import com.zalmevel.common.escheduler.handler.annotation.ESchedulerHandler;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

/**
 * Finds the beans' @ESchedulerHandler methods and runs each on its cron (seconds field first, as Spring's cron).
 * Jobs registered by name (JobInfoRest) run their handler on the registered schedule: "CRON" with a cron
 * expression, "FIX_RATE" with a period in seconds. run(name) runs a handler at once.
 */
@Component
public class ESchedulerHandlerRegistrar implements BeanPostProcessor, DisposableBean {

    private static final Logger LOG = LoggerFactory.getLogger(ESchedulerHandlerRegistrar.class);

    private final Map<String, Runnable> handlers = new ConcurrentHashMap<>();
    private final Map<String, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<>();
    private final ThreadPoolTaskScheduler scheduler = new ThreadPoolTaskScheduler();

    public ESchedulerHandlerRegistrar() {
        scheduler.setPoolSize(2);
        scheduler.setThreadNamePrefix("escheduler-");
        scheduler.initialize();
    }

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
        Class<?> type = AopUtils.getTargetClass(bean);
        ReflectionUtils.doWithMethods(type, method -> {
            ESchedulerHandler handler = AnnotationUtils.findAnnotation(method, ESchedulerHandler.class);
            if (handler != null && method.getParameterCount() == 0) {
                register(handler.value(), bean, method);
                if (!handler.cron().isEmpty()) {
                    schedule(handler.value(), "CRON", handler.cron());
                }
            }
        });
        return bean;
    }

    private void register(String name, Object bean, Method method) {
        Method invocable = AopUtils.selectInvocableMethod(method, bean.getClass());
        ReflectionUtils.makeAccessible(invocable);
        handlers.put(name, () -> {
            try {
                invocable.invoke(bean);
            } catch (Exception e) {
                LOG.error("job handler {} failed", name, e);
            }
        });
    }

    /** Runs the handler now, in the calling thread; false when there is none of that name. */
    public boolean run(String name) {
        Runnable handler = handlers.get(name);
        if (handler == null) {
            return false;
        }
        handler.run();
        return true;
    }

    public boolean hasHandler(String name) {
        return handlers.containsKey(name);
    }

    /** Schedules a job registered with the scheduler (replacing the handler's earlier schedule). */
    public void schedule(JobInfoSingleEntity job) {
        if (job != null && job.getExecutorHandler() != null) {
            schedule(job.getExecutorHandler(), job.getScheduleType(), job.getScheduleConf());
        }
    }

    private void schedule(String name, String type, String conf) {
        Runnable handler = handlers.get(name);
        if (handler == null || conf == null || conf.isEmpty()) {
            return;
        }
        ScheduledFuture<?> future;
        try {
            if ("CRON".equalsIgnoreCase(type)) {
                future = scheduler.schedule(handler, new CronTrigger(conf));
            } else {
                future = scheduler.scheduleAtFixedRate(handler, Duration.ofSeconds(Long.parseLong(conf.trim())));
            }
        } catch (RuntimeException e) {
            LOG.error("job handler {}: bad schedule {} {}", name, type, conf, e);
            return;
        }
        ScheduledFuture<?> old = scheduled.put(name, future);
        if (old != null) {
            old.cancel(false);
        }
    }

    @Override
    public void destroy() {
        scheduler.shutdown();
    }
}
