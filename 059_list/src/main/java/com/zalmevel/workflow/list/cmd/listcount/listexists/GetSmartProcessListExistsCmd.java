/*
 * Supplies the smart-process dimension's pieces for the base existence check. The tabs and the
 * extra search conditions use SMART_PROCESS, but the base query wrapper is the user-list wrapper
 * for the ALL dimension. Ids are looked up first among to-do smart-log records, and only when none
 * are found among done ones. No default condition is added.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.List;
import java.util.Objects;

/**
 * 智能流程清单
 */
public class GetSmartProcessListExistsCmd extends AbstractRequestListExistsCmd {

    /**
     * Sets the inherited fields and fixes the dimension to SMART_PROCESS.
     */
    public GetSmartProcessListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SMART_PROCESS;
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // The pageUid param is not read; an empty string is passed in its place. needGlobalTab
        // keeps the global tab on unless it is exactly "false".
        return RequestListDimensionUtil.getDimensionTabList(this.dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), "");
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Builds the user-list wrapper for the ALL dimension, not SMART_PROCESS, on alias "t1",
        // while parseOtherParams still passes SMART_PROCESS.
        return RequestListQueryWrapperFactory.getUserListQueryWrapper(RequestListDimensionEnum.ALL, params, user, "t1", 0);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, this.dimension, "t1", user);
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    }

    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        // Both smart-log queries share this query object, built from the global tab's id and key,
        // along with the same page and wrapper.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(globalTab.getTabid(), globalTab.getTabkey(), user);
        List<Long> reqIdList = requestIdListDao.selectRequestIdFromSmartLogWithOperateTodo(page, queryWrapperGlobalTab, countQueryDto);
        // Falls back to the done query when the to-do query gives null or an empty list; if the
        // to-do query finds any id, the done query is skipped. The done result is returned as it
        // comes, so it may itself be null or empty.
        if (Objects.isNull(reqIdList) || reqIdList.isEmpty()) {
            reqIdList = requestIdListDao.selectRequestIdFromSmartLogWithOperateDone(page, queryWrapperGlobalTab, countQueryDto);
        }
        return reqIdList;
    }
}
