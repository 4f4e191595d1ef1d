/*
 * Declares a single callback that takes a main log map, change values, table names, a result list
 * and a language id.
 */
package com.zalmevel.workflow.engine.log.handler;

import java.util.List;
import java.util.Map;

public interface WfpLogDetailTransHandler {
    void handleDetailLog(Map mainMap, List<Object> changeValues, List<String> tableNames, List<Map<String, Object>> resultList,int languageId);
}
