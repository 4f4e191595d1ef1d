package com.zalmevel.workflow.core.util.elog;

import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;

import org.springframework.stereotype.Component;

/**
 * Access to the request log fields that the log service keeps in its search store: a log row
 * whose params column holds "ES" has its large fields (params, result, cancel/redo context) there.
 * This program keeps every log field in the row itself, so the row already is the full log.
 */
@Component
public class WfcELogUtil {

    /** The log with its large fields; rows of this program already hold them. */
    public RequestLogEntity getRequestLogEsField(RequestLogEntity requestLog) {
        return requestLog;
    }
}
