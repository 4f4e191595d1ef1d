/*
 * Counts requests for the batch-print list, per dimension tab and per workflow. The printed and
 * unprinted tabs are removed from the tab list. The counts come from RequestBatchPrintListDao,
 * using the user-list query wrapper, a default workflow-status condition on alias "t2", the user's
 * accessible subordinate ids and a share-permission SQL fragment. The global tab either reuses the
 * counts already collected or is queried like a normal tab.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestBatchPrintListDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetBatchPrintListCountCmd extends AbstractRequestListCountCmd {

    @Autowired
    RequestBatchPrintListDao requestBatchPrintListDao;
    private long userid;

    /**
     * The dimension is fixed to BATCH_PRINT, which drives the tab list and the query-wrapper
     * factory.
     */
    public GetBatchPrintListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.BATCH_PRINT;
        this.userid = user.getUserId();
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // The empty last argument passes no page id, unlike lists whose tabs depend on a page.
        List<RequestListDimensionEntity> dimensionTabList = RequestListDimensionUtil.getDimensionTabList(
                this.dimension, this.user,
                DataTransUtil.null2String(this.params.get("tabids")),
                !"false".equals(DataTransUtil.null2String(this.params.get("needGlobalTab"))), "");

        // Removing through the iterator lets tabs be dropped during the loop without a
        // ConcurrentModificationException from the list.
        Iterator<RequestListDimensionEntity> iterator = dimensionTabList.iterator();
        while (iterator.hasNext()) {
            RequestListDimensionEntity object = iterator.next();
            // 去掉已打印和待打印页签
            if (RequestListInitDimensionTabEnum.getTabByTabId(object.getTabid()) == RequestListInitDimensionTabEnum.BATCHPRINT_PRINTED
                    || RequestListInitDimensionTabEnum
                            .getTabByTabId(object.getTabid()) == RequestListInitDimensionTabEnum.BATCHPRINT_UNPRINT) {
                iterator.remove();
            }
        }
        return dimensionTabList;
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Uses the user-list wrapper rather than the base wrapper; "t1" must match the alias that
        // parseOtherParams uses.
        return RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, this.params, this.user, "t1", 0,
                false);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", this.user);
    }

    /**
     * Filters workflow status on alias "t2", which must be the workflow table in the DAO's query.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.handleDefaultWorkflowStatus(queryWrapper, "t2");
    }

    /**
     * Both the subordinate ids and the share-permission SQL are computed again on every call, so
     * each tab, including the global one, costs these lookups. The SQL is built from this tab's
     * wrapper.
     */
    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab,
            QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(dimensionTab.getTabid(),
                dimensionTab.getTabkey(), this.user);
        // 下级员工
        List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(this.user);
        String shareTreeCountPermissionSql = ShareSqlGenerateManager.getShareTreeCountPermissionSql(queryWrapperTab,
                user);
        return requestBatchPrintListDao.selectBatchPrintListCount(queryWrapperTab, countQueryDto,
                shareTreeCountPermissionSql, userList);
    }

    /**
     * With at most one dimension tab and an automatic global tab, the rows in countList are copied
     * under the global tab's key and id, appended to countList and returned. Otherwise getTabCount
     * results for the global tab are appended straight to countList and the returned list stays
     * empty.
     */
    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab,
            QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
        if (this.dimensionTabList.size() <= 1 && isAutoGlobalTab) {
            for (RequestListTreeCountEntity count : this.countList) {
                countAllTabList.add(new RequestListTreeCountEntity(count.getParentTypeid(), count.getWorkflowtype(),
                        count.getWorkflowid(), count.getCount(), globalTab.getTabkey(), globalTab.getTabid()));
            }
            this.countList.addAll(countAllTabList);
        } else {
            this.countList.addAll(getTabCount(globalTab, queryWrapperGlobalTab));
        }
        return countAllTabList;
    }

    /**
     * No extra tree-count properties are needed for this list, so an empty list is returned.
     */
    @Override
    protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
        return new ArrayList<>();
    }

}
