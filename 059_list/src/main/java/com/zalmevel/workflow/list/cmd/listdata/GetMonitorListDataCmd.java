/*
 * Builds the monitor-dimension request list page: the constructor fixes paging defaults and the
 * workflow id, and the overridden hooks supply the table shell, the page, the columns, the query
 * wrapper with its search conditions, the DAO fetch and the display conversion. The hooks share
 * state through inherited fields. generatePage reads weaTable.getPageUid() and
 * getRequestListColumns reads weaTable.isEllipsis(), so generateWeaTable must have run before
 * either of them. batchOptType chooses among the batch delete, archive, share and intervention
 * queries, and the plain monitor query is used when it is null. Every SQL fragment refers to the
 * main table by the alias "t1".
 */
package com.zalmevel.workflow.list.cmd.listdata;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataMonitorQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.dao.monitorlist.RequestMonitorListDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>Description: 监控流程列表查询</p>
 **/
public class GetMonitorListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {
    private Logger logger = LoggerFactory.getLogger(GetMonitorListDataCmd.class);

    @Autowired
    private RequestMonitorListDao monitorListDao;
    @Autowired
    RequestListAuthService requestListAuthService;

    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    /**
     * Read for the "1" switch that turns on the more-style paging mode and the createdatetime
     * cursor filter in getListOriginDataFromDao.
     */
    @Autowired
    private WflCommonConfig wflCommonConfig;

