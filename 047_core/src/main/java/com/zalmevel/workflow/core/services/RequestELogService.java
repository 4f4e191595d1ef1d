/*
 * Looks up a single WfcEsLogEntity from a raw parameter map.
 */
package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.core.entity.elog.WfcEsLogEntity;

import java.util.Map;

public interface RequestELogService {
    WfcEsLogEntity getFromEs(Map<String, Object> map);

}
