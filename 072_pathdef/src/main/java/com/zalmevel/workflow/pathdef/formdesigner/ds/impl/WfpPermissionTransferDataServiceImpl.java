/*
 * Serves two tabular views to the ebuilder data-service framework, chosen by the query's tableId,
 * built from permission-transfer detail records. View "1" lists the distinct workflows that have
 * detail rows with delete_type 0 and is_check 0, paged and optionally filtered by workflow name.
 * View "2" expands the stored difference JSON of one workflow and node pair into one row per
 * field, with its before and after permission values. Both views take the tenant and user from the
 * query's dynamic parameters, not from a session, and fill one result map holding "list" and, when
 * something matched, "count". getWfNameFromCondition supplies the name filter for view 1, and
 * getCountData defers to the parent class.
 */
package com.zalmevel.workflow.pathdef.formdesigner.ds.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.dto.field.permission.FieldPermissionCheckDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.DynamicParamDto;
import com.zalmevel.ebuilder.datasource.api.query.dto.dw.QueryDto;
import com.zalmevel.ebuilder.datasource.api.service.impl.DataServiceParentImpl;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpDraftOpinionServiceImpl;
import com.zalmevel.workflow.pathdef.form.entity.WfpPermissionTransferDetailEntity;
import com.zalmevel.workflow.pathdef.form.service.WfpPermissionTransferService;
import com.zalmevel.workflow.pathdef.form.service.impl.WfpPermissionTransferServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.cmd.base.GetBaseInfoListByCusCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.json.JSONArray;
import net.sf.json.JsonConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("WfpPermissionTransferDataSetServiceImpl")
public class  WfpPermissionTransferDataServiceImpl extends DataServiceParentImpl {
    private static Logger log = LoggerFactory.getLogger(WfpPermissionTransferDataServiceImpl.class);

