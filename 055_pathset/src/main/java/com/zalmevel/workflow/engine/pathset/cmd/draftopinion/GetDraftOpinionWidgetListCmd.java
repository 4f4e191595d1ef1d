/*
 * Serves one page of a workflow's advanced opinion widgets as a table result. execute reads a page
 * of stored widgets and asks the workflow REST service, in one batch call, whether each listed
 * widget may be deleted. Each row becomes a page record with a readable opinion type, yes/no
 * switch labels and a settings action label. The records, the column layout from getColumns and
 * the paging figures are wrapped into a table inside a success result.
 */
package com.zalmevel.workflow.engine.pathset.cmd.draftopinion;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.draftopinion.WfpDraftOpinionWidgetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.draftOpinion.WfcDraftOpinionRest;
import com.zalmevel.workflow.engine.pathset.dao.draftopinion.WfpDraftOpinionWidgetDao;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionWidgetListParam;
import com.zalmevel.workflow.engine.pathset.entity.draftopinion.DraftOpinionWidgetPage;
import com.zalmevel.workflow.engine.pathset.util.WfpDraftOpinionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * @description: 获取高级设置意见组件列表
 */
public class GetDraftOpinionWidgetListCmd extends AbstractCommonCommand<WeaResult<WeaTable>> {

    @Autowired
    private WfpDraftOpinionWidgetDao wfpDraftOpinionWidgetDao;
    @Autowired
    private WfpDraftOpinionUtil wfpDraftOpinionUtil;
    /**
     * Remote service used only for the batch deletion check in execute.
     */
    @RpcReference(group = "workflow")
    WfcDraftOpinionRest wfcDraftOpinionRest;

    /**
     * 流程id
     */
    private long workflowId = 0l;

    /**
     * 当前页码
     */
    private int current;

    /**
     * 分页数量
     */
    private int pageSize;

    public GetDraftOpinionWidgetListCmd(DraftOpinionWidgetListParam param, WeaUser user) {
        this.workflowId = param.getWorkflowId();
        // Non-positive paging values fall back to page 1 and 10 rows, so a request with current 0
        // and pageSize -5 asks for page 1 of 10.
        this.current = param.getCurrent() > 0 ? param.getCurrent() : 1;
        this.pageSize = param.getPageSize() > 0 ? param.getPageSize() : 10;
        this.user = user;
    }

    @Override
    public WeaResult<WeaTable> execute(CommandContext commandContext) {
        // The same Page object is passed to listByPage and later supplies the table total, so the
        // total comes from the object handed to the DAO.
        Page<DraftOpinionWidgetPage> page = new Page<>(current, pageSize);
        List<WfpDraftOpinionWidgetEntity> list = wfpDraftOpinionWidgetDao.listByPage(workflowId, user.getTenantKey(), page);
        // 批量验证意见控件是否可以删除
        List<Long> widgetIds = list.stream().map(entity -> entity.getWidgetId()).collect(Collectors.toList());
        // One remote call covers every widget on the page; an empty page still makes the call with
        // an empty id list.
        Map<Long, Boolean> widgetMap = wfcDraftOpinionRest.verifyOpinionWidget(widgetIds, workflowId, user.getUserId());

        List<DraftOpinionWidgetPage> pageDatas = new ArrayList<DraftOpinionWidgetPage>();
        DraftOpinionWidgetPage pageData;
        for (WfpDraftOpinionWidgetEntity data : list) {
            pageData = new DraftOpinionWidgetPage();
            // Shared properties are copied first, and the setters below then fill the display
            // fields derived from the entity.
            BeanUtils.copyProperties(data, pageData);
            pageData.setWidgetName(data.getTitle());
            pageData.setOpinionTypeName(getOpinionTypeName(data.getOpinionType()));
            pageData.setCountersignName(getSwitchShow(data.getEnableCountersign()));
            pageData.setCopyClearName(getSwitchShow(data.getEnableCopyClear()));
            pageData.setGenerateRecordName(getSwitchShow(data.getEnableGenerateRecord()));

            // Every row gets the same settings label for the action column.
            pageData.setOperate(SystemEnv.getHtmlLabelName(58111L, "设置"));

            // Deletion is allowed only when the map exists, contains this widget and maps it to
            // false. For example, {5:false} allows widget 5, while {5:true}, a missing key or a
            // null map forbid it.
            boolean allowDelete = Objects.nonNull(widgetMap) && widgetMap.containsKey(pageData.getWidgetId()) && !widgetMap.getOrDefault(pageData.getWidgetId(), true);
            pageData.setAllowDelete(allowDelete);

            pageDatas.add(pageData);
        }

        // 拼装返回值
        WeaTable weaTable = new WeaTable();
        weaTable.setTableType(WeaTableTypeEnum.NONE);
        weaTable.setPageUid("table_draft_opinion_widget_list");
        weaTable.setColumns(getColumns());
        weaTable.setData(pageDatas);
        // The total comes from the page object, not from the number of rows on this page.
        weaTable.setTotal(page.getTotal());
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());

        return WeaResult.success(weaTable);
    }

    /**
     * 封装列数据
     *
     * @return
     */
    private List<WeaTableColumn> getColumns() {
        // Each column key must match a property name of the page records. The widths add up to 100
        // percent (18+18+4×16).
        List<WeaTableColumn> columns = new ArrayList<>();
        // 字段名称
        WeaTableColumn requestname = new WeaTableColumn(SystemEnv.getHtmlLabelName(65682L, "字段名称"), "widgetName", "18%");
        // 意见类型
        WeaTableColumn workflowname = new WeaTableColumn(SystemEnv.getHtmlLabelName(177771L, "意见类型"), "opinionTypeName", "18%");
        // 是否启用拟签意见
        WeaTableColumn creatername = new WeaTableColumn(SystemEnv.getHtmlLabelName(219902L, "是否启用拟签"), "countersignName", "16%");
        // 是否启用抄清意见
        WeaTableColumn createdatetime = new WeaTableColumn(SystemEnv.getHtmlLabelName(177786L, "是否启用抄清"), "copyClearName", "16%");
        // 是否启用代录
        WeaTableColumn currentnode = new WeaTableColumn(SystemEnv.getHtmlLabelName(177787L, "是否启用代录"), "generateRecordName", "16%");

        // 操作
        WeaTableColumn flowStaus = new WeaTableColumn(SystemEnv.getHtmlLabelName(53780L, "操作"), "operate", "16%");

        columns.add(requestname);
        columns.add(workflowname);
        columns.add(creatername);
        columns.add(createdatetime);
        columns.add(currentnode);
        columns.add(flowStaus);

        return columns;
    }

    /**
     * 翻译意见类型描述
     *
     * @param val
     * @return
     */
    private String getOpinionTypeName(int val) {
        // Returns the empty string when no option matches.
        String result = "";
        List<WeaFormOption> options = wfpDraftOpinionUtil.getOpinionType();
        for (WeaFormOption option : options) {
            // Option ids are strings, so the int is turned into text before comparing; a val of 2
            // matches only an option whose id is "2".
            if (option.getId().equals(val + "")) {
                result = option.getContent();
                break;
            }
        }

        return result;
    }

    /**
     * 处理是否类内容显示
     *
     * @param val
     * @return
     */
    private String getSwitchShow(int val) {
        String result = "";
        // Only 1 reads as yes; 0, negatives and any other value show as no.
        if (1 == val) {
            result = SystemEnv.getHtmlLabelName(58951L, "是");
        } else {
            result = SystemEnv.getHtmlLabelName(58950L, "否");
        }

        return result;
    }

    /**
     * Returns null, so no log context is supplied.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
