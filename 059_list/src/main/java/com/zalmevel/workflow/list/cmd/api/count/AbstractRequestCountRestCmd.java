/*
 * Template for REST request-count commands. getListCount builds one query wrapper in a fixed
 * order: dimension and tab, the subclass's default condition, REST parameters, optional search
 * conditions, tenant key and security level. It then passes the wrapper to the subclass's
 * getCount. When the IUT settings ask for OFS data and the dimension supports SDK data, it also
 * derives an OFS where-clause string from a separate wrapper and stores it in ofsSqlWhere.
 * Subclasses set the dimension, tab and parameters before execution.
 */
package com.zalmevel.workflow.list.cmd.api.count;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestCountParamApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto4Api;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.cmd.api.assist.RequestListDimensionAssist;
import com.zalmevel.workflow.list.cmd.api.handler.RequestCountRestParamHandler;
import com.zalmevel.workflow.list.cmd.api.handler.RequestSearchConditionHandler;
import com.zalmevel.workflow.list.dao.openapi.RequestListRestDao;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description rest请求-流程列表-计数
 *
 */
public abstract class AbstractRequestCountRestCmd<T> extends AbstractCommand<T> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractRequestCountRestCmd.class);
    /**
     * api计数请求参数
     */
    protected RequestCountParamApiEntity countParam;
    @Autowired
    protected RequestCountRestParamHandler restParamHandler;
    /**
     * 当前节点
     */
    protected RequestListDimensionEnum dimension;

    /**
     * 当前节点 - 影子tab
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
    protected RequestSearchConditionHandler conditionHandler;

    /**
     * iut/ofs 通用配置参数列表
     */
    protected RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();

    /**
     * ofs 查询条件
     */
    protected String ofsSqlWhere = "";

    /**
     * Starts as a new empty object; this class reads it in the OFS helpers but never fills it.
     */
    protected RequestJudgeOfsDto4Api ofsDto4Api = new RequestJudgeOfsDto4Api();

    /**
     * Throws UnsupportedOperationException when no dimension is set. Every step adds conditions to
     * the same wrapper, so each subclass step sees all conditions added before it; the default
     * condition is applied with alias t1.
     */
    public T getListCount() {
        if (dimension == null) {
            throw new UnsupportedOperationException("tab不存在");
        }
        // 处理维度
        QueryWrapper<T> queryWrapper = handleDimension();

        // 处理默认条件
        handleDefaultCondition(queryWrapper, "t1");

        // 处理rest请求参数
        handleRestParam(queryWrapper);

        // A null condition entity skips search filtering instead of failing.
        if (conditionEntity != null) {
            // 处理查询条件
            handleCondition(queryWrapper, conditionEntity, dimension);
        }

        // 租户条件
        queryWrapper.eq("t1.tenant_key",user.getTenantKey());
        // 处理密级
        RequestListSecLevelUtil.secLevelFlagQW(queryWrapper, "t1.", user);

        // Runs only when both checks hold. The OFS helpers are given the main wrapper, so this
        // block comes after every main condition is in place.
        if (iutSettingEntity.isNeedOfs() && RequestListDimensionEnum.getSupportedSdkDataDimension().contains(dimension)) {
            QueryWrapper<RequestListDataApiEntity> ofsQueryWrapper = new QueryWrapper();
            // 处理高级搜索条件
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, this.ofsDto4Api);

            // 处理sdk和iut共有的条件
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);

            // 处理条件
            OfsDataUtil.handleApiOfsCondition(ofsQueryWrapper, this.ofsDto4Api);
            // The result is kept in a field rather than returned; when this branch is skipped, the
            // field keeps its earlier value, and getCount implementations may read it.
            ofsSqlWhere = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }

        // Logs the final SQL segment and its bound parameters before counting; conditions that
        // getCount adds itself are not included.
        logger.info("----------------------------计数sql:{},参数:{}",queryWrapper.getCustomSqlSegment(),queryWrapper.getParamNameValuePairs());
        return getCount(queryWrapper);
    }


    /**
     * 处理维度
     */
    protected QueryWrapper<T> handleDimension() {
        // A new assist is built on each call with the default delete type of 0.
        return new RequestListDimensionAssist(dimensionTabEnum, tabId, dimension, user).generateDimensionQueryWrapper();
    }


    /**
     * 处理默认条件
     * @param queryWrapper
     */
    protected abstract void handleDefaultCondition( QueryWrapper<T> queryWrapper, String tableAlias);

    /**
     * 处理rest请求参数
     * @param queryWrapper
     */
    public void handleRestParam( QueryWrapper<T> queryWrapper) {
        restParamHandler.handleRestParam(queryWrapper,countParam,user,"t1");

    }


    /**
     *  处理查询条件
     * @param queryWrapper
     * @param conditionEntity
     * @param dimension
     */
    protected void handleCondition( QueryWrapper<T> queryWrapper, RequestListConditionApiEntity conditionEntity, RequestListDimensionEnum dimension) {
        conditionHandler.handleSearchCondition(queryWrapper, conditionEntity, dimension, user);
    }


    /**
     * 获取条数
     *
     * @param queryWrapper
     * @return
     */
    protected abstract T getCount(QueryWrapper<T> queryWrapper);


}
