/*
 * Supplies the recycle-bin dimension's pieces for the base existence check. These are the tabs, a
 * dedicated recycle query wrapper on alias "t1", the extra search conditions, and a plain
 * request-base id lookup. Unlike the monitor and share variants, it passes no pageUid to the tab
 * lookup and no module to the DAO.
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

/**
 * 获取回收站清单
 */
public class GetRecycleListExistsCmd extends AbstractRequestListExistsCmd {

    /**
     * Sets the inherited fields and fixes the dimension to RECYCLE, which getDimensionTabList and
     * parseOtherParams both pass on.
     */
    public GetRecycleListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.RECYCLE;
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // Uses the four-argument tab lookup, so no page id is given. needGlobalTab stays on unless
        // it is exactly "false".
        return RequestListDimensionUtil.getDimensionTabList(this.dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))));
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Uses the recycle-specific factory method instead of the base wrapper, so the dimension
        // is not passed here; the filter comes from params, the user and alias "t1".
        return RequestListQueryWrapperFactory.getRecycleListQueryWrapper(params, user, "t1");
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
        // Builds the query object from the global tab's id and key and the user. isAutoGlobalTab
        // and formFilterSql are not used.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(globalTab.getTabid(), globalTab.getTabkey(), user);
        return requestIdListDao.selectRequestIdFromReqBase(page, queryWrapperGlobalTab, countQueryDto);
    }
}
