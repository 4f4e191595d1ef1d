/*
 * Builds the paged list of a user's earlier requests for one workflow, with columns chosen by that
 * workflow's history-apply setting. beforeExecute loads the setting into historyRecord, and
 * getRequestListColumns reads it, so beforeExecute must run first. Building the columns also
 * stores the chosen form field ids in formFieldIdList, which handleFormFieldValue later uses to
 * merge form values into each row. getQueryWrapper narrows rows to one creator, the workflow's
 * versions and non-test, non-draft requests, and getListOriginDataFromDao pages them and fills the
 * table's total and hasMore flag.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.form.component.base.ComponentType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListColumnTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListFormDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.dao.request.RequestBaseInfoDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpLoadPathConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetHistoryApplyListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {
    @Autowired
    RequestListDataDao listDataDao;
    @Autowired
    RequestBaseInfoDao baseInfoDao;
    /**
     * Remote path-configuration service that supplies the history-apply setting for a workflow and
     * user.
     */
    @RpcReference(group = "workflow_engine")
    private WfpLoadPathConfigRest loadPathConfigRest;
    /**
     * Id of the request being viewed; only a value above 0 switches getQueryWrapper to that
     * request's creator and leaves the request itself out.
     */
    private long requestid;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Set once in beforeExecute; getHistoryRecord never returns null, so later reads need no null
     * check on the record itself.
     */
    private WfpHistoryRecordEntity historyRecord;

    /**
     * Positive ids from the setting, filled while building columns; stays null if columns were
     * never built, which handleFormFieldValue treats as empty.
     */
    private List<Long> formFieldIdList;

    @Autowired
    private WfFormFieldService wfFormFieldService;


    /**
     * Paging defaults to page 1 with 5 rows, and the dimension is always MINE whatever the
     * parameters say.
     */
    public GetHistoryApplyListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MINE;
        this.current = listParamVoEntity.getCurrent() == null ? 1L : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 5L : listParamVoEntity.getPageSize();
        this.workflowid = DataTransUtil.getLongValue(this.params.get("workflowid"));
        this.requestid = DataTransUtil.getLongValue(this.params.get("requestid"));
    }


    private final Logger logger = LoggerFactory.getLogger(GetHistoryApplyListDataCmd.class);

    @Override
    public void beforeExecute() {
        this.historyRecord = getHistoryRecord();
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(dimension);
        // A fixed page id is used rather than one derived from the dimension.
        weaTable.setPageUid("b2870f8e-3fa7-458a-8d67-bd1b0930b019");
        weaTable.setShowCheck(false);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
        return weaTable;
    }

    @Override
    public Page<Map<String, Object>> generatePage() {
        return new Page<>(current, pageSize, true);
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // A null setting becomes an empty string, and splitting it gives a one-element list
        // holding "", which reSort recognises so that only the title column remains.
        return getHistoryApplyListColumns(Arrays.asList(DataTransUtil.null2String(this.historyRecord.getSelectContexts()).split(",")));
    }

    /**
     * This list takes no advanced search conditions.
     */
    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {

    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        QueryWrapper<RequestListDataVoEntity> queryWrapper = new QueryWrapper<>();
        // Every query is limited to the user's tenant, the current module and rows not marked
        // deleted.
        queryWrapper.eq("t1.tenant_key", user.getTenantKey());
        queryWrapper.eq("t1.module", ModuleUtil.getModule());
        queryWrapper.eq("t1.delete_type", 0);

        // When a request is given, list the history of its creator and leave that request out
        long applyUserId = user.getUserId();
        if (requestid > 0L) {
            QueryWrapper<RequestBaseInfoEntity> baseInfoWrapper = new QueryWrapper<>();
            baseInfoWrapper.eq("tenant_key", user.getTenantKey());
            baseInfoWrapper.eq("requestid", requestid);
            RequestBaseInfoEntity requestBaseInfoEntity = this.baseInfoDao.getRequestInfo(baseInfoWrapper);
            // Falls back to the current user when the request is not found or has no positive
            // creator id.
            applyUserId = requestBaseInfoEntity != null && requestBaseInfoEntity.getCreatorMasterId() > 0L ? requestBaseInfoEntity.getCreatorMasterId() : applyUserId;
            // The viewed request is excluded only when it was found.
            queryWrapper.ne(requestBaseInfoEntity != null, "requestid", this.requestid);
        }

        queryWrapper.eq("creator_master_id", applyUserId);
        // The dimension SQL applies only when listing the user's own requests; e.g. user 7 viewing
        // a request created by user 42 gets only the creator_master_id = 42 filter, with no
        // dimension restriction.
        if (applyUserId == user.getUserId()) {
            queryWrapper.apply(RequestListDimensionUtil.getDimensionSql(dimension, user), new Object[0]);
        }

        // Include every version of the workflow; fall back to the given id alone on failure
        try {
            // For example, a result of [101, 205] gives workflowid IN (101, 205), while [101] or
            // an empty list gives workflowid = the given id; a failing call, or a null result that
            // fails on size(), falls into the catch and uses the given id alone.
            List<Long> allVersionWfId = this.wfpPathRest.getAllVersionWfId(Collections.singletonList(this.workflowid), this.user.getUserId());
            queryWrapper.eq(allVersionWfId.size() <= 1, "workflowid", this.workflowid);
            WorkflowPageUtil.wrapperIn(allVersionWfId.size() > 1, queryWrapper, "workflowid", allVersionWfId, true);
        } catch (Exception e) {
            queryWrapper.eq("workflowid", this.workflowid);
        }


        // Test requests and drafts never appear in the history.
        queryWrapper.eq("istest", 0);
        queryWrapper.ne("flowstatus", RequestFlowStatusEnum.DRAFT.getCode());

        return queryWrapper;
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {

    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        // The DAO applies paging itself and returns the page with its total.
        Page<RequestListDataVoEntity> pageDao = this.listDataDao.getHistoryApplyListData(page, queryWrapper);
        this.weaTable.setTotal(pageDao.getTotal());
        // For example, page 2 of size 5 with 5 records and total 12 gives 5 + 5 = 10 < 12, so
        // hasMore is true; page 3 with 2 records gives 12, which is not below 12, so it is false.
        this.weaTable.setHasMore((page.getCurrent() - 1L) * page.getSize() + (CollectionUtils.isEmpty(pageDao.getRecords()) ? 0 : pageDao.getRecords().size()) < pageDao.getTotal());
        return pageDao.getRecords();
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        // Works on a deep copy so the transfer step does not alter the origin records.
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        RequestListDataUtil.transferRequestListData(requestListDisplayData, listColumns, user, resolveTime, dimension);
        return requestListDisplayData;
    }


    @Override
    public void handleFormFieldValue(List<Map<String, Object>> displayDatas) {
        // Nothing to merge when no form-field columns were selected.
        if (!CollectionUtils.isEmpty(this.formFieldIdList)) {
            // Only positive request ids are sent to the form value lookup.
            List<Long> requestids = displayDatas.stream().map((item) -> DataTransUtil.getLongValue(item.get("requestid"))).filter((item) -> item > 0L).collect(Collectors.toList());
            List<RequestListFormDataEntity> listFormDataEntityList = RequestListDataUtil.getFormFieldValueByFieldIds(requestids, this.workflowid, this.user, this.formFieldIdList);
            if (!CollectionUtils.isEmpty(listFormDataEntityList)) {
                // Requests without form values are dropped so they leave their rows untouched.
                listFormDataEntityList.removeIf((child) -> CollectionUtils.isEmpty(child.getFormDatas()));
                // If a request id appears twice, the first map is kept.
                Map<Long, Map<Long, Object>> listFormDataMap = listFormDataEntityList.stream().collect(Collectors.toMap(RequestListFormDataEntity::getRequestid, RequestListFormDataEntity::getFormDatas, (map1, map2) -> {
                    return map1;
                }));

                for (Map<String, Object> displayData : displayDatas) {
                    Map<Long, Object> curFormDataMap = listFormDataMap.get(DataTransUtil.getLongValue(displayData.get("requestid")));
                    if (!CollectionUtils.isEmpty(curFormDataMap)) {
                        // Keys become strings so they match the column dataIndex, which
                        // getHistoryApplyListColumns sets to String.valueOf(field id).
                        displayData.putAll(curFormDataMap.entrySet().stream().collect(Collectors.toMap((e) -> {
                            return String.valueOf(e.getKey());
                        }, Map.Entry::getValue)));
                    }
                }

            }
        }
    }

    /**
     * Loads the setting for the workflow and current user; when none exists, an empty setting is
     * built so column building yields only the title column.
     */
    private WfpHistoryRecordEntity getHistoryRecord() {
        WfpHistoryRecordEntity historyRecord = this.loadPathConfigRest.getHistoryRecord(this.workflowid, this.user.getUserId());
        if (historyRecord == null) {
            historyRecord = new WfpHistoryRecordEntity();
            historyRecord.setSelectContexts("");
            historyRecord.setContextIds(new ArrayList<>());
            this.logger.info("历史申请设置信息获取--{}：当前路径未获取到历史申请设置", this.workflowid);
        }

        this.logger.info("历史申请设置信息:workflowid:{};requestid:{};historyRecord:{}", new Object[]{this.workflowid, this.requestid, JSONObject.toJSONString(historyRecord)});
        return historyRecord;
    }


    private List<WeaTableColumnEntity> getHistoryApplyListColumns(List<String> selectContextList) {
        List<WeaTableColumnEntity> listColumns = new ArrayList<>();
        // The title column is always added, with a localized label that falls back to the given
        // default text.
        listColumns.add(new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(19591L, this.user.getLanguageId(), this.user.getTenantKey(), "审批名称"), "requestnameTitle", "40%", "", false, RequestListColumnTypeEnum.SYSTEM_COLUMN, RequestListSystemColumnEnum.REQUESTNAME));
        // Negative ids are system columns, positive ids are form fields
        List<String> systemColumnList = selectContextList.stream().filter((context) -> DataTransUtil.getLongValue(context) < 0L).collect(Collectors.toList());
        // Positive entries are parsed again into Longs for the form field lookup and later value
        // merge.
        List<Long> formFieldIdList = selectContextList.stream().filter((context) -> DataTransUtil.getLongValue(context) > 0L).collect(Collectors.toList()).stream().map(DataTransUtil::getLongValue).collect(Collectors.toList());
        // Kept on the instance for handleFormFieldValue.
        this.formFieldIdList = formFieldIdList;

        for (String systemColumnId : systemColumnList) {
            // Negative ids not known as history-apply contexts yield null and are skipped; only
            // three contexts produce columns.
            SystemContext historyApplySystemColumn = SystemContext.getHistoryApplyContexts(systemColumnId);
            if (historyApplySystemColumn != null) {
                switch (historyApplySystemColumn) {
                    case REQ_RELATE_SUBMIT_USER:
                        listColumns.add(new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(91349L, this.user.getLanguageId(), this.user.getTenantKey(), "发起人"), "creatername", "15%", "", false, RequestListColumnTypeEnum.SYSTEM_COLUMN, RequestListSystemColumnEnum.CREATER));
                        break;
                    case REQ_STATUS:
                        listColumns.add(new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(27783L, this.user.getLanguageId(), this.user.getTenantKey(), "审批状态"), "flowstatusShow", "20%", "", false, RequestListColumnTypeEnum.SYSTEM_COLUMN, RequestListSystemColumnEnum.FLOW_STATUS));
                        break;
                    case CREATE_TIME:
                        listColumns.add(new WeaTableColumnEntity(SystemEnv.getHtmlLabelName(61432L, this.user.getLanguageId(), this.user.getTenantKey(), "提交时间"), "createdatetime", "20%", "", false, RequestListColumnTypeEnum.SYSTEM_COLUMN, RequestListSystemColumnEnum.CREATEDATETIME));
                }
            }
        }

        WfFormFieldCondition wfFormFieldCondition = new WfFormFieldCondition();
        wfFormFieldCondition.setFieldIdList(formFieldIdList);
        wfFormFieldCondition.setRelateType(WfpRelateFormType.WEA_FORM);
        wfFormFieldCondition.setWorkflowId(this.workflowid);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("containsComplexAndPanel", false);
        wfFormFieldCondition.setOtherParams(otherParams);
        List<WfFormFieldEntity> formFieldEntityList = this.wfFormFieldService.getFormFieldByCondition(wfFormFieldCondition, this.user);

        for (WfFormFieldEntity formField : formFieldEntityList) {
            // Enum valueOf throws IllegalArgumentException if the field type is not a
            // ComponentType name.
            ComponentType componentKey = ComponentType.valueOf(formField.getFieldType());
            // Number, money and monitor fields inside detail tables get their name plus a
            // localized total suffix as the label.
            boolean isNumberDetailField = formField.isDetail() && (componentKey == ComponentType.NumberComponent || componentKey == ComponentType.Money || componentKey == ComponentType.Monitor);
            listColumns.add(new WeaTableColumnEntity(isNumberDetailField ? formField.getName() + "（" + SystemEnv.getHtmlLabelName(56737L, this.user.getLanguageId(), this.user.getTenantKey(), "合计") + "）" : formField.getName(), String.valueOf(formField.getId()), "20%", "", false, RequestListColumnTypeEnum.FORM_FIELD_COLUMN, formField.getId().longValue(), formField.getFieldType()));
        }

        // Column order is set by reSort from the configured order, not by the order columns were
        // built in.
        return this.reSort(selectContextList, listColumns);
    }


    // Puts the title column first, then the other columns in the configured order
    private List<WeaTableColumnEntity> reSort(List<String> selectContextList, List<WeaTableColumnEntity> listColumns) {
        List<WeaTableColumnEntity> resColumns = new ArrayList<>();
        Map<Long, WeaTableColumnEntity> resMap = new HashMap<>();
        // Indexes columns by id: system columns by their SystemContext code, form fields by
        // parsing their dataIndex back to the field id.
        listColumns.forEach((item) -> {
            RequestListColumnTypeEnum columnType = item.getColumnType();
            if (columnType == RequestListColumnTypeEnum.SYSTEM_COLUMN) {
                resMap.put((long) SystemContext.getCodeBySystemContext(item.getSystemColumnType()), item);
            } else {
                resMap.put(Long.parseLong(item.getDataIndex()), item);
            }
        });
        resColumns.add(resMap.get(0L));
        // Skipped when there is no setting, including the single "" entry from splitting an empty
        // string.
        if (!CollectionUtils.isEmpty(selectContextList) && !"".equals(selectContextList.get(0))) {
            for (int i = 0; i < selectContextList.size(); ++i) {
                // Long.parseLong throws NumberFormatException on a non-numeric entry; an id with
                // no built column, such as a field no longer returned by the lookup, is logged and
                // left out.
                WeaTableColumnEntity columnEntity = resMap.get(Long.parseLong(selectContextList.get(i)));
                if (columnEntity == null) {
                    this.logger.info("GetHistoryApplyListDataCmd--columnEntity is null: {}", selectContextList.get(i));
                } else {
                    resColumns.add(columnEntity);
                }
            }
        }

        return resColumns;
    }


}
