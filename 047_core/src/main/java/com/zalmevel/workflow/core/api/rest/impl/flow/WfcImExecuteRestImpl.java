/*
 * Accepts an instant-messaging button action, replies at once and does the real work later on a
 * worker thread. execute builds a fixed reply and hands the request to the async flow thread pool.
 * The pooled run step first runs a pre-check command and then runs the business command only if
 * the check passes. Because the work is detached, the caller's reply never reflects the check
 * result or any failure; those appear only in the log.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.mc.api.entity.im.ImExecuteEntity;
import com.zalmevel.mc.api.entity.im.ImExecuteResult;
import com.zalmevel.mc.api.rest.ImExecuteRest;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.MenuBusinessProcessingCmd;
import com.zalmevel.workflow.core.cmd.flow.rightmenu.RequestOperatePreCheckCmd;
import com.zalmevel.workflow.core.job.flow.WfcThreadPoolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("workflow_WfcImExecuteRestImpl")
public class WfcImExecuteRestImpl implements ImExecuteRest {

    private final static Logger logger = LoggerFactory.getLogger(WfcImExecuteRestImpl.class);

    /**
     * Returns without waiting for the button logic, so a slow or failing command cannot delay or
     * fail this call.
     */
    @Override
    public WeaResult<ImExecuteResult> execute(ImExecuteEntity req) {
        logger.info("-----> 按钮RPC开始执行");
        ImExecuteResult result = new ImExecuteResult();
        List<Integer> status = new ArrayList<>();
        result.setStatues(status);
        // The reply always carries these same two values, set before the async work starts, so it
        // says nothing about whether the pre-check or business step succeeds.
        status.add(1);
        status.add(2);
        // The request object is captured by the lambda and read later on a pool thread; changes
        // made to it after this call returns would be seen by run.
        WfcThreadPoolUtil.getAsyncFlowThreadPool().execute(()->run(req));
        return WeaResult.success(result);
    }

    /**
     * Runs on a pool thread, so nothing here can report back to the RPC caller and every failure
     * ends in the log.
     */
    private void run (ImExecuteEntity req){
        // A null request becomes an empty entity, so the commands below always receive a non-null
        // object and the log lines show null for buttonFlag.
        req = Optional.ofNullable(req).orElse(new ImExecuteEntity());
        String buttonFlag = req.getButtonFlag();
        Map<String, String> params = Optional.ofNullable(req.getParams()).orElse(new HashMap<>(4));
        // Both ids fall back to 0 when the param is missing or cannot be read as a long, for
        // example a params map without requestId logs requestId = 0.
        Long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("requestId")),0L);
        Long operateLogId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("operateLogId")),0L);
        logger.info("-----> 按钮RPC开始执行：requestId = {},buttonFlag = {},operateLogId = {}",requestId,buttonFlag,operateLogId);

        try {
            //按钮前置校验
            Boolean checkResult = CommandExecutorUtil.execute(new RequestOperatePreCheckCmd(req));
            // A false pre-check stops here, so MenuBusinessProcessingCmd runs only for requests
            // that pass RequestOperatePreCheckCmd.
            if(!checkResult){
                logger.info("-----> 按钮RPC前置校验失败，直接返回：requestId = {},buttonFlag = {},operateLogId = {}",requestId,buttonFlag,operateLogId);
                return;
            }

            //按钮执行具体业务逻辑
            CommandExecutorUtil.execute(new MenuBusinessProcessingCmd(req));


        }catch (Exception e){
            // The exception is passed as the last argument, so SLF4J logs its stack trace after
            // filling the three placeholders.
            logger.error("-----> 按钮执行具体业务逻辑异常：requestId = {},buttonFlag = {},operateLogId = {}",requestId,buttonFlag,operateLogId,e);
        }


    }
}
