/*
 * Builds the paged, checkbox-style table of sub-workflow trigger settings that is shown when
 * monitoring one request. execute asks the engine for the request's operated node ids and checks
 * the monitor permission for triggering sub-requests. Only when that check passes is a page of
 * settings loaded for the workflow and those nodes. transListDisplay then fills each row with
 * display values: a fallback name, localized trigger time and type, node name, sub-workflow name
 * and a delete type taken from the request's existing sub-requests. The fields index and triName
 * are shared naming state that execute resets on each call.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTimeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.api.rest.subrequest.SubRequestRest;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpSubWfSetUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMonitorSubWfSetListCmd extends AbstractCommonCommand<WeaTable> {

    private long requestId;
    private long workflowId;
    private int current;
    private int pageSize;

    private final int DELETE_TYPE_2 = 2;//2 - 删除子流程，并删除老触发请求
    private final int DELETE_TYPE_1 = 1;//1 - 删除子流程，保留老触发请求


    @Autowired
    SubWfSetDao subWfSetDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @RpcReference(group = "workflow_engine")
    SubRequestRest subRequestRest;
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;
    @Autowired
    BaseInfoDao baseInfoDao;
    @Autowired
    PathAuthUtil pathAuthUtil;
    @Autowired
    WfpSubWfSetUtil subWfSetUtil;

    public GetMonitorSubWfSetListCmd(long requestId, long workflowId, String current, String pageSize, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        // Paging arguments arrive as strings; DataTransUtil.getIntValue is given 1 and 10 as the
        // defaults for the page number and page size.
        this.current = DataTransUtil.getIntValue(current, 1);
        this.pageSize = DataTransUtil.getIntValue(pageSize, 10);
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Counter and label prefix used by transName to number settings that have no name.
     */
    private int index = 0;
    private String triName = null;

    @Override
    public WeaTable execute(CommandContext commandContext) {
        // Reset so numbering starts again at 1 on every call instead of continuing from an earlier
        // run of this object.
        index = 0;
        triName = SystemEnv.getHtmlLabelName(65944, "触发子流程");
        // The node ids returned by the engine for this request and user are passed to the DAO to
        // narrow which settings are listed.
        WeaResult<Set<Long>> operatedNodeId = subRequestRest.getOperatedNodeId(requestId, user);
        Set<Long> nodeIds = operatedNodeId.getData();
        List<SubWfSetEntity> subWfSetEntities = new ArrayList<>();
        //分页获取流程设置
        Page page = new Page(current, pageSize);
        // Without the TRIGGER_SUB_REQ monitor permission no query runs, so the table gets an empty
        // list and the total of a freshly built Page.
        if (wflRequestMonitorRest.hasMonitorPermission(requestId, user.getUserId(), RequestMonitorPermissionTypeEnum.TRIGGER_SUB_REQ)) {
            Page<SubWfSetEntity> result = subWfSetDao.getMonitorSubWfSetWithPage(workflowId, nodeIds, user.getTenantKey(), page);
            subWfSetEntities = result.getRecords();
            subWfSetEntities = transListDisplay(subWfSetEntities);
        }
        // Data and displayData share one list; total and hasMore are read from the Page that was
        // handed to the DAO.
        WeaTable weaTable = new WeaTable();
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setPageUid("2d368985-58e1-4086-bfa4-54b0856c4e67");
        weaTable.setColumns(getColumns());
        weaTable.setData(subWfSetEntities);
        weaTable.setDisplayData(subWfSetEntities);
        weaTable.setTotal(page.getTotal());
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setHasMore(hasMore(page));
        weaTable.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        return weaTable;
    }

    /**
     * Compares the total with the rows covered so far. For example, page 2 of size 10 covers 20
     * rows, so a total of 25 gives true and a total of 20 gives false.
     */
    private boolean hasMore(Page page) {
        long pageCount = Long.parseLong(String.valueOf(current * pageSize));
        return page.getTotal() > pageCount;
    }

    /**
     * Column keys match the SubWfSetEntity properties filled by transListDisplay, and the five
     * widths add up to 100%.
     */
    private List<WeaTableColumn> getColumns() {
        List<WeaTableColumn> columns = new ArrayList<>();
        WeaTableColumn triName = new WeaTableColumn(SystemEnv.getHtmlLabelName(53549, "触发名称"), "triName", "30%");
        WeaTableColumn triNodeName = new WeaTableColumn(SystemEnv.getHtmlLabelName(53551, "触发节点"), "triNodeName", "20%");
        WeaTableColumn triTime = new WeaTableColumn(SystemEnv.getHtmlLabelName(53552, "触发时间"), "triTimeName", "15%");
        WeaTableColumn subWfName = new WeaTableColumn(SystemEnv.getHtmlLabelName(33776, "子流程"), "subWfName", "20%");
        WeaTableColumn triType = new WeaTableColumn(SystemEnv.getHtmlLabelName(53550, "触发类型"), "triTypeName", "15%");
        columns.add(triName);
        columns.add(triNodeName);
        columns.add(triTime);
        columns.add(subWfName);
        columns.add(triType);
        return columns;
    }

    /**
     * 解析列表展示
     *
     * @param subWfSetEntities
     */
    private List<SubWfSetEntity> transListDisplay(List<SubWfSetEntity> subWfSetEntities) {
        if (subWfSetEntities == null || subWfSetEntities.isEmpty()) {
            return subWfSetEntities;
        } else {
            // Rows are changed in place; transName runs first so the numbering follows page order.
            for (SubWfSetEntity subWfSet : subWfSetEntities) {
                transName(subWfSet);//防空
                transTriTimeName(subWfSet);
                transTriTypeName(subWfSet);
                transNodeName(subWfSet);
                transWorklowName(subWfSet);
                transDeleteType(subWfSet);
            }
        }
        return subWfSetEntities;
    }

    /**
     * triTimeName stays unset when there is no trigger time; otherwise the enum's name goes to the
     * label lookup with an empty default. transTriTypeName does the same for the trigger type.
     */
    private void transTriTimeName(SubWfSetEntity subWfSet) {
        WfpSubWfTriTimeEnum triTimeEnum = subWfSet.getTriTime();
        if (triTimeEnum != null) {
            subWfSet.setTriTimeName(SystemEnv.getHtmlLabelName((triTimeEnum.getName()), ""));
        }
    }

    private void transTriTypeName(SubWfSetEntity subWfSet) {
        WfpSubWfTriTypeEnum triTypeEnum = subWfSet.getTriType();
        if (triTypeEnum != null) {
            subWfSet.setTriTypeName(SystemEnv.getHtmlLabelName((triTypeEnum.getName()), ""));
        }
    }


    /**
     * Only unnamed settings advance the counter. The first two unnamed rows on a page get the
     * prefix followed by 1 and by 2, and named rows keep their own name.
     */
    private void transName(SubWfSetEntity subWfSet) {
        if (Strings.isNullOrEmpty(subWfSet.getTriName())) {
            index = index + 1;
            subWfSet.setTriName(String.format("%s%s", triName, index));
        }
    }

    private void transNodeName(SubWfSetEntity subWfSet) {
        // triNodeId must parse as a long or NumberFormatException is thrown. Free nodes come from
        // their own DAO, other nodes from the multilingual lookup in the user's language, and a
        // missing node leaves the name unset.
        long triNodeId = Long.parseLong(subWfSet.getTriNodeId());
        WfpNodeBaseEntity nodeBaseEntity = NodeUtil.isFree(triNodeId) ?
                freeNodeBaseDao.getNodeBaseInfo(workflowId, triNodeId, user.getTenantKey()) :
                nodeBaseDao.getNodeBaseInfoMultilang(workflowId, triNodeId, user.getTenantKey(), user.getLanguageId());
        if (nodeBaseEntity != null) {
            subWfSet.setTriNodeName(nodeBaseEntity.getNodeName());
        }
    }

    private void transWorklowName(SubWfSetEntity subWfSet) {
        // Looked up again for every row; the sub-workflow id and module type resolve the base info
        // that the displayed name is built from.
        boolean hasMoreModule = subWfSetUtil.hasMoreModule(user);
        WfpBaseInfoEntity baseInfoEntity = subWfSetUtil.getBaseInfo(DataTransUtil.getLongValue(subWfSet.getSubWfId()), subWfSet.getModuleType(), user);
        subWfSet.setSubWfName(subWfSetUtil.getSubWorkflowName(baseInfoEntity, hasMoreModule, subWfSet.getModuleType()));
    }

    /**
     * 是否有触发子流程
     *
     * @param detailSetId
     * @return
     */
    private boolean isHasSubRequest(String detailSetId) {
        // Every call fetches all sub-requests of this request from the engine and checks whether
        // any has a sub-set detail id equal to detailSetId.
        List<Long> mainRequestId = new ArrayList<Long>();
        mainRequestId.add(requestId);
        WeaResult<List<SubRequestInfoEntity>> subRequestInfo = subRequestRest.getSubRequestInfo(mainRequestId, user.getTenantKey(), 0);
        List<SubRequestInfoEntity> datas = subRequestInfo.getData();
        List<SubRequestInfoEntity> hasSubRequest = datas.stream().filter((SubRequestInfoEntity d) -> d.getSubSetDetailId().equals(detailSetId)).collect(Collectors.toList());
        return !hasSubRequest.isEmpty();
    }

    /**
     * 是否勾选【触发新子流程时删除旧子流程】
     *
     * @param detailSetId
     * @return
     */
    private boolean isDelOldSubRequest(String detailSetId) {
        // Every call loads all detail settings of the workflow and tests whether detailSetId is
        // among those with delOldSubRequest equal to 1.
        List<SubWfDetailSetEntity> subWfDetailSet = subWfSetDao.getAllDetailSetData(String.valueOf(workflowId), user.getTenantKey());
        List<String> delOldSubRequest = subWfDetailSet.stream().filter((SubWfDetailSetEntity d) -> d.getDelOldSubRequest() == 1).map((SubWfDetailSetEntity d) -> d.getId()).collect(Collectors.toList());
        boolean isDelOldSubRequest = delOldSubRequest.contains(detailSetId);
        return isDelOldSubRequest;
    }

    /**
     * 显示删除子流程类型
     *
     * @param subWfSet
     */
    private void transDeleteType(SubWfSetEntity subWfSet) {
        // Each detail setting that already has a sub-request overwrites deleteType, with 2 if it
        // also deletes old requests and 1 otherwise. The last match wins: A (type 2) followed by B
        // (type 1) leaves 1. If no detail setting has a sub-request, deleteType is left untouched.
        List<SubWfDetailSetEntity> allDetailSet = subWfSetDao.getAllDetailSet(subWfSet.getId(), user.getTenantKey());
        for (SubWfDetailSetEntity detailSet : allDetailSet) {
            String detailSetId = detailSet.getId();
            if (isHasSubRequest(detailSetId) && isDelOldSubRequest(detailSetId)) {
                    subWfSet.setDeleteType(DELETE_TYPE_2);//2  -  删除子流程，并删除老触发请求
                continue;
                }
            if (isHasSubRequest(detailSetId)) {
                subWfSet.setDeleteType(DELETE_TYPE_1);//1  -  删除子流程，保留老触发请求
            }
        }
    }
}
