/*
 * Builds the paged list of workflow intervention log records for the INTERVENE dimension, driven
 * only by a search entity. The constructor takes paging from that entity, generateWeaTable sets
 * the page id, and generatePage reads that id from weaTable, so the table must exist before the
 * page is made. getQueryWrapper turns request name, request id and operator name into filters plus
 * ordering, getListOriginDataFromDao runs the count and select and stores the total, and
 * getListDisplayData converts a copy of the records for display.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.authority.service.AuthorityService;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogSearchEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.dao.monitorlist.RequestInterveLogListDao;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class GetInterveLogListDataCmd extends AbstractRequestListDataCmd<RequestListInterveLogVoEntity> {
    @Resource
    private RequestInterveLogListDao requestInterveLogListDao;
    @Resource
    private RequestBaseInfoDao baseInfoDao;
    @Autowired
    private AuthorityService authorityService;

    @Autowired
    private WflHrCommonUtil wflHrCommonUtil;
    /**
     * Source of every filter, sort and paging value; params and listParamVoEntity start empty.
     */
    private RequestListInterveLogSearchEntity searchParams;
    private final Logger logger = LoggerFactory.getLogger(GetInterveLogListDataCmd.class);


    public GetInterveLogListDataCmd(RequestListInterveLogSearchEntity searchParams, WeaUser user) {
        this.searchParams = searchParams;
        this.user = user;
        this.dimension = RequestListDimensionEnum.INTERVENE;
        this.params = new HashMap<>();
        this.listParamVoEntity = new RequestListParamVoEntity();
        // Paging values go through string form into getIntValue, with 1 and 10 as the defaults.
        this.current = DataTransUtil.getIntValue(this.searchParams.getCurrent() + "", 1);
        this.pageSize = DataTransUtil.getIntValue(this.searchParams.getPageSize() + "", 10);
    }


    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity(dimension);
        // Page id is derived from the dimension and batch type; generatePage passes it on.
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(dimension, batchOptType));
        weaTable.setShowCheck(false);
        weaTable.setTableType(WeaTableTypeEnum.NONE);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
        return weaTable;
    }

    @Override
    public Page<Map<String, Object>> generatePage() {
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(Long.valueOf(current)));
        // The requested size is only an input: RequestListPageUtil decides the final size from it,
        // the page id and the dimension.
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(Long.valueOf(pageSize)));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(dimension);
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // Column set depends on the ellipsis flag already set on the table.
        return RequestListColumnUtil.getRequestListInterveLogColumns(user, weaTable.isEllipsis());
    }


    @Override
    public QueryWrapper<RequestListInterveLogVoEntity> getQueryWrapper() {
        List<Long> requestIds = new ArrayList<>();

        // A name with no matching request must yield no rows, hence the -1 placeholder id
        if (!StringUtils.isEmpty(searchParams.getRequestname())) {
            // Request ids whose name matches, within the user's tenant.
            requestIds = baseInfoDao.findRequestIdsByName(searchParams.getRequestname(), user.getTenantKey());
            if (CollectionUtils.isEmpty(requestIds)) {
                requestIds.add(-1L);
            }
        }

        // The factory builds the base filters on the t1 alias, including the request id list when
        // it is not empty.
        QueryWrapper<RequestListInterveLogVoEntity> queryWrapper = RequestListQueryWrapperFactory.getInterveLogQueryWrapper(
                dimension, searchParams, user, "t1.", requestIds);

        // The exact request id filter is added only when one was given.
        queryWrapper.eq(!StringUtils.isEmpty(searchParams.getRequestId()), "t1.FLOW_REQUEST", DataTransUtil.getLongValue(searchParams.getRequestId()));

        if (!StringUtils.isEmpty(searchParams.getOperator())) {
            // For example, an operator text matching no user gives [-1], so the creator IN filter
            // returns no rows instead of being dropped.
            List<Long> userIdList = wflHrCommonUtil.getUserIdsByLikeName(searchParams.getOperator(), user.getTenantKey());
            if (CollectionUtils.isEmpty(userIdList)) {
                userIdList.add(-1L);
            }

            WorkflowPageUtil.wrapperIn(queryWrapper, "t1.creator", userIdList, true);
        }

        // Ordering comes from the tab id and the search's sort parameters.
        RequestListOrderUtil.injectOrderToWrapper(dimension, user, DataTransUtil.getIntValue(searchParams.getTabId()),
                queryWrapper, searchParams.getSortParams());
        return queryWrapper;
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListInterveLogVoEntity> queryWrapper) {

    }

    @Override
    public void parseSearchAdCondition(QueryWrapper queryWrapper) {

    }

    @Override
    public List<RequestListInterveLogVoEntity> getListOriginDataFromDao(Page page, QueryWrapper queryWrapper, String formFilterSql) {
        // Counting is forced on so page.getTotal() is filled by the select.
        page.setSearchCount(true);
        logger.info("流程干预日志查询条件:{}", queryWrapper.getCustomSqlSegment());
        // The operator text is also handed to the DAO apart from the wrapper, along with tenant
        // and module.
        List<RequestListInterveLogVoEntity> requestListInterveLogVoEntities = requestInterveLogListDao.selectInterveLogListData(
                page, queryWrapper, searchParams.getOperator(), user.getTenantKey(), ModuleUtil.getModule());
        // Only the total is set here; the hasMore flag is not computed for this list.
        weaTable.setTotal(page.getTotal());

        return requestListInterveLogVoEntities;
    }

    @Override
    public List<RequestListInterveLogVoEntity> getListDisplayData(List<RequestListInterveLogVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        // Converts a deep copy so the origin records stay unchanged.
        List<RequestListInterveLogVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        RequestListDataUtil.transferRequestOperateLogListData(requestListDisplayData, listColumns, user);
        return requestListDisplayData;
    }

}
