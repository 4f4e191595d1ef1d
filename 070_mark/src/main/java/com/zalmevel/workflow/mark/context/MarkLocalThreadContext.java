/*
 * Keeps one MarkLocalThreadContext per thread in a Dubbo InternalThreadLocal, so code running on
 * the same thread can record and later read which module the current mark operation belongs to.
 */
package com.zalmevel.workflow.mark.context;

import com.zalmevel.workflow.common.constant.ModuleType;

import org.apache.dubbo.common.threadlocal.InternalThreadLocal;

/**
 * 流程打标独立项目上下文对象
 **/
public class MarkLocalThreadContext {

    private final static InternalThreadLocal<MarkLocalThreadContext> WF_THREAD_LOCAL = new InternalThreadLocal<MarkLocalThreadContext>() {

        @Override
        protected MarkLocalThreadContext initialValue() {
            return new MarkLocalThreadContext();
        }
    };

    /**
     * 定义当前模块
     */
    private ModuleType currentModule;

    public static MarkLocalThreadContext getContext() {
        return WF_THREAD_LOCAL.get();
    }

    /**
     * After removal, the next getContext call builds a fresh context whose module is null, so a
     * pooled thread does not carry the module into its next task.
     */
    public static void removeThreadContext() {
        WF_THREAD_LOCAL.remove();
    }

    /**
     * 流程打标模块设置当前所属模块
     *
     * @param moduleType
     */
    public static void setCurrentModuleType(ModuleType moduleType) {
        getContext().setCurrentModule(moduleType);
    }

    public ModuleType getCurrentModule() {
        return currentModule;
    }

    public void setCurrentModule(ModuleType currentModule) {
        this.currentModule = currentModule;
    }
}
