/*
 * Lets a card rewrite rows before batch maintenance inserts them; the list insertHandler returns
 * replaces the rows passed on.
 */
package com.zalmevel.workflow.engine.maintain.handler;

import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainHookParamsEntity;

import java.util.LinkedHashMap;
import java.util.List;

public interface WfpBatchMaintainHookHandler {

    List<LinkedHashMap<String,Object>> insertHandler(WfpMaintainHookParamsEntity hookParamsEntity);

    LinkedHashMap<String,Object> updateHandler(WfpMaintainHookParamsEntity hookParamsEntity);
}
