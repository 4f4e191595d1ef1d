// Stand-in for the platform RPC framework's generic (REST) client; not this product's code.
package com.zalmevel.framework.remote.client.rest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

/**
 * Runs a call described as RestRpcParams JSON on the program's bean of the named service interface (every
 * service is in this process) and answers the result as JSON.
 */
@Component
public class RestRpcClient implements ApplicationContextAware {

    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }

    public String doInvoke(String paramsJson) throws Exception {
        JSONObject params = JSON.parseObject(paramsJson);
        ClassLoader loader = ClassUtils.getDefaultClassLoader();
        Class<?> service = ClassUtils.forName(params.getString("serviceName"), loader);
        JSONArray typeNames = params.getJSONArray("restParameterTypes");
        int count = typeNames == null ? 0 : typeNames.size();
        Class<?>[] types = new Class<?>[count];
        for (int i = 0; i < count; i++) {
            types[i] = ClassUtils.forName(typeNames.getString(i), loader);
        }
        Method method = service.getMethod(params.getString("methodName"), types);
        JSONArray rawArgs = params.getJSONArray("restArguments");
        Object[] args = new Object[count];
        Type[] generic = method.getGenericParameterTypes();
        for (int i = 0; i < count; i++) {
            Object raw = rawArgs == null || i >= rawArgs.size() ? null : rawArgs.get(i);
            args[i] = raw == null ? null : JSON.parseObject(JSON.toJSONString(raw), generic[i]);
        }
        Object target = context.getBeanProvider(service).orderedStream().findFirst()
                .orElseThrow(() -> new IllegalStateException("No service offers " + service.getName()));
        try {
            return JSON.toJSONString(method.invoke(target, args));
        } catch (InvocationTargetException e) {
            throw e.getTargetException() instanceof Exception ? (Exception) e.getTargetException() : e;
        }
    }
}