    @Autowired
    private WfpPermissionTransferService wfpPermissionTransferService;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * Builds the result map for either view. Any other tableId, or a view whose filters match
     * nothing, yields only an empty "list" with no "count" key. pageSize and pageNo are used only
     * by view 1.
     */
    public Map<String, Object> getListData(QueryDto queryDto) {
        String tableId = queryDto.getTableId();//获取接口的视图

        Map<String, Object> resultMap = new LinkedHashMap<>();

        List<Map<String, Object>> dataList = new ArrayList<>();
        ConditionTreeDto conditionTrees = queryDto.getConditionTrees(); //搜索条件
        queryDto.getQueryFields(); //前端需展示字段
        //分页传输参数 pageSize：每页大小 pageNo：当前页
        int pageSize = queryDto.getPageSize();
        int pageNo = queryDto.getPageNo();
        DynamicParamDto dynamicParamDto = queryDto.getDynamicParams();
        // A fresh WeaUser is filled from the dynamic parameters, so tenant scoping and the later
        // service calls depend on the caller supplying userId and tenantKey there.
        WeaUser user = new WeaUser();
        user.setUserId(dynamicParamDto.getUserId());
        user.setTenantKey(dynamicParamDto.getTenantKey());

        if ("1".equals(tableId)) {
            // Detail rows qualify when they belong to the tenant, have delete_type 0 and is_check
            // 0, and carry a workflowid of at least 0.
            QueryWrapper<WfpPermissionTransferDetailEntity> permissionDetailQueryWrapper = new QueryWrapper<>();
            permissionDetailQueryWrapper.eq("tenant_key", user.getTenantKey());
            permissionDetailQueryWrapper.eq("delete_type", 0);
            permissionDetailQueryWrapper.eq("is_check", 0);
            permissionDetailQueryWrapper.ge("workflowid", 0);

            List<WfpPermissionTransferDetailEntity> detailEntities = wfpPermissionTransferService.selectPermissionTransferDetail(permissionDetailQueryWrapper);
            // Detail rows can share a workflow id, so ids are de-duplicated before the base-info
            // lookup; for example, rows for workflows 7, 7 and 9 give [7, 9].
            List<Long> workflowIds = detailEntities.stream().map(WfpPermissionTransferDetailEntity::getWorkflowId).distinct().collect(Collectors.toList());
            // With no qualifying rows the whole branch is skipped, which leaves no "count" in the
            // result.
            if (workflowIds.size() > 0) {
                QueryWrapper<WfpBaseInfoEntity> wfBaseQueryWrapper = new QueryWrapper<>();
                // A single id becomes an equality test; two or more go through
                // workflowPathUtil.wrapperIn.
                if (workflowIds.size() == 1) {
                    wfBaseQueryWrapper.eq("id", workflowIds.get(0));
                } else {
                    workflowPathUtil.wrapperIn(wfBaseQueryWrapper, "id", workflowIds);
                }
                wfBaseQueryWrapper.eq("tenant_key", user.getTenantKey());
                List<ConditionTreeDto> conditionList = conditionTrees != null ? conditionTrees.getConditionList() : null;
                String wfName = getWfNameFromCondition(conditionList);
                // An empty name means no workflowDesc condition was found, so no LIKE clause is
                // added.
                if (!"".equals(wfName)) {
                    wfBaseQueryWrapper.like("workflowname", wfName);
                }

                // Sorting first by activewfid places rows that share an activewfid next to each
                // other, ordered within that group by status and then versionid.
                wfBaseQueryWrapper.orderByAsc("activewfid").orderByAsc("status").orderByAsc("versionid");
                Page<WfpBaseInfoEntity> page = new Page<WfpBaseInfoEntity>(pageNo, pageSize);
                // The page holds at most pageSize base-info rows for page pageNo; null entries in
                // the returned list are skipped below.
                List<WfpBaseInfoEntity> workflowBaseInfoList = CommandExecutorUtil.execute(new GetBaseInfoListByCusCmd(wfBaseQueryWrapper, page, user, false));
                for (WfpBaseInfoEntity wfpBaseInfoEntity : workflowBaseInfoList) {
                    if (wfpBaseInfoEntity != null) {
                        String workflowName = wfpBaseInfoEntity.getWorkflowName();
                        int versionId = wfpBaseInfoEntity.getVersionId();
                        // A row is labelled active when its id equals its activewfid and
                        // historical otherwise; for example, name Leave at version 3, active,
                        // gives Leave【<active label>V3】, with the label text coming from SystemEnv
                        // and the given Chinese text as fallback.
                        boolean isActive = wfpBaseInfoEntity.getId() == wfpBaseInfoEntity.getActiveWfId();
                        String workflowDesc = workflowName + "【" + (isActive ? SystemEnv.getHtmlLabelName(102075L, "活动版本") : SystemEnv.getHtmlLabelName(56120L, "历史版本")) + "V" + versionId + "】";

                        Map<String, Object> data = new HashMap<>();
                        data.put("workflowDesc", workflowDesc);
                        data.put("workflowId", DataTransUtil.null2String(wfpBaseInfoEntity.getId()));
                        data.put("unique_key", DataTransUtil.null2String(wfpBaseInfoEntity.getId()));
                        WfpBaseStatus status = wfpBaseInfoEntity.getStatus();
                        // Each of the four listed statuses maps to a fixed Chinese display text;
                        // any other value leaves workflowStatus empty.
                        switch (status) {
                            case VALID:
                                data.put("workflowStatus", "启用");
                                break;
                            case HISTORY:
                                data.put("workflowStatus", "历史");
                                break;
                            case TEST:
                                data.put("workflowStatus", "测试");
                                break;
                            case TEMPLATE:
                                data.put("workflowStatus", "模板");
                                break;
                            default:
                                data.put("workflowStatus", "");
                        }
                        dataList.add(data);
                    }
                }
                // The total is taken by re-running the same wrapper with no page and counting the
                // rows, so count covers all matches across pages while list holds only one page.
                List<WfpBaseInfoEntity> countList = CommandExecutorUtil.execute(new GetBaseInfoListByCusCmd(wfBaseQueryWrapper, null, user, false));
                int count = countList.size();
                resultMap.put("count", count);

            }
        }
        // View 2 needs both a workflowId and a nodeId condition with positive values. Both start
        // at -1, so a missing or non-positive one returns an empty list.
        if ("2".equals(tableId)) {//数据视图
            long workflowId = -1;
            long nodeId = -1;
            if (conditionTrees != null) {
                List<ConditionTreeDto> conditionList = conditionTrees.getConditionList();
                if (conditionList != null && conditionList.size() > 0) {
                    // Only top-level conditions are read here, unlike the recursive name search of
                    // view 1; a repeated condition id keeps its last value.
                    for (ConditionTreeDto conditionTreeDto : conditionList) {
                        if ("workflowId".equals(conditionTreeDto.getConditionId())) {
                            workflowId = DataTransUtil.getLongValue(conditionTreeDto.getConditionValue());
                        }
                        if ("nodeId".equals(conditionTreeDto.getConditionId())) {
                            nodeId = DataTransUtil.getLongValue(conditionTreeDto.getConditionValue());
                        }
                    }
                }
            }
            if (workflowId > 0 && nodeId > 0) {
                QueryWrapper<WfpPermissionTransferDetailEntity> queryWrapper = new QueryWrapper<>();
                queryWrapper.eq("tenant_key", user.getTenantKey());
                queryWrapper.eq("delete_type", 0);
                queryWrapper.eq("is_check", 0);
                queryWrapper.eq("workflowid", workflowId);
                queryWrapper.eq("nodeid", nodeId);
                List<WfpPermissionTransferDetailEntity> detailEntities = wfpPermissionTransferService.selectPermissionTransferDetail(queryWrapper);
                if (detailEntities != null && detailEntities.size() > 0) {
                    // Only the first matching detail row is expanded, even if the query returns
                    // several for the same workflow and node.
                    WfpPermissionTransferDetailEntity wfpPermissionTransferDetailEntity = detailEntities.get(0);
                    String differenceDetail = DataTransUtil.null2String(wfpPermissionTransferDetailEntity.getDifferenceDetail());
                    if (!"".equals(differenceDetail)) {
                        // Only the text before
                        // WfpPermissionTransferServiceImpl.SPECIALSEPARATORERRORMSG is kept as the
                        // JSON array of differences; without that separator the whole string
                        // stays.
                        String[] detailArr = differenceDetail.split(WfpPermissionTransferServiceImpl.SPECIALSEPARATORERRORMSG);
                        differenceDetail = detailArr[0];
                    }
                    if (!"".equals(differenceDetail)) {
                        // json-lib turns the array into FieldPermissionCheckDto objects, and each
                        // element becomes one data row.
                        JSONArray jsonArray = JSONArray.fromObject(differenceDetail);
                        List<FieldPermissionCheckDto> differenceDetailList = (List<FieldPermissionCheckDto>) JSONArray.toList(jsonArray, new FieldPermissionCheckDto(), new JsonConfig());
                        for (FieldPermissionCheckDto fieldPermissionCheckDto : differenceDetailList) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("fieldName", fieldPermissionCheckDto.getTitle());
                            long valueKey = DataTransUtil.getLongValue(fieldPermissionCheckDto.getValueKey());

                            // A positive valueKey points to a draft-opinion widget whose title
                            // replaces the field title. When the widget is missing or has no
                            // title, the element is skipped entirely. When the lookup throws, the
                            // error is logged and the DTO title is kept.
                            if (valueKey > 0) {
                                try {
                                    WfpDraftOpinionWidgetEntity draftOpinionWidget = ServiceUtil.getService(WfpDraftOpinionServiceImpl.class, user).getDraftOpinionWidgetDataById(workflowId, valueKey, true, user.getUserId());
                                    if (draftOpinionWidget == null || "".equals(DataTransUtil.null2String(draftOpinionWidget.getTitle()))) {
                                        continue;
                                    }
                                    data.put("fieldName", draftOpinionWidget.getTitle());
                                } catch (Exception e) {
                                    log.error("getDraftOpinionWidgetData error", e);
                                }
                            }
                            // The before columns come from the DTO's permission, layout and merged
                            // values, while both after columns reuse the PC merged value.
                            data.put("dataKey", fieldPermissionCheckDto.getDataKey());
                            data.put("beforePermission", fieldPermissionCheckDto.getPermission());
                            data.put("beforePcViewAttr", fieldPermissionCheckDto.getPcLayout());
                            data.put("beforeMobileViewAttr", fieldPermissionCheckDto.getMobileLayout());
                            data.put("beforePcFinal", fieldPermissionCheckDto.getPcMerge());
                            data.put("beforeMobileFinal", fieldPermissionCheckDto.getMobileMerge());
                            data.put("afterPermission", fieldPermissionCheckDto.getPcMerge());
                            data.put("afterPermissionFinal", fieldPermissionCheckDto.getPcMerge());
                            dataList.add(data);
                        }
                        // Here count equals the number of rows built, with skipped widget elements
                        // excluded, because this view is not paged.
                        resultMap.put("count", dataList.size());
                    }
                }
            }
        }
        // list is always set, and it is empty when nothing matched.
        resultMap.put("list", dataList);

        return resultMap;
    }

    /**
     * Searches the conditions depth-first for a non-empty workflowDesc value and returns "" if
     * there is none. The first parent node met ends the search at that level: its sub-result,
     * empty or not, is returned and later siblings are not examined.
     */
    private String getWfNameFromCondition(List<ConditionTreeDto> conditionList) {
        if (conditionList != null && conditionList.size() > 0) {
            for (ConditionTreeDto conditionTreeDto : conditionList) {
                if (conditionTreeDto.getIsParent()) {
                    List<ConditionTreeDto> subConditionList = conditionTreeDto.getConditionList();
                    return getWfNameFromCondition(subConditionList);
                } else {
                    if ("workflowDesc".equals(conditionTreeDto.getConditionId())) {
                        String workflowName = DataTransUtil.null2String(conditionTreeDto.getConditionValue());
                        if (!"".equals(workflowName)) {
                            return workflowName;
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Passes through to DataServiceParentImpl unchanged; view 1 reports its own count inside
     * getListData instead.
     */
    @Override
    public Map<String, Object> getCountData(QueryDto queryDto) {
        return super.getCountData(queryDto);
    }

}
