package com.zalmevel.workflow.rule.condition.service.impl;

import com.zalmevel.workflow.rule.common.entity.FunctionSetDetailEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The rule functions (function sets and their parameters) read from the function tables, loaded on
 * first use and again on initFuncitions.
 */
@Service
public class FunctionServiceImpl implements FunctionService {

    @Autowired
    ConditionDao dao;

    private volatile Map<Long, FunctionSetEntity> functionMap;

    private volatile Map<Long, List<FunctionSetDetailEntity>> functionParamMap;

    @Override
    public List<FunctionSetEntity> getFunctionList() {
        return new ArrayList<>(getFunctionMap().values());
    }

    @Override
    public Map<Long, FunctionSetEntity> getFunctionMap() {
        if (functionMap == null) {
            initFuncitions();
        }
        return functionMap;
    }

    @Override
    public FunctionSetEntity getFunction(long id) {
        return getFunctionMap().get(id);
    }

    @Override
    public List<FunctionSetDetailEntity> getFunctionSetParamList(long id) {
        List<FunctionSetDetailEntity> params = getFunctionParamMap().get(id);
        return params == null ? new ArrayList<>() : params;
    }

    @Override
    public Map<Long, List<FunctionSetDetailEntity>> getFunctionParamMap() {
        if (functionParamMap == null) {
            initFuncitions();
        }
        return functionParamMap;
    }

    @Override
    public synchronized void initFuncitions() {
        Map<Long, List<FunctionSetDetailEntity>> paramMap = new HashMap<>();
        List<FunctionSetDetailEntity> details = dao.getFunctionSetDetail();
        if (details != null) {
            details.sort(Comparator.comparingInt(FunctionSetDetailEntity::getOrders));
            for (FunctionSetDetailEntity detail : details) {
                paramMap.computeIfAbsent(detail.getFunctionId(), k -> new ArrayList<>()).add(detail);
            }
        }
        Map<Long, FunctionSetEntity> functions = new LinkedHashMap<>();
        List<FunctionSetEntity> functionList = dao.getFunctionSet();
        if (functionList != null) {
            for (FunctionSetEntity function : functionList) {
                Map<Integer, FunctionSetDetailEntity> detailMap = new LinkedHashMap<>();
                for (FunctionSetDetailEntity detail : paramMap.getOrDefault(function.getId(), new ArrayList<>())) {
                    detailMap.put(detail.getOrders(), detail);
                }
                function.setFunctionSetDetailMap(detailMap);
                functions.put(function.getId(), function);
            }
        }
        this.functionParamMap = paramMap;
        this.functionMap = functions;
    }
}
