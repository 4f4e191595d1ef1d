/*
 * Base for REST list commands: getListData builds a single QueryWrapper in a fixed order and hands
 * it, with a new Page, to the subclass's getList. The wrapper starts from the tab dimension scope.
 * It then receives the subclass's default conditions, the REST parameters, the simple-search hook,
 * the advanced conditions, the tenant and security-level filters, and the ordering. Subclasses
 * must set dimension, listParam, user and the tab fields before getListData runs. listParam
 * supplies the change type and paging, and ofsSqlWhere is filled as a side result when ofs data
 * applies.
 */
package com.zalmevel.workflow.list.cmd.api.list;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListDataApiEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListParamApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto4Api;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.cmd.api.AbstractRequestRestCmd;
import com.zalmevel.workflow.list.cmd.api.assist.RequestListDimensionAssist;
import com.zalmevel.workflow.list.cmd.api.handler.RequestListRestParamHandler;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractRequestListRestCmd<T> extends AbstractRequestRestCmd<T> {

    private static final Logger logger = LoggerFactory.getLogger(AbstractRequestListRestCmd.class);

    /**
     * 列表参数
     */
    protected RequestListParamApiEntity listParam;

    /**
     * 分页实体对象
     */
    protected Page<T> page;

    /**
     * 请求REST参数处理器
     */
    @Autowired
    protected RequestListRestParamHandler restParamHandler;

    /**
     * iut配置参数
     */
    protected RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();

    /**
     * ofs数据sql过滤条件
     */
    protected String ofsSqlWhere = "";

    /**
     * API ofs条件dto
     */
    protected RequestJudgeOfsDto4Api ofsDto4Api = new RequestJudgeOfsDto4Api();

    /**
     * 列表排序实体
     */
    protected List<RequestListOrderEntity> orderList;

    /**
     * 获取列表数据
     */
    public List<T> getListData() {
        // A missing dimension stops the call before any wrapper is built.
        if (dimension == null) {
            throw new UnsupportedOperationException("tab不存在");
        }

        // 1 生成查询器
        QueryWrapper<T> queryWrapper = handleDimension();

        // 2 处理默认参数
        handleDefaultCondition(queryWrapper, "t1");

        // 3 处理RESTListParam
        handleRestParam(queryWrapper);

        // 4 处理sql简单查询
        handleSearchCondition(queryWrapper);

        // 5 处理高级查询
        if (conditionEntity != null) {
            handleCondition(queryWrapper, conditionEntity, dimension);
        }

        // 6 处理租户及安全级别
        queryWrapper.eq("t1.tenant_key", user.getTenantKey());
        // Tenant and security-level filters are added after all caller-driven conditions, so every
        // call adds them whatever the earlier steps contributed.
        RequestListSecLevelUtil.secLevelFlagQW(queryWrapper, "t1.", user);

        // 7 ofs数据条件
        if (iutSettingEntity.isNeedOfs() && RequestListDimensionEnum.getSupportedSdkDataDimension().contains(dimension)) {
            // The ofs filter is assembled on a separate wrapper in three steps, with the main
            // wrapper passed to the middle step, and is rendered into the WHERE string kept in
            // ofsSqlWhere; this runs only when the iut setting asks for ofs data and the dimension
            // is in the supported set.
            QueryWrapper<RequestListDataApiEntity> ofsQueryWrapper = new QueryWrapper<>();
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto4Api);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handleApiOfsCondition(ofsQueryWrapper, ofsDto4Api);
            ofsSqlWhere = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }

        // 8 排序注入
        handleOrder(queryWrapper);

        // 9 分页参数
        page = new Page<>(listParam.getPageNo(), listParam.getPageSize());

        // 10 获取数据
        logger.info("---------------------列表数据sql:{},列表数据参数:{}", queryWrapper.getCustomSqlSegment(), queryWrapper.getParamNameValuePairs());

        // getList receives the page created just above, which is made fresh on every call and also
        // stored in the page field.
        return getList(queryWrapper, page);
    }

    /**
     * 各tab维度创建器
     *
     * @return 维度受限后创建新的QueryWrapper
     */
    public QueryWrapper<T> handleDimension() {

        // 根据变动类型生成维度查询器
        if ("delete".equals(listParam.getChangeType())) {
            // A change type of delete builds the dimension wrapper through the constructor that
            // takes the extra argument 1; every other change type, null included, uses the
            // four-argument form.
            return new RequestListDimensionAssist(dimensionTabEnum, tabId, dimension, user, 1).generateDimensionQueryWrapper();
        }

        return new RequestListDimensionAssist(dimensionTabEnum, tabId, dimension, user).generateDimensionQueryWrapper();
    }

    /**
     * 处理默认查询条件
     *
     * @param queryWrapper
     * @param tableAlias
     */
    protected abstract void handleDefaultCondition(QueryWrapper<T> queryWrapper, String tableAlias);

    /**
     * 处理REST接口参数
     *
     * @param queryWrapper
     */
    public void handleRestParam(QueryWrapper<T> queryWrapper) {
        // Every REST parameter is applied against the t1 alias, using the current user and
        // listParam.
        restParamHandler.handleRestParam(queryWrapper, user, listParam, "t1");
    }


    /**
     * 处理REST接口传递过来的sql查询条件
     *
     * @param queryWrapper
     */
    public void handleSearchCondition(QueryWrapper<T> queryWrapper) {
    }

    /**
     * Advanced conditions go to the inherited conditionHandler together with the current user;
     * getListData calls this only when conditionEntity is non-null.
     */
    @Override
    protected void handleCondition(QueryWrapper<T> queryWrapper, RequestListConditionApiEntity conditionEntity, RequestListDimensionEnum dimension) {
        conditionHandler.handleSearchCondition(queryWrapper, conditionEntity, dimension, user);
    }

    /**
     * 注入列表排序
     *
     * @param queryWrapper
     */
    public void handleOrder(QueryWrapper<T> queryWrapper) {
        // Default ordering comes from the dimension, user and tab; subclasses that override this
        // with an empty body leave the wrapper unordered.
        RequestListOrderUtil.injectOrderToWrapper(dimension, user, tabId, queryWrapper, null);
    }

    /**
     * Implementations run the actual query with the finished wrapper and the page built in
     * getListData.
     */
    protected abstract List<T> getList(QueryWrapper<T> queryWrapper, Page<T> page);

}
