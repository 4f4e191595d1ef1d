/*
 * Keeps the current module type in two places: a thread-local through ModuleThreadContext and the
 * Dubbo RpcContext attachment "workflowModuleType", which travels with outgoing RPC calls.
 * setCurrentModuleType writes both places, setRpcModuleType writes only the attachment,
 * removeCurrentModuleType clears the thread-local, the filter's previous-module context and the
 * attachment, and getCurrentModuleType reads only the thread-local. The two public static flags
 * are shared by every thread and are switched at runtime by OpenModuleLogController; openLog adds
 * an info log line with a call-site trace to each change.
 */
package com.zalmevel.workflow.common.cfg.threadcontext;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.context.ModuleThreadContext;
import com.zalmevel.workflow.common.util.ModuleFilter;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TraceUtil;

import org.apache.dubbo.rpc.RpcContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WfThreadLocalContext {

    //是否输出模块上下文日志
    public static  boolean openLog = false;

    /**
     * Set together with openLog by the module-log endpoint.
     */
    public static  boolean openAllStack = false;

    private static Logger log = LoggerFactory.getLogger(WfThreadLocalContext.class);

    /***
     * 仅当作模块级的调用
     */
    public static void setCurrentModuleType(ModuleType currentModule){
        // Read before the writes below so the log can show the previous module; the value is used
        // only for logging.
        ModuleType preModule = ModuleUtil.getModuleType();
        //threadLocal 和 rpc上下文都需要才放
        ModuleThreadContext.setCurrentModuleType(currentModule.getType() + "");
        RpcContext.getContext().setAttachment("workflowModuleType",currentModule.getType() + "");

        //如果开启日志，输出参数相关
        if(openLog){
            StringBuilder sb = new StringBuilder();
            sb.append("tlc==========setCurrentModuleType ======= current = " + currentModule + " pre = " + preModule);
            sb.append(" trace = " + TraceUtil.getDirectUseTraceLine() );
            log.info(sb.toString());
        }
    }


    /**
     * 设置rpc之前的参数，防止本地线程不重新设置
     */

    public static void setRpcModuleType(String currentModuleType){
        // Only the attachment changes here, so getCurrentModuleType still returns the thread-local
        // value afterwards.
        String preRpcModuleType = RpcContext.getContext().getAttachment("workflowModuleType");
        RpcContext.getContext().setAttachment("workflowModuleType",currentModuleType);

        if(openLog){
            StringBuilder sb = new StringBuilder();
            sb.append("tlc==========setRpcModuleType ======= current = " + currentModuleType + " pre = " + preRpcModuleType);
            sb.append(" trace = " + TraceUtil.getDirectUseTraceLine() );
            log.info(sb.toString());
        }
    }


    public static void removeCurrentModuleType(){
        // The thread-local is cleared first, and the attachment is removed last, after the
        // optional log line.
        ModuleThreadContext.remove();
        //设置finlly，避免部分线程模块级设置或异步，但是不移除参数
        ModuleFilter.removePreModuleContext();
        //如果开启日志，输出参数相关
        if(openLog){
            StringBuilder sb = new StringBuilder();
            sb.append("tlc==========setCurrentModuleType ======= removeCurrentModuleType");
            sb.append(" trace = " + TraceUtil.getDirectUseTraceLine() );
            log.info(sb.toString());
        }
        RpcContext.getContext().removeAttachment("workflowModuleType");

    }

    /**
     * 以threadLocal为准
     */
    public static String getCurrentModuleType(){
        // Reads the thread-local only, so a value set through setRpcModuleType is not seen here.
        return ModuleThreadContext.getCurrentThreadModuleType();

    }

}