    /**
     * Missing current and pageSize default to 1 and 10. For example, params workflowId 0 and
     * searchAdWorkflowid 35 give workflowid 35, because the advanced-search id is used only when
     * workflowId is not positive.
     */
    public GetMonitorListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MONITOR;
        this.current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0L ? workflowId : searchAdWorkflowid;
    }

    /**
     * 监控批量处理列表查询
     *
     * @param listParamVoEntity
     * @param user
     * @param batchOptType
     */
    public GetMonitorListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        // The delegated constructor has already set every other field, so this constructor only
        // needs to add the batch type.
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
    }


    /**
     * 构建列表表格对象
     */
    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(this.dimension);
        // The page uid depends on batchOptType, so each batch mode gets its own uid. generatePage
        // passes this uid on.
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(dimension, batchOptType));
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(this.dimension, batchOptType, user));
        return weaTable;
    }

    @Override
    public Page<Map<String, Object>> generatePage() {
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(dimension);
        // Batch modes always use the list view, whatever view the user chose.
        pageSizeBuildDto.setListView(batchOptType != null ? ListViewEnum.LISTVIEW_LIST : this.listView);
        pageSizeBuildDto.setMobile(this.listParamVoEntity.isMobile());
        pageSizeBuildDto.setExportModel(this.listParamVoEntity.isExportModel());
        // More-style paging applies only outside batch mode and only when the config value is
        // exactly "1".
        pageSizeBuildDto.setControlPageModeToMore(batchOptType == null && ObjectUtil.equal(wflCommonConfig.getControlPageModeToMore(), "1"));
        // The page size comes from the builder, so it can differ from the requested pageSize, for
        // example for mobile or export requests.
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }


    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // The batch flag is passed as a boolean (batchOptType != null), so every batch type gets
        // the same columns.
        return RequestListColumnUtil.getRequestUserListColumns(this.dimension, this.listView, (this.batchOptType != null), weaTable.isEllipsis(), user);
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        return RequestListQueryWrapperFactory.getBaseQueryWrapper(this.dimension, this.params, user, "t1", 0);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, user, this.dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", user);
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {

        // The request's tabid is used when present, and the dimension's global tab id otherwise.
        // The value goes through a string to an int.
        int tabid = DataTransUtil.getIntValue(DataTransUtil
                .null2String(Optional.ofNullable(params.get("tabid")).orElse(dimension.getGlobalTabid())));
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabid);

        // 时间
        String timeSql = RequestListDataUtil.handCreateDateCondition(tabEnum);
        // 排序条件
        List<RequestListOrderEntity> orderList = RequestListOrderUtil.getOrderList(dimension, user, tabid, listParamVoEntity.getSortParams());
        // 清单数据dao query object
        RequestListDataMonitorQueryDto queryDto = new RequestListDataMonitorQueryDto(timeSql, orderList, formFilterSql, user);
        // The special order string is built from the same orderList that the DTO holds, with the
        // "t1" alias.
        queryDto.setOrderDaoParams(RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "t1"));

        if (requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVAL_MONITOR, user)) {
        }


        // Each batch type has its own DAO query. All four receive the same wrapper, page, DTO and
        // module.
        if (batchOptType == RequestListBatchOptTypeEnum.BATCH_DELETE) {
            return monitorListDao.getMonitorBatchDeleteListData(queryWrapper, page, queryDto, ModuleUtil.getModule());
        } else if (batchOptType == RequestListBatchOptTypeEnum.BATCH_ARCHIVE) {
            // 归档
            queryWrapper.in("t1.flowstatus", Arrays.asList(RequestFlowStatusEnum.DRAFT.getCode(),
                    RequestFlowStatusEnum.APPROVAL.getCode(), RequestFlowStatusEnum.REJECT.getCode(),
                    RequestFlowStatusEnum.OUT_OF_DATE.getCode(), RequestFlowStatusEnum.PENDING_APPROVE.getCode(), RequestFlowStatusEnum.DELETE.getCode()));
            return monitorListDao.getMonitorBatchArchiveListData(queryWrapper, page, queryDto, ModuleUtil.getModule());
        } else if (batchOptType == RequestListBatchOptTypeEnum.BATCH_SHARE) {
            // 共享
            return monitorListDao.getMonitorBatchShareListData(queryWrapper, page, queryDto, ModuleUtil.getModule());
        } else if (batchOptType == RequestListBatchOptTypeEnum.BATCH_INTERVENTION) {
            // 批量干预
            return monitorListDao.getMonitorBatchInterventionListData(queryWrapper, page, queryDto, ModuleUtil.getModule());
        } else {
            //普通列表数据查询
            if (ObjectUtil.equal(wflCommonConfig.getControlPageModeToMore(), "1") && ObjectUtil.isNotEmpty(listParamVoEntity.getParams().get("specialCreateTime"))) {
                // In more-style paging, the specialCreateTime parameter is read as epoch
                // milliseconds. Only rows created strictly before that instant are returned.
                queryWrapper.lt("t1.createdatetime", DateUtil.date(WflCommonUtil.parseLong(listParamVoEntity.getParams().get("specialCreateTime"))));
            }
            logger.info("监控普通列表数据查询：user: {}, module: {}", user.getUserName(), ModuleUtil.getModule());
            // Unlike the batch queries, the plain query also gets the user id as a string.
            return monitorListDao.getMonitorListData(queryWrapper, page, queryDto, ObjectUtil.toString(user.getUserId()), ModuleUtil.getModule());
        }

    }


    /**
     * 将数据层查询结果深拷贝后转换为展示数据，并记录各阶段耗时
     *
     * @param requestListOriginData 数据层查询出的list数据对象
     */
    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        //耗时明细统计
        RequestListDataResolveTimeEntity resolveTimeEntity = new RequestListDataResolveTimeEntity(user);
        // The timing entity is attached before it is filled. The costs set later in this method
        // therefore show on the table through the same reference.
        weaTable.setResolveTime(resolveTimeEntity);
        long methodStartTime = System.currentTimeMillis();

        List<RequestListDataVoEntity> newDataList = new ArrayList<>();

        // 深拷贝原始数据，后续转换不修改原始查询结果
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);

        resolveTimeEntity.setDeepCopyCost(System.currentTimeMillis() - methodStartTime);
        long transferStartTime = System.currentTimeMillis();

        // For a null or empty input, the conversion is skipped and an empty list is returned.
        if (!CollectionUtils.isEmpty(requestListDisplayData)) {

            newDataList = RequestListDataUtil.getNewDataList(requestListDisplayData, listColumns, user, weaTable, dimension);
        }
        resolveTimeEntity.setResolveDataCost(System.currentTimeMillis() - transferStartTime);

        logger.info("列表数据转换耗时：{}", System.currentTimeMillis() - methodStartTime);
        // The total cost covers the copy, the conversion and the logging.
        resolveTimeEntity.setAllResolveDetailCost(System.currentTimeMillis() - methodStartTime);
        return newDataList;
    }

}
