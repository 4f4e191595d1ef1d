// Stand-in for the platform's async message producer; not this product's code.
package com.zalmevel.common.async.producer.client;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.producer.bean.send.AsyncSendResultBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Hands messages to the in-process listeners: send() to the @AsyncListener methods whose queues name the
 * message's queue, broadCast() to those whose topic is the message's topic. A listener's failure is logged; the
 * message still counts as sent, as with a broker.
 */
@Component
public class AsyncClient implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(AsyncClient.class);

    private ApplicationContext context;

    private volatile List<Target> targets;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }

    public AsyncSendResultBean send(AsyncBean asyncBean) {
        return deliver(asyncBean, asyncBean == null ? null : asyncBean.getQueue(), false);
    }

    public AsyncSendResultBean broadCast(AsyncBean asyncBean) {
        return deliver(asyncBean, asyncBean == null ? null : asyncBean.getTopic(), true);
    }

    private AsyncSendResultBean deliver(AsyncBean asyncBean, String name, boolean topic) {
        if (asyncBean == null || name == null || name.isEmpty()) {
            return new AsyncSendResultBean(false, null, "no " + (topic ? "topic" : "queue"));
        }
        String msgId = UUID.randomUUID().toString();
        for (Target target : targets()) {
            if (!(topic ? target.topics : target.queues).contains(name)) {
                continue;
            }
            try {
                ReflectionUtils.makeAccessible(target.method);
                target.method.invoke(target.bean, asyncBean);
            } catch (InvocationTargetException e) {
                log.error("async listener {} failed on {}", target.method, name, e.getTargetException());
            } catch (Exception e) {
                log.error("async listener {} failed on {}", target.method, name, e);
            }
        }
        return new AsyncSendResultBean(true, msgId, null);
    }

    private List<Target> targets() {
        if (targets == null) {
            synchronized (this) {
                if (targets == null) {
                    targets = scan();
                }
            }
        }
        return targets;
    }

    private List<Target> scan() {
        List<Target> found = new ArrayList<>();
        if (context == null) {
            return found;
        }
        Environment env = context.getEnvironment();
        for (String name : context.getBeanDefinitionNames()) {
            Class<?> type = context.getType(name);
            if (type == null) {
                continue;
            }
            Class<?> userType = ClassUtils.getUserClass(type);
            List<Method> methods = new ArrayList<>();
            ReflectionUtils.doWithMethods(userType, methods::add, m -> m.isAnnotationPresent(AsyncListener.class)
                    && m.getParameterCount() == 1);
            if (methods.isEmpty()) {
                continue;
            }
            Object bean = context.getBean(name);
            for (Method method : methods) {
                AsyncListener anno = method.getAnnotation(AsyncListener.class);
                Target target = new Target(bean, method);
                if (!anno.topic().isEmpty()) {
                    target.topics.add(env.resolvePlaceholders(anno.topic()));
                }
                for (String queue : anno.queues()) {
                    target.queues.add(env.resolvePlaceholders(queue));
                }
                found.add(target);
            }
        }
        return found;
    }

    private static final class Target {
        final Object bean;
        final Method method;
        final List<String> topics = new ArrayList<>();
        final List<String> queues = new ArrayList<>();

        Target(Object bean, Method method) {
            this.bean = bean;
            this.method = method;
        }
    }
}
