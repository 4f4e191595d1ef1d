package com.zalmevel.loom.engine.aop;

import com.zalmevel.loom.context.common.util.MethodUtil;
import com.zalmevel.loom.context.configuration.propertites.LoomProperties;
import com.zalmevel.loom.context.container.LoomAdviceContainer;
import com.zalmevel.loom.context.container.LoomRemoteAdviceContainer;

import java.lang.reflect.Method;

import org.springframework.aop.support.StaticMethodMatcherPointcutAdvisor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;

/**
 *
 * description: 用于确定连接点
 *
 * @see StaticMethodMatcherPointcutAdvisor
 */
@Deprecated
public class LoomPointCut extends StaticMethodMatcherPointcutAdvisor {

    /**
     * Loom 配置，用于判断是否开启了动态通知
     */
    @Autowired
    private LoomProperties loomProperties;

    /**
     * 此处用于指定拦截方法
     * @param method       targetMethod
     * @param targetClass  target Class
     * @return isMatch
     */
    @Override
    public boolean matches(Method method, Class<?> targetClass) {
        String path = MethodUtil.getPathWithSimpleArgs(method);
        // Methods outside com.zalmevel are never matched, even when dynamic advice is on.
        if (!path.startsWith("com.zalmevel")) {
            return false;
        }
        // Registration runs before the dynamic-advice check, so matching methods are recorded even
        // when true is returned regardless.
        boolean presentPath = LoomAdviceContainer.isPresentPath(path) && LoomAdviceContainer.isAopMethod(path);
        if (presentPath) {
            LoomAdviceContainer.addSpringProxiedMethod(method);
        }
        boolean presentRemotePath = LoomRemoteAdviceContainer.isPresentPath(path) && LoomRemoteAdviceContainer.isAopMethod(path);
        if (presentRemotePath) {
            LoomRemoteAdviceContainer.addSpringProxiedMethod(method);
        }
        // 是否开启了动态通知
        if (loomProperties != null && loomProperties.getEnableDynamicAdvice()) {
            return true;
        }
        return presentPath || presentRemotePath;
    }

    /**
     * Construct a LoomPointCut and set LoomBaseAdvice as its advice.
     */
    public LoomPointCut() {
        // Calls the method directly, so each LoomPointCut creates its own LoomBaseAdvice instance.
        setAdvice(LoomBaseAdvice());
    }

    /**
     * 创建通知实例
     * @return LoomBaseAdvice
     */
    @Bean
    private LoomBaseAdvice LoomBaseAdvice() {
        return new LoomBaseAdvice();
    }

}
