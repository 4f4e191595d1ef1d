/*
 * Base for REST list commands whose result is a list of T. It holds the dimension, tab and search
 * conditions that a subclass fills in, along with injected data access objects. handleCondition
 * passes a query wrapper to the shared search-condition handler together with the current
 * dimension and the inherited user.
 */
package com.zalmevel.workflow.list.cmd.api;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.cmd.api.handler.RequestSearchConditionHandler;
import com.zalmevel.workflow.list.dao.openapi.RequestListRestDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractRequestRestCmd<T> extends AbstractCommand<List<T>>{


    /**
     * 当前节点
     */
    protected RequestListDimensionEnum dimension;


    /**
     * When handed to RequestListDimensionAssist, a non-null value takes precedence over tabId in
     * building the dimension query.
     */
    protected RequestListInitDimensionTabEnum dimensionTabEnum;

    /**
     * 当前节点的tabId
     */
    protected int tabId;

    /**
     * 查询条件
     */
    protected RequestListConditionApiEntity conditionEntity;

    @Autowired
    protected RequestListRestDao requestListRestDao;

    @Autowired
    protected RequestBaseInfoDao baseInfoDao;

    @Autowired
    protected RequestSearchConditionHandler conditionHandler;

    /**
     *  处理查询条件
     * @param queryWrapper
     * @param conditionEntity
     * @param dimension
     */
    protected void handleCondition(QueryWrapper<T> queryWrapper, RequestListConditionApiEntity conditionEntity, RequestListDimensionEnum dimension) {
        // Conditions are added to the caller's wrapper in place and nothing is returned, so the
        // wrapper passed in must be the one later sent to the query.
        conditionHandler.handleSearchCondition(queryWrapper, conditionEntity, dimension, user);
    }

}
