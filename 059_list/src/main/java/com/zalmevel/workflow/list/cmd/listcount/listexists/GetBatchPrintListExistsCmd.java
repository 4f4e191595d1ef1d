package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.google.common.collect.ImmutableList;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * 批量打印页面
 */
public class GetBatchPrintListExistsCmd extends AbstractRequestListExistsCmd {

    private long userid;


    public GetBatchPrintListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        dimension = RequestListDimensionEnum.BATCH_PRINT;
        userid = this.user.getUserId();
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // Unlike the attention page, an empty pageUid is passed here.
        List<RequestListDimensionEntity> dimensionTabList = RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), "");
        // 批量打印未打印|已打印页签不计入统计
        Iterator<RequestListDimensionEntity> iterator = dimensionTabList.iterator();
        while(iterator.hasNext()){
            RequestListDimensionEntity object = iterator.next();
            if (RequestListInitDimensionTabEnum.getTabByTabId(object.getTabid()) == RequestListInitDimensionTabEnum.BATCHPRINT_PRINTED
                    || RequestListInitDimensionTabEnum.getTabByTabId(object.getTabid()) == RequestListInitDimensionTabEnum.BATCHPRINT_UNPRINT) {
                iterator.remove();
            }
        }
        return dimensionTabList;
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        return RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0, false);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // 一般的查询不要查询到归档中的流程
        RequestListSearchAdUtil.handleDefaultWorkflowStatus(queryWrapper, "t2");
    }

    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(globalTab.getTabid(), globalTab.getTabkey(), user);
        List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);
        countQueryDto.setUserIds(userList);

        // 依次查询待办、已办（仅本人）、共享权限，任一查到即返回
        List<Long> reqIdList = requestIdListDao.selectRequestIdFromOperateTodoList(page, queryWrapperGlobalTab, countQueryDto);
        if (Objects.isNull(reqIdList) || reqIdList.isEmpty()) {
            // The done lookup is limited to the user's own id, so subordinates' done items are not
            // counted.
            countQueryDto.setUserMasterIds(ImmutableList.of(user.getUserId()));
            reqIdList = requestIdListDao.selectRequestIdFromOperateDoneList(page, queryWrapperGlobalTab, countQueryDto);
        }
        if (Objects.isNull(reqIdList) || reqIdList.isEmpty()) {
            // The share-permission query runs only when a non-empty SQL is generated. Otherwise
            // the result of the done query, empty or null, is returned as it is.
            String shareTreeCountPermissionSql = ShareSqlGenerateManager.getShareTreeCountPermissionSql(queryWrapperGlobalTab, user);
            if (StringUtils.isNotEmpty(shareTreeCountPermissionSql)) {
                reqIdList = requestIdListDao.selectRequestIdFromSharePermissionSql(page, shareTreeCountPermissionSql);
            }
        }
        return reqIdList;
    }
}
