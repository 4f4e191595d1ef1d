/*
 * Loads the pending workflow requests of one HR person, identified by the request's resourceId, as
 * a paged checkbox table. The constructor fixes the paging values and the workflow id, and
 * beforeExecute resolves the resource user, the ordering and the ofs decision. The shared fields
 * orderList, iutSettingEntity and ofsSqlStr connect the steps: getQueryWrapper fills ofsSqlStr,
 * and getListOriginDataFromDao reads it later, so getQueryWrapper must run first. The data step
 * adds subordinate-based id lists when someone else's list is viewed without the dismissal
 * permission, and getListDisplayData converts a copy of the rows for display.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageUidBuildDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.SubordinateAcquireEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaPartTimeJob;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.service.impl.RequestListAuthServiceImpl;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.customset.services.PersonalSetServiceImpl;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 获取人力资源中的流程待办的数据
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class GetResourceTodoListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {
    // Used only in the data step, to log the current user, the dismissal permission and the
    // resource id.
    private final Logger logger = LoggerFactory.getLogger(GetResourceTodoListDataCmd.class);


    /**
     *  iut设置实体类
     */
    private RequestIutSettingEntity iutSettingEntity;

    /**
     * ofs sql条件
     */
    private String ofsSqlStr = "";

    /**
     * ofs的查询条件
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    /**
     * iut看板ofs/ 查询条件dto
     */
    private RequestJudgeOfsDto ofsDto;

    /**
     * 人力资源对应的用户
     */
    private WeaUser resourceUser;

    // Runs the final paged query that receives the page, the wrapper and the assembled query dto.
    @Autowired
    RequestListDataDao listDataDao;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * 人力资源-流程待办
     */
    public GetResourceTodoListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.TODO;
        // Paging falls back to page 1 and 10 rows when the request leaves these values null.
        this.current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
        // 流程查询入参
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        // A positive workflowId wins; otherwise the advanced-search value is used, so workflowId 0
        // with searchAdWorkflowid 42 yields 42.
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        // Gives the getters an object to call before beforeExecute replaces it with the ofs
        // judgement.
        iutSettingEntity = new RequestIutSettingEntity();
    }

    /**
     * 人力资源-流程待办对话框列表
     */
    public GetResourceTodoListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        // Reuses the main constructor; the stored batch type later forces list view in
        // generatePage and feeds the ellipsis setting in generateWeaTable.
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
    }

    private PersonalSetServiceImpl getPersonSetService(){
        return ServiceUtil.getService(PersonalSetServiceImpl.class, user);
    }

    // Resolves the person whose to-do items are listed; the ofs dto is built for that resource
    // user, not for the logged-in user.
    @Override
    public void beforeExecute() {
        // 获取人力资源人员id
        long resourceId = DataTransUtil.getLongValue(listParamVoEntity.getResourceId());
        // 获取人力资源对应的用户
        resourceUser = OrgUtil.getUser(resourceId);

        // 生成iut判断dto
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, resourceUser, batchOptType, dimension, true);
        // 获取排序 如果有 则将orderList 更新成排序的list 没有 默认使用receivedatetime, requestid
        List<RequestListSortParamEntity> sortParams = listParamVoEntity.getSortParams();
        // Without client sort parameters the order falls back to two keys, receivedatetime at
        // position 0 and then requestid at position 1 as a tie-breaker.
        if(CollectionUtils.isEmpty(sortParams)){
            orderList.add(new RequestListOrderEntity("receivedatetime", false, 0));
            orderList.add(new RequestListOrderEntity("requestid", false, 1));
        }else{
            // Client sort parameters are resolved against the global tab id that belongs to the
            // to-do dimension.
            orderList.addAll(RequestListOrderUtil.getOrderList(dimension, user, DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())), sortParams));
        }
        // The order is handed to the ofs dto before judgeOfs runs, so the judgement can see it.
        ofsDto.setOrderList(orderList);
        // 判断是否需要ofs
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
        // When the ofs judgement returns its own non-empty order list, that list replaces the
        // local one; a null result or an empty list keeps the current order.
        if(iutSettingEntity != null && !CollectionUtils.isEmpty(iutSettingEntity.getOrderList())){
            orderList = iutSettingEntity.getOrderList();
        }
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        // Builds the table shell; the page uid is made with the resource-list flag set, and
        // generatePage later reads it.
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(dimension);
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(dimension);
        pageUidBuildDto.setResourceList(true);
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(pageUidBuildDto));
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
        return weaTable;
    }

    @Override
    public Page<Map<String, Object>> generatePage() {
        // Depends on weaTable already holding its page uid, because the stored page size is looked
        // up by that uid together with paging, view and mobile flags.
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(dimension);
        // Batch-operation dialogs always use list view; otherwise the inherited listView value
        // applies.
        pageSizeBuildDto.setListView(batchOptType != null ? ListViewEnum.LISTVIEW_LIST : listView);
        pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
        // The page keeps the requested current page, but its size is the one returned by the
        // page-size lookup.
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // Columns follow the order of the resourceTodoColumn enum set, and each one becomes a
        // system column.
        List<WeaTableColumnEntity> resourceTodoListColumns = new ArrayList<>();
        // 获取系统字段
        for (RequestListSystemColumnEnum systemColumnEnum : RequestListSystemColumnEnum.resourceTodoColumn) {
            // 没有iut设置或不需要所属系统列时，跳过所属系统字段
            if(systemColumnEnum == RequestListSystemColumnEnum.SYSTEMNAME){
                // The system-name column appears only when an iut setting exists and asks for it.
                if(iutSettingEntity == null || !iutSettingEntity.isNeedSysNameCol()){
                    continue;
                }
            }
            // The header text is the localized label, with the enum column name as fallback; the
            // enum key is passed as the sort key only when the enum defines an orderkey, otherwise
            // an empty string is passed.
            WeaTableColumnEntity systemColumn = new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(systemColumnEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), systemColumnEnum.getColumnName()),
                    systemColumnEnum.getDataIndex(), systemColumnEnum.getWidth(), StringUtils.isEmpty(systemColumnEnum.getOrderkey()) ? "" : systemColumnEnum.getKey()+"", systemColumnEnum.isHide(), RequestListColumnTypeEnum.SYSTEM_COLUMN, systemColumnEnum);
            resourceTodoListColumns.add(systemColumn);
        }
        return resourceTodoListColumns;
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        // The base wrapper uses alias t1, which the search helpers and the order string below also
        // use.
        QueryWrapper<RequestListDataVoEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(this.dimension, params, user, "t1", 0);

        // Only when ofs is needed are ofs conditions collected into the separate ofsQueryWrapper;
        // otherwise ofsSqlStr keeps its initial empty value.
        if(iutSettingEntity.isNeedOfs()){
            // 处理ofs的高级搜索条件
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper , ofsDto);

            // Conditions shared by the sdk and iut paths are applied using both the ofs wrapper
            // and the main wrapper.
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);

            // Flattens the ofs conditions into a WHERE string, because the dao receives them as
            // plain SQL in the query dto.
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);

        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // 处理高级搜索条件
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {

        String tableAlias = "t1";
        // 处理搜索条件入参中的其他入参
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);
        // An unknown or missing receiveTimeScope key gives null, and no receive-time filter is
        // added.
        DateKeyEnum receiveTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("receiveTimeScope")));
        if(receiveTimeScope != null){
            // The returned list is used as a range: element 0 is the inclusive start and element 1
            // is the inclusive end.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, receiveTimeScope);
            // On Oracle the string bounds are converted with TO_DATE before comparison; other
            // databases compare the column with the strings directly.
            if("oracle".equals(DatabaseUtil.getDatabaseId())){
                queryWrapper.apply(tableAlias + ".receivedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".receivedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            }else{
                queryWrapper.ge(tableAlias + ".receivedatetime", dateList.get(0)).le(tableAlias + ".receivedatetime", dateList.get(1));
            }
        }
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {

        // 1.1：组建查询dto(表单字段查询语句、ofs条件、排序、是否使用ofs)
        RequestListDataQueryDto dataQueryDto = new RequestListDataQueryDto(formFilterSql, ofsSqlStr,  orderList, iutSettingEntity.isNeedOfs(), user);
        // 1.2：组建排序，主表字段带上t1.
        dataQueryDto.setOrderDaoParams(
                RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "t1")
        );
        // 1.3：获取待处理资源用户
        long resourceId = DataTransUtil.getLongValue(listParamVoEntity.getResourceId());
        // The resource id is always sent; the two subordinate lists below are filled only in the
        // restricted case.
        dataQueryDto.setResourceId(resourceId);
        //1.4: 非本人、无离职处理权限且资源人员不是可访问下级时，区分资源人员及其兼职中的下级与非下级
        boolean dissMissRight = ServiceUtil.getService(RequestListAuthServiceImpl.class, user).hasMenuPermission(WorkflowPermissionCode.DISSMISS,user);
        logger.info("当前用户curUid:{},人员离职处理权限为：{},resourceId:{},", user.getUserId(), dissMissRight, resourceId);
        // The restriction applies only when the viewer looks at another person's list and lacks
        // the dismissal permission.
        if(resourceId != user.getUserId() && !dissMissRight){
            List<Long> subOrdinateList = WflHrCommonUtil.getUserAccessibleSubordinateIds(user, new SubordinateAcquireEntity(false, true, true));
            // A null subordinate list is treated as empty, so contains cannot fail.
            subOrdinateList = Optional.ofNullable(subOrdinateList).orElse(new ArrayList<>());
            // If the resource is already an accessible subordinate, neither split list is set.
            if(!subOrdinateList.contains(resourceId)){
                List<Long> allOrgUnderlingsIds = WflHrCommonUtil.getAllUserUnderlingsIdsByType(user, SubordinateTypeEnum.ALL_SUBORDINATES, false);
                // Collects the resource's part-time job ids, then adds the resource itself, so the
                // main identity is checked too.
                List<Long> allPartTimeJobIdList = OrgUtil.getAllPartTimeJob(resourceId, user.getTenantKey()).stream().map(WeaPartTimeJob::getPartTimeJobId).collect(Collectors.toList());
                allPartTimeJobIdList.add(resourceId);
                // Keeps the ids found among all of the viewer's underlings; for ids [5, 8, 9] with
                // underlings containing 5 and 9, this gives [5, 9].
                dataQueryDto.setResourceSubIdList(allPartTimeJobIdList.stream().filter(allOrgUnderlingsIds::contains).collect(Collectors.toList()));
                // When every id is an underling, the non-subordinate list is set empty; otherwise
                // it holds the rest, which is [8] in the example.
                if(dataQueryDto.getResourceSubIdList().size() == allPartTimeJobIdList.size()){
                    dataQueryDto.setResourceUnSubIdList(new ArrayList<>());
                }else{
                    dataQueryDto.setResourceUnSubIdList(allPartTimeJobIdList.stream().filter(item -> allOrgUnderlingsIds.indexOf(item) == -1).collect(Collectors.toList()));
                }
            }
        }

        // 2: 查询数据
        return listDataDao.selectResourceTodoListData(page, queryWrapper, dataQueryDto);
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        // Conversion works on a deep copy, so the origin rows returned by the dao stay unchanged.
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        // Formats the copied rows for the given columns, using the user, the inherited resolveTime
        // value and the to-do dimension.
        RequestListDataUtil.transferRequestListData(requestListDisplayData, listColumns, user, resolveTime, dimension);
        return requestListDisplayData;
    }
}
