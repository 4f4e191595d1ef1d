package com.zalmevel.workflow.rule.condition.service.impl;

import com.zalmevel.workflow.rule.common.entity.CompareInfo;
import com.zalmevel.workflow.rule.common.service.CompareInfoService;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stores the text of one rule comparison (which values were compared and how) for its condition.
 */
@Service
public class CompareInfoServiceImpl implements CompareInfoService {

    @Autowired
    ConditionDao dao;

    @Override
    public void saveCompareInfo(CompareInfo compareInfo) {
        dao.saveCompareInfo(compareInfo);
    }
}
