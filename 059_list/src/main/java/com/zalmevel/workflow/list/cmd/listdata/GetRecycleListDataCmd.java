/*
 * Builds the recycle-bin request list. The constructor sets paging defaults, the table is created
 * without columns, and the page copies its current and size from that table. The columns are
 * computed and then resized to a fixed total width. The DAO fetch first turns numeric sort keys
 * into column keys, falls back to a default order, and can limit the query to listed request ids.
 * Display data is a deep copy that is transformed in place.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.recycle.WfRecycleReqListDataEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.factory.RequestListTableFactory;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>Description: 获取回收站数据</p>
 **/
public class GetRecycleListDataCmd extends AbstractRequestListDataCmd<WfRecycleReqListDataEntity> {

    @Autowired
    RequestListDataDao requestListDataDao;

    private static final Logger logger = LoggerFactory.getLogger(GetRecycleListDataCmd.class);

    @Autowired
    RequestListDao requestListDao;

    public GetRecycleListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.RECYCLE;
        // pageSize defaults to 0, not 10, and is passed as is to the table factory.
        this.current = listParamVoEntity.getCurrent() == null ? 1L : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 0L : listParamVoEntity.getPageSize();
        // This total width is used by getRequestListColumns when column widths are resized.
        this.tableWidth = 80;
    }

    /**
     * 回收站批量处理列表查询
     *
     * @param listParamVoEntity
     * @param user
     * @param batchOptType
     */
    public GetRecycleListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 0L : listParamVoEntity.getPageSize();
    }

    /**
     * 构建不含列信息的回收站表格对象
     */
    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        // The table is created without columns; the columns come later from getRequestListColumns.
        return RequestListTableFactory.getRecycleTableEntityWithoutColumns(user, current, pageSize, this.listParamVoEntity.isMobile(), RequestListDimensionEnum.RECYCLE);

    }

    @Override
    public Page<Map<String, Object>> generatePage() {
        // The page takes current and size from weaTable, not from the raw fields, so
        // generateWeaTable must run first.
        return new Page<>(weaTable.getCurrent(), weaTable.getPageSize());
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // The final false argument and tableWidth 80 are passed to the width adjuster together
        // with the recycle columns.
        return RequestListUtil.handleColumnWidth(RequestListColumnUtil.getRequestRecycleListColumns(params, weaTable.isEllipsis(), dimension, user), tableWidth, false);
    }

    @Override
    public QueryWrapper<WfRecycleReqListDataEntity> getQueryWrapper() {
        return RequestListQueryWrapperFactory.getRecycleListQueryWrapper(this.params, this.user, "t1");
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<WfRecycleReqListDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseRecycleSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, user);
    }

    @Override
    public void parseOtherParmas(QueryWrapper<WfRecycleReqListDataEntity> queryWrapper) {

        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", user);

    }

    @Override
    public List<WfRecycleReqListDataEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<WfRecycleReqListDataEntity> queryWrapper, String formFilterSql) {
        // The inherited orderList is extended with the recycle dimension's orders, looked up under
        // its global tab id.
        orderList.addAll(RequestListOrderUtil.getOrderList(dimension, user, DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())), listParamVoEntity.getSortParams()));

        for (RequestListOrderEntity requestListOrderEntity : orderList) {
            try {
                logger.info("GetRecycleListDataCmd:requestListOrderEntity:{}", JSON.toJSONString(requestListOrderEntity));
                // Order keys arrive as numeric ids, and this replaces each one with the matching
                // system column's order key.
                RequestListSystemColumnEnum orderKey = RequestListSystemColumnEnum.getOrderKeyByKey(Long.parseLong(requestListOrderEntity.getOrderKey()));
                requestListOrderEntity.setOrderKey(orderKey.getOrderkey());
            } catch (NumberFormatException e) {
                // A key that does not parse as a long is logged and left as it is.
                logger.warn("GetRecycleListDataCmd::getListOriginDataFromDao:exception:{},requestListOrderEntity:{}", e.getMessage(), JSON.toJSONString(requestListOrderEntity));
            }
        }
        // With no sort orders at all, the list falls back to a single order on
        // lastoperatedatetime.
        if (CollectionUtils.isEmpty(orderList)) {
            orderList.add(new RequestListOrderEntity("lastoperatedatetime", false, 0));
        }
        if (params.containsKey("requestIds")) {
            String requestIds = DataTransUtil.null2String(params.get("requestIds"));
            // The IN clause is added only when the joined string is non-empty. For example,
            // "12,15" limits t1.requestid to 12 and 15.
            queryWrapper.in(StringUtils.isNotEmpty(requestIds), "t1.requestid", Stream.of(requestIds.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()));
        }

        // The DTO carries the order list, the current user and the tenant key to the recycle
        // query.
        RequestListDataQueryDto queryDto = new RequestListDataQueryDto();
        queryDto.setOrderList(orderList);
        queryDto.setCurrUser(this.user);
        queryDto.setTenantKey(this.user.getTenantKey());
        return requestListDataDao.selectRecycleListData(page, queryWrapper, queryDto);
    }

    @Override
    public List<WfRecycleReqListDataEntity> getListDisplayData(List<WfRecycleReqListDataEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        // The transform runs on a deep copy, so the DAO result stays unchanged. The copy is
        // modified in place and returned.
        List<WfRecycleReqListDataEntity> listDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        RequestListDataUtil.transferRecycleListData(listDisplayData, listColumns, user);
        return listDisplayData;
    }

}
