/*
 * Builds a paged table listing the main request that a given sub request belongs to. The sub
 * request's base record supplies the main request id and module type. The list service supplies
 * column definitions used to transform rows, and SubRequestUtil performs the paged query with the
 * sharding key set to all tables. Raw rows go to the table's data and a deep-copied, transformed
 * copy goes to its display data, alongside a fixed set of seven columns and one operate.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.context.WeaverCommonContext;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseDtEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.cmd.plan.WfcPlanExecuteHandler;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDtDao;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetMainRequestListCmd extends AbstractCommonCommand<WeaResult> {

    Logger logger = LoggerFactory.getLogger(WfcPlanExecuteHandler.class);

    @Autowired
    SubRequestUtil subRequestUtil;

    @Autowired
    RequestBaseDtDao requestBaseDtDao;

    @RpcReference(group = "workflow_engine")
    WflRequestListCommonRest wflRequestListCommonRest;

    private String requestId;
    private int current;
    private int pageSize;
    private WeaUser user;

    public GetMainRequestListCmd(String requestId, String current, String pageSize, WeaUser user) {
        this.requestId = requestId;
        // Page number and size arrive as strings, with 1 and 10 passed to getIntValue as the
        // fallback values.
        this.current = DataTransUtil.getIntValue(current, 1);
        this.pageSize = DataTransUtil.getIntValue(pageSize, 10);
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        if (Strings.isNullOrEmpty(requestId)) {
            // An empty request id fails before any lookup is made.
            return WeaResult.fail("params requestId is empty");
        }

        RequestBaseDtEntity baseDt = requestBaseDtDao.getRequestBaseDtEntity(requestId, user.getTenantKey());
        // A request that is not a sub request has no base record, so its list is empty.
        RequestBaseDtEntity requestBaseDt = baseDt == null ? new RequestBaseDtEntity() : baseDt;

        // These columns only drive the row transformation below; the table itself shows the fixed
        // columns from getColumns.
        List<WeaTableColumnEntity> columns = wflRequestListCommonRest.getRequestUserListColumns(RequestListDimensionEnum.SUBREQUEST, false, true, user.getUserId());

        List<RequestListDataVoEntity> transDatas = null;
        // This page carries the requested position and size into the query and is then replaced by
        // the page the query returns.
        Page<RequestListDataVoEntity> page = new Page<>(current, pageSize);
        try {
            // The sharding key must be set before the query so that it spans all tables; the
            // finally block removes it on both success and failure, so later work on the shared
            // common context does not inherit it.
            ShardingTableUtil.setKeyWfcSpareType2All();
            page = subRequestUtil.getMainRequestList(String.valueOf(requestBaseDt.getMainRequestId()), user, page, requestBaseDt.getMainRequestModuleType());
            List<RequestListDataVoEntity> mainRequestList = page.getRecords();
            // The copy is transformed instead of the page records, so the table data keeps the raw
            // rows while the display data holds the transformed ones.
            transDatas = deepCopyList(mainRequestList);
            transDatas = subRequestUtil.transferRequestListData4SubRequest(transDatas, columns, user, requestBaseDt.getMainRequestModuleType());
            transDatas = subRequestUtil.parseWorkflowName(transDatas, user, requestBaseDt.getMainRequestModuleType());
            // Each display row is tagged with the main request's module type as its module name.
            transDatas.forEach(d -> d.setModuleName(requestBaseDt.getMainRequestModuleType()));

        } catch (Exception e) {
            // Any failure in the query or the transformation returns a failed result, and no table
            // is built.
            logger.error("err:", e);
            return WeaResult.fail("get main request list failed");
        } finally {
            WeaverCommonContext.getCommonContext().removeKeyWfcSpareType();
        }

        WeaTable weaTable = new WeaTable();
        weaTable.setTableType(WeaTableTypeEnum.NONE);
        weaTable.setPageUid("9e4badf3-eda4-4c81-8fa1-be3996d8eae2");
        weaTable.setColumns(getColumns());
        weaTable.setData(page.getRecords());
        weaTable.setDisplayData(transDatas);
        // The total comes from the query's page, while current and page size echo the requested
        // values.
        weaTable.setTotal(page.getTotal());
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        setOperates(weaTable);
        return WeaResult.success(weaTable);
    }

    private void setOperates(WeaTable weaTable) {
        // One operate is registered, keyed viewSet, with its label taken from SystemEnv and the
        // given default text.
        List operates = new ArrayList();
        operates.add(new WeaTableOperate("viewSet", SystemEnv.getHtmlLabelName(100088L, "查看审批意见"), 1, true, true));
        weaTable.setOperates(operates);
    }

    private List<WeaTableColumn> getColumns() {
        // Seven columns in display order; each second argument is the row field that the column
        // reads, such as requestname or flowstatusShow.
        List<WeaTableColumn> columns = new ArrayList<>();
        WeaTableColumn requestname = new WeaTableColumn(SystemEnv.getHtmlLabelName(1913L, "审批标题"), "requestname", "30%");
        WeaTableColumn workflowname = new WeaTableColumn(SystemEnv.getHtmlLabelName(53771L, "所属审批流"), "workflowname", "20%");
        WeaTableColumn creatername = new WeaTableColumn(SystemEnv.getHtmlLabelName(91349L, "发起人"), "creatername", "10%");
        WeaTableColumn createdatetime = new WeaTableColumn(SystemEnv.getHtmlLabelName(91350L, "发起时间"), "createdatetime", "20%");
        WeaTableColumn currentnode = new WeaTableColumn(SystemEnv.getHtmlLabelName(91348L, "当前节点"), "currentnode", "10%");
        WeaTableColumn flowStaus = new WeaTableColumn(SystemEnv.getHtmlLabelName(27783L, "审批状态"), "flowstatusShow", "10%");
        WeaTableColumn limitTime = new WeaTableColumn(SystemEnv.getHtmlLabelName(237032L, "到期时间"), "limitTime", "10%");

        columns.add(requestname);
        columns.add(workflowname);
        columns.add(creatername);
        columns.add(createdatetime);
        columns.add(currentnode);
        columns.add(flowStaus);
        columns.add(limitTime);

        return columns;
    }

    // 通过序列化深拷贝列表
    private <T> List<T> deepCopyList(List<T> src) {
        // Copies the list by serializing it to a byte array and reading it back, so every element
        // must be serializable; any failure is logged and an empty list is returned.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        List<T> dest = new ArrayList<>();
        try {
            out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            // The cast is unchecked; the list read back holds fresh copies of the elements,
            // separate from src.
            dest = (List<T>) in.readObject();
        } catch (Exception e) {
            logger.error("error---------------------------",e);
        }
        return dest;
    }
}
