/*
 * Intercepts a proxied method call and runs, in fixed order, local before advice, remote before
 * advice, the target method (unless the advice container marks it as skipped), local after advice
 * and remote after advice. Two parameter objects are built from the same method and arguments: the
 * local one carries the Spring proxy, and the remote one carries the remote before mapping as its
 * invocation path. An exception from the target is handed to both after-advice calls instead of
 * being rethrown here. LoomLogger is initialised for the method first and ended last, with each
 * step logged in between.
 */
package com.zalmevel.loom.engine.aop;

import com.zalmevel.loom.context.cache.LoomLogger;
import com.zalmevel.loom.context.common.util.MethodUtil;
import com.zalmevel.loom.context.common.vo.LoomMethodParam;
import com.zalmevel.loom.context.common.vo.factory.LoomMethodParamFactory;
import com.zalmevel.loom.context.container.LoomAdviceContainer;
import com.zalmevel.loom.context.container.LoomRemoteAdviceContainer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 依次执行前置、远程前置、原方法、后置及远程后置通知的拦截器
 */
@Deprecated
public class LoomBaseAdvice implements MethodInterceptor {
    private final static Logger log = LoggerFactory.getLogger(LoomBaseAdvice.class);
    private static final org.apache.commons.logging.Log logger =
            org.apache.commons.logging.LogFactory.getLog(LoomBaseAdvice.class);

    /**
     * This method is called when the proxy AOP is executed
     *
     * @param invocation 调用
     * @return object
     * @throws Throwable throwable
     */
    @Nullable
    @Override
    public Object invoke(@Nonnull MethodInvocation invocation) throws Throwable {
        log.info("loomexec invoke loom advice => {}", invocation.getMethod().getName());
        // 初始化日志类
        LoomLogger.initLog(invocation.getMethod());

        // Stays null when the invocation is not a Spring ProxyMethodInvocation, so the local
        // parameter then carries a null proxy.
        Object proxy = null;
        // 获取Proxy
        if(invocation instanceof org.springframework.aop.ProxyMethodInvocation){
            proxy = ((org.springframework.aop.ProxyMethodInvocation) invocation).getProxy();
        }
        // 前置参数
        LoomMethodParam invocationLoomMethodParam = LoomMethodParamFactory.getParam(invocation.getMethod(), invocation.getArguments());
        invocationLoomMethodParam.setProxy(proxy);
        // 远程通知参数
        LoomMethodParam remoteLoomMethodParam  = LoomMethodParamFactory.getParam(invocation.getMethod(), invocation.getArguments());
        remoteLoomMethodParam.invocationPath = LoomRemoteAdviceContainer.getRemoteBeforeMapping(invocation.getMethod());

        //1.执行前置通知
        MethodUtil.invokeBeforeMethod(invocationLoomMethodParam);
        LoomLogger.log("前置通知", 0);

        log.info("loomexec invokeRemoteBeforeMethod => {}", invocation.getMethod().getName());
        //2.执行远程前置通知
        MethodUtil.invokeRemoteBeforeMethod(remoteLoomMethodParam);
        LoomLogger.log("远程前置通知", 100);

        //3.执行原方法
        Object result = null;
        // Only Exception is caught, so an Error or other Throwable from proceed escapes before the
        // after advice and LoomLogger.end run.
        Exception exception = null;
        try {
            // For a skipped method, result stays null and the after advice receives null with no
            // exception.
            if(!LoomAdviceContainer.isSkipMethod(invocation.getMethod())){
                result = invocation.proceed();
            }
        } catch (Exception e) {
            exception = e;
            log.error("异常： ", e);
            log.info("原方法执行异常 loomexec invokeRemoteBeforeMethod => {}", invocation.getMethod().getName());
        }
        LoomLogger.log("原方法", 200);

        log.info("loomexec invokeAfterMethod => {}", invocation.getMethod().getName());
        //4.执行后置通知
        result = MethodUtil.invokeAfterMethod(result, exception, invocationLoomMethodParam);
        LoomLogger.log("后置通知", 300);

        //5.执行远程后置通知
        result = MethodUtil.invokeRemoteAfterMethod(result, remoteLoomMethodParam, exception);
        LoomLogger.log("远程后置通知", 400);

        LoomLogger.end();
        // Returns whatever the remote after advice produced, which can differ from the target
        // method's own return value.
        return result;
    }
}
