/*
 * Builds a paged table of the sub-requests started from one main request, optionally limited to a
 * trigger node and a module. execute first loads the list columns and the ids of detail settings
 * that read sub-request data. It then asks the DAO for matching sub-request rows and pages their
 * details through SubRequestUtil. The page records are deep-copied so the copy can be enriched
 * with trigger and group info, converted for the columns, and labelled with workflow and module
 * names, while the raw records stay as the table data. The column and operate definitions are
 * fixed lists built by private helpers.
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
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestListParamEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.list.api.rest.list4core.WflRequestListCommonRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSubRequestListCmd extends AbstractCommonCommand<WeaResult> {
    private static final Logger logger = LoggerFactory.getLogger(GetSubRequestListCmd.class);
    @Autowired
    SubRequestDao subRequestDao;
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    SubWfSetRest subWfSetRest;
    @Autowired
    SubRequestUtil subRequestUtil;

    /**
     * Required: execute fails at once when it is null or empty.
     */
    private String requestId;
    private String workflowId;
    private String nodeId;
    /**
     * 模块
     */
    private String moduleType;
    private int current;
    private int pageSize;
    private WeaUser user;

    @RpcReference(group = "workflow_engine")
    WflRequestListCommonRest wflRequestListCommonRest;


    /**
     * Page values arrive as strings, and 1 and 10 are passed as the defaults for current page and
     * page size. This constructor leaves moduleType null.
     */
    public GetSubRequestListCmd(String workflowId, String requestId, String nodeId, String current, String pageSize, WeaUser user) {
        this.workflowId = workflowId;
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.current = DataTransUtil.getIntValue(current, 1);
        this.pageSize = DataTransUtil.getIntValue(pageSize, 10);
        this.user = user;
    }

    public GetSubRequestListCmd(SubRequestListParamEntity params, WeaUser user) {
        this.workflowId = params.getWorkflowId();
        this.requestId = params.getRequestId();
        this.nodeId = params.getNodeId();
        this.current = DataTransUtil.getIntValue(params.getCurrent(), 1);
        this.pageSize = DataTransUtil.getIntValue(params.getPageSize(), 10);
        this.moduleType = params.getModuleType();
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaResult execute(CommandContext commandContext) {
        // 1 参数校验
        if (Strings.isNullOrEmpty(requestId)) {
            return WeaResult.fail("params requestId is empty");
        }
        // 2 获取列表需要的字段
        List<WeaTableColumnEntity> columns = wflRequestListCommonRest.getRequestUserListColumns(RequestListDimensionEnum.SUBREQUEST, false, true, user.getUserId());
        // 3 判断存在的数据是否满足触发节点的读取子流程数据设置
        List<String> isReadSubDetailSet = isReadSubDetailSet();
        // The query uses the setting ids above and moduleType. The full rows are kept because
        // appendSubRequestInfo needs them later, while only their ids drive the paging.
        List<SubRequestInfoEntity> subRequestInfo = subRequestDao.getSubReqIdByModuleType(requestId, nodeId, user.getTenantKey(), isReadSubDetailSet, moduleType);
        // Stays empty when no rows match, and the empty id list is still handed to
        // getSubRequestList.
        List<String> subRequestId = new ArrayList<>();
        if (subRequestInfo != null && !subRequestInfo.isEmpty()) {
            subRequestId = subRequestInfo.stream().map(e -> e.getSubrequestId()).collect(Collectors.toList());
        }
        // 4 分页对象
        Page<RequestListDataVoEntity> page = new Page<>(current, pageSize);
        // Assigned only inside the try; any failure there returns before it is read.
        List<RequestListDataVoEntity> displayList = null;
        try {
            // The sharding key is widened to all spare types only for the detail lookups. The
            // finally block clears it whether they succeed or throw, so the rest of this command
            // runs without it.
            ShardingTableUtil.setKeyWfcSpareType2All();
            // 5 根据子流程id获取子流程详情
            page = subRequestUtil.getSubRequestList(subRequestId, user, page, moduleType);
            // 流程列表数据转化,获取详情数据
            displayList = deepCopyList(page.getRecords());
            // 拼接子流程节点triggerId和联动明细行groupId返回到流程列表，显示用
            displayList = subRequestUtil.appendSubRequestInfo(displayList, subRequestInfo);
            displayList = subRequestUtil.transferRequestListData4SubRequest(displayList, columns, user, moduleType);

        } catch (Exception e) {
            logger.error("exception:", e);
            // Any exception in the lookup or conversion is logged and turned into a failed result
            // instead of being propagated.
            return WeaResult.fail("get sub request list failed");
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        // 添加子流程所属流程信息
        displayList = subRequestUtil.parseWorkflowName(displayList, user, moduleType);

        // Every display row is tagged with the command's moduleType, which is null when the
        // command was built by the string constructor.
        displayList.forEach(d -> d.setModuleName(moduleType));
        // 6 构造返回
        WeaTable weaTable = new WeaTable();
        weaTable.setTableType(WeaTableTypeEnum.NONE);
        weaTable.setPageUid("0c64b450-36a2-4f10-bb4c-182de15e2766");
        weaTable.setColumns(getColumns());
        // data carries the untouched page records, and displayData carries the enriched deep copy.
        weaTable.setData(page.getRecords());
        weaTable.setDisplayData(displayList);
        // Total and paging values come from the query page and the parsed constructor inputs; for
        // example, current 2 with pageSize 10 shows rows 11 to 20 of the total.
        weaTable.setTotal(page.getTotal());
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setModule(ModuleUtil.getWorkflowCoreModuleUrl());
        setOperates(weaTable);
        return WeaResult.success(weaTable);
    }

    /**
     * 读取子流程返回数据设置
     *
     * @return
     */
    private List<String> isReadSubDetailSet() {
        // Loads every detail setting of the workflow for the user's tenant and keeps the ids of
        // those that read sub-request data or whose data source is the external (ET) source.
        WeaResult<List<SubWfDetailSetEntity>> allDetailSet = subWfSetRest.getAllDetailSet(workflowId, user.getTenantKey());
        List<SubWfDetailSetEntity> datas = allDetailSet.getData();
        // A setting passes if either condition holds; for example, one with readSub false but data
        // source ET is still included.
        return datas.stream().filter(data -> (data.isReadSub() || data.getDataSrc() == DataSrcEnum.ET.getValue())).map(data -> data.getId()).collect(Collectors.toList());

    }

    /**
     * Registers a single row action, viewSet, whose label is resolved through SystemEnv with the
     * given text as the default.
     */
    private void setOperates(WeaTable weaTable) {
        List<WeaTableOperate> operates = new ArrayList<>();
        operates.add(new WeaTableOperate("viewSet", SystemEnv.getHtmlLabelName(100088L, "查看审批意见"), 1, true, true));
        weaTable.setOperates(operates);
    }

    /**
     * Seven fixed columns in display order, each mapping a localized header to a field name of the
     * display rows with a width share.
     */
    private List<WeaTableColumn> getColumns() {
        List<WeaTableColumn> columns = new ArrayList<>();
        //添加几列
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

    // 深拷贝列表
    private <T> List<T> deepCopyList(List<T> src) {
        // Copies the list by serializing it into memory and reading it back, so the copy shares no
        // objects with the source; every element must be serializable.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        List<T> dest = new ArrayList<>();
        try {
            out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            // Unchecked cast: the object read back is the list written above.
            dest = (List<T>) in.readObject();
        } catch (Exception e) {
            // On any failure the error is logged and the empty list created above is returned, so
            // the table then shows no display rows.
            logger.error("err", e);
        }

        return dest;
    }
}
