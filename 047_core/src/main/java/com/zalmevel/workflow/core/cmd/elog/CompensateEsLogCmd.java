/*
 * Tops up a flow log row whose large fields were not stored. It does this by writing them from the
 * logger context and operation result held by the command. execute first looks the row up by log
 * id and tenant, and retries once after a pause if it is absent. It then acts only on rows marked
 * "ES", whose fields it loads through wfcELogUtil. It calls updateBigParam only when those fields
 * are still missing.
 */
package com.zalmevel.workflow.core.cmd.elog;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.util.ElogUtils;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.requestLog.RequestLogDao;
import com.zalmevel.workflow.core.util.elog.WfcELogUtil;

import java.time.LocalDateTime;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * ES异常数据补偿
 */
public class CompensateEsLogCmd extends AbstractCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(CompensateEsLogCmd.class);
    /**
     * A params column equal to exactly this marker means the row's large fields must be fetched
     * through wfcELogUtil instead of read from the row itself.
     */
    private static final String ES = "ES";

    private RequestOperationResultEntity operateResult;
    private LoggerContext loggerContext;

    @Autowired
    RequestLogDao requestLogDao;
    @Autowired
    WfcELogUtil wfcELogUtil;

    public CompensateEsLogCmd(RequestOperationResultEntity operateResult, LoggerContext loggerContext,WeaUser user) {
        this.operateResult = operateResult;
        this.loggerContext = loggerContext;
        // user is not declared in this class, so this sets the field inherited from
        // AbstractCommand.
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // All three are dereferenced below, so any null returns false before any query is made.
        if(operateResult == null || loggerContext == null || user == null){
            log.info("param err!");
            return false;
        }
        RequestLogEntity requestLog = requestLogDao.getFlowLogById(loggerContext.getId(),user.getTenantKey());
        //查到es没入库
        if(requestLog == null){
            try {
                // The row may not be inserted yet, so the current thread blocks 30 seconds and
                // then makes exactly one more lookup.
                TimeUnit.SECONDS.sleep(30);
            } catch (InterruptedException e) {
                log.error("err",e);
                // The interrupt flag is restored so callers further up can still see the
                // interruption.
                Thread.currentThread().interrupt();
                return false;
            }
            requestLog = requestLogDao.getFlowLogById(loggerContext.getId(),user.getTenantKey());
            log.info("second search logId:{}",loggerContext.getId());
            if(requestLog == null){
                log.info("logId:{} err!", loggerContext.getId());
                return false;
            }
        }
        //ES数据
        if(ES.equals(requestLog.getParams())){
            requestLog = wfcELogUtil.getRequestLogEsField(requestLog);
            boolean status = true;
            // Only a result of exactly "0" counts as failed; null or any other value keeps status
            // true.
            if("0".equals(requestLog.getResult())){
                status = false;
            }
            //未补上 进行补偿
            if(StringUtils.isEmpty(requestLog.getCancelcontext()) || (!status && StringUtils.isEmpty(requestLog.getRedocontext()))){
                int i = requestLogDao.updateBigParam(loggerContext.getId(), ElogUtils.compress(JSON.toJSONString(loggerContext.getParams())),
                        operateResult.getResultType().getDesc(), JSON.toJSONString(operateResult.getExceptionFlowLog()),
                        JSON.toJSONString(operateResult.getFlowLogDetail()), user.getTenantKey(), LocalDateTime.now());
                // The update count is only logged, so an update touching 0 rows still ends in a
                // true return.
                log.info("compensate logId:{} {}",loggerContext.getId(),i>0);
            }
        }
        // True means the row was found, not that it was updated; rows not marked "ES" return true
        // untouched.
        return true;
    }

}
