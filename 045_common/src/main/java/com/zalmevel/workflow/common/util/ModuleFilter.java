/*
 * Dubbo provider filter that switches the thread's current module type for the length of each
 * incoming call and restores it afterwards. The module comes from the service key: the group
 * before "/" when present, otherwise package names found in the interface name, and otherwise the
 * module already on the thread. The chosen type is set through WfThreadLocalContext before the
 * invoker runs, and the earlier one is put back in a finally block, so a thrown exception still
 * leaves the caller's module in place. Parsing errors are logged and never stop the call.
 */
package com.zalmevel.workflow.common.util;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.cfg.threadcontext.WfThreadLocalContext;
import com.zalmevel.workflow.common.constant.ModuleType;

import java.util.Stack;
import java.util.StringJoiner;

import org.apache.dubbo.common.constants.CommonConstants;
import org.apache.dubbo.common.extension.Activate;
import org.apache.dubbo.rpc.Filter;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Activate(group = CommonConstants.PROVIDER)
public class ModuleFilter implements Filter {

    private static Logger log = LoggerFactory.getLogger(ModuleFilter.class);

    /** rpc调用链每一级阶段对应的模块 */
    private static TransmittableThreadLocal<Stack<ModuleType>> preModuleContext = new TransmittableThreadLocal<>();

    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        // The generated id ties the start and end log lines of one invocation together.
        long moduleFilterKey = IdGenerator.generate();

        StringJoiner logInfo = new StringJoiner("～～～");

        ModuleType targetRpcModuleType = null;
        ModuleType preModuleType = null;
        // The module active before this call, read as a string and later parsed as an int to
        // rebuild the ModuleType, both for the fallback and for the restore.
        String preRpcModuleType = DataTransUtil.null2String(ModuleUtil.getModule());
        try {
            logInfo.add("start==moduleFilterKey:"+moduleFilterKey);
            if (WfThreadLocalContext.openLog){
                // preModuleType is read only when logging is on; otherwise it stays null and it
                // only feeds the end-of-call log comparison.
                preModuleType = ModuleUtil.getModuleType();
                logInfo.add("start==currentModule:"+preModuleType);
            }
            String serviceKey = DataTransUtil.null2String(invoker.getUrl().getServiceKey());
            logInfo.add("cxb========parseRpcContextModule=====serviceKey = " + serviceKey);

            // For a key such as "odoc/com.x.Service:1.0", i is 4 and the group "odoc" selects
            // ODOC.
            int i = serviceKey.indexOf("/");
            if (serviceKey.length() > 0) {
                if (i > -1) {
                    String module = serviceKey.substring(0, i);
                    logInfo.add(" cxb========parseRpcContextModule=====group = " + module);
                    //服务名写死的判断
                    if ("workflow_engine".equals(module)) {
                        //workflow_engine 不切换模块
                    } else {
                        // Groups are lower-cased before matching, so "FNA" selects FNA just as
                        // "fna" does. An unlisted group leaves the target null, and so does
                        // "workflow_engine", which is checked above case-sensitively.
                        switch (DataTransUtil.null2String(module).toLowerCase()) {
                            case "weaver.permission.transfer.workflow":
                            case "workflow":
                                targetRpcModuleType = ModuleType.WORKFLOW;
                                break;
                            case "odoc":
                                targetRpcModuleType = ModuleType.ODOC;
                                break;
                            case "weaver.permission.transfer.fna":
                            case "fna":
                                targetRpcModuleType = ModuleType.FNA;
                                break;
                            case "ebuilderworkflow":
                                targetRpcModuleType = ModuleType.EBUILDER;
                                break;
                            case "formdatareport":
                                targetRpcModuleType = ModuleType.FORMDATAREPORT;
                                break;
                        }
                    }
                } else{
                    //没有group时按接口包路径判断模块
                    if (serviceKey.indexOf("com.zalmevel.workflow") >-1){
                        // The package checks run in order and the first hit wins, so an interface
                        // name containing several of these strings takes the earliest one.
                        targetRpcModuleType = ModuleType.WORKFLOW;
                    } else if (serviceKey.indexOf("com.zalmevel.ebuilder") > -1){
                        targetRpcModuleType = ModuleType.EBUILDER;
                    } else if (serviceKey.indexOf("com.zalmevel.odoc") > -1){
                        targetRpcModuleType = ModuleType.ODOC;
                    } else if (serviceKey.indexOf("com.zalmevel.fna") > -1){
                        targetRpcModuleType = ModuleType.FNA;
                    } else if (serviceKey.indexOf("com.zalmevel.teams.formreport") > -1) {
                        targetRpcModuleType = ModuleType.FORMDATAREPORT;
                    }
                }
            }
            // When nothing matched, the module already on the thread is reused, so the set and
            // restore below still run with the same value. If that also gives null, the thread's
            // module is left untouched.
            if (targetRpcModuleType == null){
                targetRpcModuleType = ModuleType.getModuleType(DataTransUtil.getIntValue(preRpcModuleType));
            }

            logInfo.add("cxb===parseRpcContextModule==targetRpcModuleType = "+targetRpcModuleType + "===preModuleType = " + ModuleType.getModuleType(DataTransUtil.getIntValue(preRpcModuleType)));
            if (WfThreadLocalContext.openLog) {
                log.info(logInfo.toString());
            }
            // If parsing throws before a type is chosen, the target stays null and the call runs
            // under the caller's module.
            if (targetRpcModuleType != null) {
                WfThreadLocalContext.setCurrentModuleType(targetRpcModuleType);
            }
        }catch(Exception e){
            log.error("err", e);
        }


