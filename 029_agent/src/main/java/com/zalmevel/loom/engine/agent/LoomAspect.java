package com.zalmevel.loom.engine.agent;

import com.zalmevel.loom.context.common.util.MethodUtil;
import com.zalmevel.loom.context.common.vo.LoomMethodParam;
import com.zalmevel.loom.context.common.vo.factory.LoomMethodParamFactory;
import com.zalmevel.loom.context.container.LoomAdviceContainer;
import com.zalmevel.loom.context.container.LoomRemoteAdviceContainer;

import java.lang.reflect.Method;

import net.bytebuddy.asm.Advice;
import net.bytebuddy.implementation.bytecode.assign.Assigner;

/**
 * Byte Buddy advice woven by LoomAgentBoot into the enhanced methods: runs the local and remote
 * before advices, then the original method (unless it is a skip method), then the local and remote
 * after advices, whose value becomes the result, as LoomBaseAdvice does for Spring proxies.
 */
public class LoomAspect {

    /** Returns true for a skip method, so the original body is not run. */
    @Advice.OnMethodEnter(skipOn = Advice.OnNonDefaultValue.class)
    public static boolean enter(@Advice.Origin Method method, @Advice.AllArguments Object[] args) throws Exception {
        LoomMethodParam param = LoomMethodParamFactory.getParam(method, args);
        MethodUtil.invokeBeforeMethod(param);
        LoomMethodParam remoteParam = LoomMethodParamFactory.getParam(method, args);
        remoteParam.invocationPath = LoomRemoteAdviceContainer.getRemoteBeforeMapping(method);
        MethodUtil.invokeRemoteBeforeMethod(remoteParam);
        return LoomAdviceContainer.isSkipMethod(method);
    }

    /** Errors (not Exceptions) of the original method pass through untouched. */
    @Advice.OnMethodExit(onThrowable = Throwable.class)
    public static void exit(@Advice.Origin Method method, @Advice.AllArguments Object[] args,
                            @Advice.Return(readOnly = false, typing = Assigner.Typing.DYNAMIC) Object returned,
                            @Advice.Thrown(readOnly = false) Throwable thrown) throws Exception {
        if (thrown != null && !(thrown instanceof Exception)) {
            return;
        }
        Exception exception = (Exception) thrown;
        LoomMethodParam param = LoomMethodParamFactory.getParam(method, args);
        Object result = MethodUtil.invokeAfterMethod(returned, exception, param);
        LoomMethodParam remoteParam = LoomMethodParamFactory.getParam(method, args);
        remoteParam.invocationPath = LoomRemoteAdviceContainer.getRemoteBeforeMapping(method);
        result = MethodUtil.invokeRemoteAfterMethod(result, remoteParam, exception);
        thrown = null;
        returned = result;
    }
}
