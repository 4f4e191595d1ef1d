package com.zalmevel.workflow.rule.condition.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.ConditionSourceTrans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查看引用: the places (workflow and position) where one public rule ("conditionId") is used,
 * filtered by workflow name ("workflowName") and workflow type ("workflowTypeName"), one page
 * ("current", "pageSize").
 */
public class GetConditionMappingCmd extends AbstractCommonCommand<WeaTable> {

    private static Logger log = LoggerFactory.getLogger(GetConditionMappingCmd.class);

    private Map<String, Object> params;

    private WeaUser user;

    @Autowired
    ConditionDao dao;

    public GetConditionMappingCmd() {
    }

    public GetConditionMappingCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        long conditionId = DataTransUtil.getLongValue(params.get("conditionId"));
        String workflowName = DataTransUtil.null2String(params.get("workflowName")).trim();
        String workflowType = DataTransUtil.null2String(params.get("workflowTypeName")).trim();

        WeaTable weaTable = new WeaTable();
        weaTable.setPageUid("conditionMapping");
        weaTable.getColumns().add(new WeaTableColumn("id", "id", Boolean.TRUE));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572L, "审批流名称"), "workflowName", "30%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778L, "审批流类型"), "workflowTypeName", "20%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58947L, "查看引用"), "sourceName", "30%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58944L, "更新时间"), "updateTime", "20%"));

        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("m.conditionId", conditionId)
                .eq("m.delete_type", 0)
                .eq("b.delete_type", 0)
                .eq("m.tenant_key", user.getTenantKey())
                .orderByDesc("b.update_time");
        List<Map<String, Object>> mappings = dao.getConditoinMappingMap(queryWrapper);

        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> mapping : mappings) {
            ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(mapping.get("source")));
            long mapBaseId = DataTransUtil.getLongValue(mapping.get("mapbaseid"));
            Map<String, Object> workflowInfo = new HashMap<>();
            try {
                ConditionSourceTrans sourceTrans = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
                if (sourceTrans != null && source != null) {
                    Map<String, Object> info = sourceTrans.getWorkflowInfo(source, mapBaseId, user);
                    if (info != null) {
                        workflowInfo = info;
                    }
                }
            } catch (Exception e) {
                log.error("err", e);
            }
            String rowWorkflowName = DataTransUtil.null2String(workflowInfo.get("workflowName"));
            if (!"".equals(workflowName) && !rowWorkflowName.contains(workflowName)) {
                continue;
            }
            if (!"".equals(workflowType) && !workflowType.equals(DataTransUtil.null2String(workflowInfo.get("workflowType")))) {
                continue;
            }
            Map<String, Object> row = new HashMap<>();
            row.put("id", mapBaseId + "");
            row.put("mapBaseId", mapBaseId + "");
            row.put("source", source == null ? null : source.getType());
            row.put("workflowId", DataTransUtil.null2String(workflowInfo.get("workflowId")));
            row.put("workflowName", rowWorkflowName);
            row.put("workflowTypeName", DataTransUtil.null2String(workflowInfo.get("workflowTypeName")));
            row.put("sourceName", getPositionDisplay(workflowInfo, source, workflowInfo.get("sourceName")));
            row.put("updateTime", DataTransUtil.null2String(mapping.get("update_time")));
            all.add(row);
        }

        int from = Math.min(Math.max(current - 1, 0) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        weaTable.setData(new ArrayList<>(all.subList(from, to)));
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(all.size());
        return weaTable;
    }

    /**
     * The position text of one use of a rule: the kind of setting the source stands for, then the
     * source's own name when it has one (e.g. "出口条件：出口1").
     */
    public Object getPositionDisplay(Map<String, Object> workflowInfo, ConditionSource source, Object sourceName) {
        String scene = getSceneName(source);
        String name = DataTransUtil.null2String(sourceName);
        if ("".equals(name)) {
            return scene;
        }
        if ("".equals(scene)) {
            return name;
        }
        return scene + "：" + name;
    }

    private String getSceneName(ConditionSource source) {
        if (source == null) {
            return "";
        }
        switch (source) {
            case LINK:
                return SystemEnv.getHtmlLabelName(16119L, "出口条件");
            case OPERATOR:
            case PUBLIC_OPERATOR:
            case SUPERVISE_OPERATOR:
                return SystemEnv.getHtmlLabelName(64716L, "批次条件");
            default:
                return "";
        }
    }
}
