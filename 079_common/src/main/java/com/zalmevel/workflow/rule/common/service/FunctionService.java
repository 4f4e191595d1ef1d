/*
 * Declares lookups of function sets as a list, as an id-keyed map or by id, their parameter
 * details per id or as one map, and an initialization call.
 */
package com.zalmevel.workflow.rule.common.service;

import com.zalmevel.workflow.rule.common.entity.FunctionSetDetailEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;

import java.util.List;
import java.util.Map;

public interface FunctionService {
    List<FunctionSetEntity> getFunctionList();
    Map<Long, FunctionSetEntity> getFunctionMap();

    FunctionSetEntity getFunction(long id);

    List<FunctionSetDetailEntity> getFunctionSetParamList(long id);

    Map<Long, List<FunctionSetDetailEntity>> getFunctionParamMap();

    void initFuncitions();
}
