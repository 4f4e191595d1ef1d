/*
 * Writes audit log entries about agent settings through the wfcLoggerTemplate bean, and builds the
 * LoggerContext for them. Both writeLog methods call setEsFunction(true) on each context and give
 * it the tenant key all_teams when it has none. On failure they log the exception and return false
 * instead of throwing.
 */
package com.zalmevel.workflow.core.util.agent;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.elog.util.LoggerTemplate;
import com.zalmevel.workflow.common.constant.core.agent.AgentSetLogTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AgentSetLogUtil {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Resource(name = "wfcLoggerTemplate")
    private LoggerTemplate wfcLoggerTemplate;

    public boolean writeLog(LoggerContext loggerContext) {
        try {
            loggerContext.setEsFunction(true);
            emptyTenantKey(loggerContext);
            wfcLoggerTemplate.write(loggerContext);
            return true;
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
    }

    /**
     * Writes the contexts in order and stops at the first exception. Contexts written before it
     * stay written, and the false result does not say which one failed.
     */
    public boolean writeLog(List<LoggerContext> loggerContextList) {
        try {
            for (LoggerContext loggerContext : loggerContextList) {
                loggerContext.setEsFunction(true);
                emptyTenantKey(loggerContext);
                wfcLoggerTemplate.write(loggerContext);
            }
            return true;
        } catch (Exception e) {
            logger.error("err", e);
            return false;
        }
    }

    /**
     * 构建loggerContext
     */
    public LoggerContext getLoggerContext(Long agentid, String agentObj, AgentSetLogTypeEnum agentSetLogType, WeaUser operator, String operateDesc, LinkType linkType, Long linkId) {
        // Fills the target, operator, operate type (the enum name plus its display name in the
        // operator's language) and link fields from the arguments. A null agentid becomes the text
        // "null" through String.valueOf.
        LoggerContext loggerContext = new LoggerContext();
        loggerContext.setTargetId(String.valueOf(agentid));
        loggerContext.setTargetName(agentObj);
        loggerContext.setOperateType(agentSetLogType.name());
        loggerContext.setOperateTypeName(agentSetLogType.getDisplayName(operator.getLanguageId(), operator.getTenantKey()));
        loggerContext.setOperator(String.valueOf(operator.getUserId()));
        loggerContext.setOperatorName(operator.getUserName());
        loggerContext.setOperatedesc(operateDesc);
        loggerContext.setLink_type(linkType.name());
        loggerContext.setTenant_key(operator.getTenantKey());
        // Keeps setLink_id from receiving null; a missing link is recorded as 0.
        if(linkId == null) {
            linkId = 0L;
        }
        loggerContext.setLink_id(linkId);
        return loggerContext;
    }

    /**
     * Only a null or empty key is replaced; a key made of spaces is kept as it is.
     */
    private void emptyTenantKey(LoggerContext loggerContext) {
        if (StringUtils.isEmpty(loggerContext.getTenant_key())) {
            loggerContext.setTenant_key("all_teams");
        }
    }
}