       Result result = null;
	   try {
           // The module switch wraps only this call; the finally block restores the module even
           // when the invoker throws.
           result = invoker.invoke(invocation);
       } finally {
	       StringJoiner stringJoiner = new StringJoiner("~~~");
	       stringJoiner.add("end==moduleFilterKey:"+moduleFilterKey);
           // The restore is tied to targetRpcModuleType being non-null, the same condition as the
           // set above, so a call that changed nothing restores nothing.
           if (targetRpcModuleType != null) {
               stringJoiner.add("setPreModuleType" + ModuleType.getModuleType(DataTransUtil.getIntValue(preRpcModuleType)));
               WfThreadLocalContext.setCurrentModuleType(ModuleType.getModuleType(DataTransUtil.getIntValue(preRpcModuleType)));
           }
           if (WfThreadLocalContext.openLog){
               ModuleType currentModuleType = ModuleUtil.getModuleType();
               // With logging on, a module that differs after the restore from the one read at the
               // start is logged as a module error line.
               if (currentModuleType != preModuleType){
                   stringJoiner.add("module~error,preModuleType:"+preModuleType+"==currentModuleType:"+currentModuleType);
               }
               stringJoiner.add("end==currentModule:"+currentModuleType);
               log.info(stringJoiner.toString());
           }
       }
       return result;
    }

    /**
     * 调用rpc之前：记录上一级模块
     *
     * @param moduleType
     */
    private void pushPreModule(ModuleType moduleType) {
        // Creates the stack on the first push for this thread.
        Stack<ModuleType> preModuleStack = preModuleContext.get();
        if (preModuleStack == null) {
            preModuleStack = new Stack<>();
            preModuleContext.set(preModuleStack);
        }
        preModuleStack.push(moduleType);
    }

    /**
     * 调用rpc之后：取出上一级模块
     *
     */
    private ModuleType popPreModule() {
        ModuleType moduleType = null;
        Stack<ModuleType> preModuleStack = preModuleContext.get();
        // Popping from a missing or empty stack gives null rather than throwing.
        if (preModuleStack != null && !preModuleStack.empty()) {
            moduleType = preModuleStack.pop();
        }
        return moduleType;
    }

    /**
     * 移除preModuleContext
     */
    public static void removePreModuleContext() {
        // Drops the current thread's stack entirely; a later push starts a new one.
        preModuleContext.remove();
    }

}
