/*
 * Turns an interface into a JDK dynamic proxy whose calls go through a REST RPC client. Each call
 * is described by group, interface name, method name, parameter type names and arguments. That
 * description is serialized to JSON with fastjson and sent through doInvoke. The JSON reply is
 * parsed into the method's generic return type. Any exception is logged together with the
 * arguments and swallowed, so callers get null instead of an error.
 */
package com.zalmevel.workflow.common.rpc;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.form.util.FormUtils;
import com.zalmevel.framework.remote.client.rest.RestRpcClient;
import com.zalmevel.framework.remote.entity.RestRpcParams;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 远程客户端代理对象
 */
public class WorkflowRpcClientProxy<T> implements InvocationHandler {
    protected static final Logger logger = LoggerFactory.getLogger(WorkflowRpcClientProxy.class);
    private String group;
    private Class<T> proxyInterface;
    private RestRpcClient restRpcClient;

    private WorkflowRpcClientProxy(String group, Class<T> proxyInterface, RestRpcClient restRpcClient) {
        this.group = group;
        this.restRpcClient = restRpcClient;
        this.proxyInterface = proxyInterface;
    }

    /**
     * Raw-typed factory; callers cast the result of getProxy to the interface they passed in.
     */
    public static WorkflowRpcClientProxy create(String group, Class proxyInterface, RestRpcClient restRpcClient) {
        return new WorkflowRpcClientProxy(group, proxyInterface, restRpcClient);
    }

    /**
     * 获取代理对象
     */
    public T getProxy() {
        // The proxy implements only proxyInterface. The JDK also routes equals, hashCode and
        // toString on it to invoke below, so those become remote calls too.
        return (T) Proxy.newProxyInstance(proxyInterface.getClassLoader(), new Class[]{proxyInterface}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            RestRpcParams restRpcParams = new RestRpcParams();
            restRpcParams.setGroup(group);// rpc组
            restRpcParams.setRestArguments(args);//参数
            restRpcParams.setMethodName(method.getName());//方法
            restRpcParams.setServiceName(proxyInterface.getName());// 远程接口
            // Parameter types are joined as fully qualified class names, for example (String, int)
            // gives "java.lang.String,int", and split back into an array so the remote side can
            // pick the overload. A null join result becomes an empty array.
            String parameterTypes = FormUtils.listJoinString(Arrays.asList(method.getParameterTypes()), ",", e -> ((Class) e).getName());
            restRpcParams.setRestParameterTypes(Objects.nonNull(parameterTypes) ? parameterTypes.split(",") : new String[]{});
            String result = restRpcClient.doInvoke(JSON.toJSONString(restRpcParams));// 执行调用
            // Using the generic return type keeps type arguments, so a List<ExtendFrameTabEntity>
            // reply is parsed into entity objects, not plain maps.
            return JSON.parseObject(result, method.getGenericReturnType());// 返回
        } catch (Exception err) {
            logger.error("远程rpc调用异常，调用参数为:{}", JSON.toJSONString(args));
            logger.error(err.getMessage(), err);
            // Callers must treat null as failure. For a method with a primitive return type, this
            // null fails on unboxing at the call site.
            return null;
        }
    }
}
