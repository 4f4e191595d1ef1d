/*
 * Builds the paginated request list for a single liaison item by filling in the hooks of
 * AbstractRequestListDataCmd. The constructor fixes the dimension to ALL and stores the paging
 * defaults, params, user and workflow id. The hooks then use them to set table options, build the
 * page and columns, assemble a query wrapper with advanced-search and extra filters, load rows
 * through the DAO, and turn the rows into display data. generatePage and getRequestListColumns
 * read weaTable, so generateWeaTable's result must be assigned to it before either runs.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取联络事宜列表数据
 */
public class GetLiaisonListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {

    /**
     * Set only by the constructor and passed to selectLiaisonListData to pick the liaison's rows;
     * the Long argument is unboxed on assignment, so a null id throws.
     */
    private long liaisonId = 0L;

    @Autowired
    RequestListDataDao requestListDataDao;

    /**
     * A missing current page defaults to 1 and a missing page size to 10; for example, a null
     * current and a page size of 20 give page 1 of size 20.
     */
    public GetLiaisonListDataCmd(Long liaisonId, RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.liaisonId = liaisonId;
        this.listParamVoEntity = listParamVoEntity;
        // Later hooks read filter values such as workflowId and tabid from this params map.
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.ALL;
        this.current = listParamVoEntity.getCurrent() == null ? 1L : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        // A positive workflowId wins over searchAdWorkflowid; for example, workflowId 0 and
        // searchAdWorkflowid 35 give workflowid 35.
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        // The table shows a checkbox column; its page uid and ellipsis setting depend on the
        // dimension, on batchOptType and, for ellipsis, on the user.
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(this.dimension);
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(this.dimension, this.batchOptType));
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(this.dimension, this.batchOptType, this.user));
        return weaTable;
    }

    @Override
    public Page<Map<String, Object>> generatePage() {
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(this.current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(this.pageSize));
        pageSizeBuildDto.setPageUid(this.weaTable.getPageUid());
        pageSizeBuildDto.setDimension(this.dimension);
        // In batch-operation mode the plain list view is used whatever list view is set.
        pageSizeBuildDto.setListView(this.batchOptType != null ? ListViewEnum.LISTVIEW_LIST : this.listView);
        pageSizeBuildDto.setMobile(this.listParamVoEntity.isMobile());
        // The requested current page is kept, but the size comes from RequestListPageUtil, so it
        // can differ from the requested pageSize.
        return new Page<>(this.current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // Uses the user-list column set, with batch mode passed as a flag and the ellipsis setting
        // taken from the table built earlier.
        return RequestListColumnUtil.getRequestUserListColumns(this.dimension, this.listView, this.batchOptType != null,
            this.weaTable.isEllipsis(), this.user);
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        // The alias t1 is also used for advanced search, extra params and special ordering, so all
        // of these must stay in step.
        return RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, this.params, this.user, "t1", 0);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(this.listParamVoEntity.getSearchParams(), queryWrapper, this.user,
            this.dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", this.user);
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page,
        QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        // Concatenating with an empty string turns a missing tabid into the text null before it is
        // converted to an int.
        List<RequestListOrderEntity> orderList = RequestListOrderUtil.getOrderList(this.dimension, this.user,
            DataTransUtil.getIntValue(this.params.get("tabid") + ""), this.listParamVoEntity.getSortParams());

        // The HashSet drops duplicate subordinate ids before they are handed to the DAO as a list.
        Set<Long> userIdSet = new HashSet<>(WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(this.user));
        // The permission SQL is built against the global tab id of the ALL dimension and the
        // current user id as a string, together with the form filter SQL.
        ShareSqlGenerateDto shareSqlGenerateDto =
            new ShareSqlGenerateDto(RequestListDimensionEnum.ALL.getGlobalTabid(), queryWrapper,
                DataTransUtil.null2String(this.user.getUserId()), formFilterSql, "", "", true, false, true);
        String shareListSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto, this.user);


        RequestListDataQueryDto dataQueryDto = new RequestListDataQueryDto();
        dataQueryDto.setCurrUser(this.user);
        dataQueryDto.setOrderList(orderList);
        // No sort params are passed here; the special ordering is built only from the user and the
        // alias t1.
        dataQueryDto.setOrderDaoParams(RequestListOrderUtil.getSpecialOrderStrByOrderParams(null, this.user, "t1"));

        // 用户列表数据
        List<RequestListDataVoEntity> dataVoEntityList = this.requestListDataDao.selectLiaisonListData(this.liaisonId,
            page, queryWrapper, new ArrayList<>(userIdSet), shareListSql, dataQueryDto);
        // Each row's id is set to its request id, so the table keys rows by request.
        dataVoEntityList.forEach(item -> {
            item.setId(item.getRequestid());
        });
        return dataVoEntityList;

    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData,
        List<WeaTableColumnEntity> listColumns) {
        // The display conversion runs on the list returned by deepCopyList rather than on
        // requestListOriginData itself.
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);

        RequestListDataUtil.transferUnUserRequestListData(requestListDisplayData, listColumns, this.user, this.weaTable,
            this.dimension);
        return requestListDisplayData;
    }

}
