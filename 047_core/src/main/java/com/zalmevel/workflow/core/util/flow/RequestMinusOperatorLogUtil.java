/*
 * Records operator-removal audit entries through a named LoggerTemplate bean, with
 * writeLog(LoggerContext) as the only method that touches the template. The two
 * AddMinusRunningDataEntity entry points unpack the running data and call the id/user/runtime
 * overloads, which build LoggerContext objects and hand each one to writeLog(LoggerContext). One
 * overload writes an entry for each allowed operator of a minus temp data entry. The other writes
 * a single entry that carries the expand parameters as JSON. The overloads with try blocks log
 * exceptions and return false, while the entry points return true whenever they complete.
 */
package com.zalmevel.workflow.core.util.flow;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcOperatorRightEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * 流程减签日志工具类
 */
@Component
public class RequestMinusOperatorLogUtil {

    private Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Injected by bean name rather than type, so the bean named wfcMinusOperatorLoggerTemplate
     * must exist in the context.
     */
    @Resource(name = "wfcMinusOperatorLoggerTemplate")
    private LoggerTemplate wfcMinusOperatorLoggerTemplate;

    /**
     * 写入流程减签日志
     *
     * @param id      主表id
     * @param user    用户
     * @param runtime 流程运行时参数
     * @return 是否执行成功
     */
    public boolean writeLog(long id, WeaUser user, RequestParamDataEntity runtime, WfcMinusTempDataEntity minusOperatorResultEntity, WfcOperatorRightEntity wfcOperatorRightEntity) {
        try {
            // A missing user, runtime or temp entity, or an empty allowed-operator list, counts as
            // success and writes nothing.
            if (user == null || runtime == null || minusOperatorResultEntity == null || CollectionUtils.isEmpty(minusOperatorResultEntity.getAllowsOperators())) {
                return true;
            }
            // A single timestamp is reused, so every entry written by this call gets the same date
            // and create_time.
            Date date = new Date();
            List<Long> allowsOperators = minusOperatorResultEntity.getAllowsOperators();
            // Writes one entry per allowed operator: three ids give three writes, each naming its
            // own removed operator in customInfo, while operator and creator stay the acting user.
            for (Long allowsOperator : allowsOperators) {
                LoggerContext loggerContext = new LoggerContext();
                loggerContext.setOperateType("minusOperator");
                loggerContext.setOperateTypeName("减审");
                loggerContext.setOld_link_id(id);
                loggerContext.setTargetId(String.valueOf(runtime.getRequestId()));
                loggerContext.setOperator(String.valueOf(user.getUserId()));
                loggerContext.setLink_id(runtime.getAddMinusNodeId());
                loggerContext.setTenant_key(user.getTenantKey());
                loggerContext.setDate(date);
                loggerContext.setResultDesc(wfcOperatorRightEntity.getOperatorRightEnum().getDesc());
                loggerContext.setDelete_type(0);
                loggerContext.setCreate_time(date);
                loggerContext.setCreator(user.getUserId());
                loggerContext.setOperatorName(user.getUserName());
                Map<String, Object> customInfo = new HashMap<>();
                customInfo.put("minusoperator", allowsOperator);
                // Looks up the removed operator's display name by id on every iteration, and any
                // exception from the lookup ends the whole call with false.
                customInfo.put("minusoperatorname", OrgUtil.getUser(allowsOperator).getUserName());
                loggerContext.setCustomInfo(customInfo);
                // The boolean from the template write is ignored, so a failed write neither stops
                // the loop nor changes this method's result.
                writeLog(loggerContext);
            }
            return true;
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
    }


    /**
     * 写入流程减签日志
     *
     * @param id            主表id
     * @param user          用户
     * @param runtime       流程运行时参数
     * @param expandParam   扩展参数
     * @return 是否执行成功
     */
    public boolean writeLog(long id, WeaUser user, RequestParamDataEntity runtime, Map<String, Object> expandParam) {
        try {
            if (user == null || runtime == null) {
                // A missing user or runtime is treated as nothing to log, not as a failure.
                return true;
            }
            Date date = new Date();
            LoggerContext loggerContext = new LoggerContext();
            loggerContext.setOperateType("minusOperatorLog");
            loggerContext.setOld_link_id(id);
            loggerContext.setTargetId(String.valueOf(runtime.getRequestId()));
            loggerContext.setOperator(String.valueOf(user.getUserId()));
            loggerContext.setTenant_key(user.getTenantKey());
            loggerContext.setDate(date);
            // The whole expandParam map is serialized into the redo context string as one JSON
            // value, without a separate entry per operator.
            loggerContext.setRedoContextStr(JSON.toJSONString(expandParam));
            loggerContext.setDelete_type(0);
            loggerContext.setCreate_time(date);
            loggerContext.setCreator(user.getUserId());
            writeLog(loggerContext);
            return true;
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
    }


    /**
     * 写入流程减签日志
     *
     * @param addMinusRunningData
     * @return 是否执行成功
     */
    public boolean writeLog(AddMinusRunningDataEntity addMinusRunningData) {
        {
            // Opens a timing section labeled writeMinusLog on the shared stopwatch before any
            // entries are written.
            addMinusRunningData.getWfcStopWatch().startWatch("writeMinusLog");
            List<WfcMinusTempDataEntity> minusTempDataEntityList = addMinusRunningData.getMinusTempDataEntityList();
            if (!CollectionUtils.isEmpty(minusTempDataEntityList)) {
                // The same log id is passed for every temp data entry, so all written entries link
                // to one main record.
                long id = addMinusRunningData.getLogId();
                for (WfcMinusTempDataEntity minusTempData : minusTempDataEntityList) {
                    // Per-entry results are discarded, and this method reports true even if
                    // individual writes returned false.
                    writeLog(id, addMinusRunningData.getUser(), addMinusRunningData.getRequestParamData(), minusTempData, addMinusRunningData.getOperatorRightEntity());
                }
            }
        }

        return true;
    }

    /**
     * 写入流程减签日志
     *
     * @param addMinusRunningData
     * @return 是否执行成功
     */
    public boolean writeExeLog(AddMinusRunningDataEntity addMinusRunningData) {

        long id = addMinusRunningData.getLogId();
        // No try block here, so an exception thrown while reading the running data goes straight
        // to the caller instead of turning into false.
        writeLog(id, addMinusRunningData.getUser(), addMinusRunningData.getRequestParamData(), addMinusRunningData.getOperateResult().getExpandParam());

        return true;
    }

    /**
     * 写入减加签日志
     *
     * @param loggerContext 日志内容
     * @return 是否执行成功
     */
    public boolean writeLog(LoggerContext loggerContext) {
        try {
            // Any exception from the template is caught and logged, then reported to the caller as
            // false.
            wfcMinusOperatorLoggerTemplate.write(loggerContext);
            return true;
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
    }

}
