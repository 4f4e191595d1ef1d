/*
 * Builds one page of the delegation log list as a table for the UI. The constructor reads paging
 * and language. execute defines six columns, turns the request parameters into conditions on the
 * log table (alias wal) and the request table (alias wr), runs the paged query, and maps each log
 * entity to a row of display strings. Tab "myAgent" limits rows to the current user's own logs;
 * any other tab id leaves that filter off.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.agent.AgentLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.agent.AgentType;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.agent.UserUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取委托记录日志列表
 */
public class GetAgentLogListConditionCmd extends AbstractCommand<WeaResult<Object>> {

    @Autowired
    AgentLogDao agentLogDao;

    @Autowired
    RequestBaseDao requestBaseDao;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    private int current;
    private int pageSize;
    private String tenantKey = "";
    private int languageid = 7;
    private final String tabId_MyAgent = "myAgent";
    private final String tabId_AllAgent = "allAgent";

    public GetAgentLogListConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.tenantKey = user.getTenantKey();
        this.languageid = I18nLanguageUtil.getLangId(user.getUserId());
        // Paging defaults to 10 rows per page and page 1 when these parameters are missing.
        pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        WeaTable agentTable = new WeaTable();
        String tabId = DataTransUtil.null2String(params.get("tabId"));
        setRemindListColumn(agentTable);
        setRemindListOperates(agentTable);
        QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper<>();
        // Only logs with delete type 0 are listed.
        queryWrapper.eq("wal.delete_type","0");
        if(tabId_MyAgent.equals(tabId)) {
            queryWrapper.eq("wal.userid", user.getUserId());
        }
        String workflowPath = DataTransUtil.null2String(params.get("workflowPath"));
        long agentUser = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("agentUser")));
        String startDate = DataTransUtil.null2String(params.get("startDate"));
        String endDate = DataTransUtil.null2String(params.get("endDate"));
        String requestName = DataTransUtil.null2String(params.get("requestName"));

        // Test requests are always excluded.
        queryWrapper.eq("wr.istest",0);
        if(!"".equals(requestName)){
            // Partial match on the request name, skipped when the name is empty.
            queryWrapper.like("wr.requestname",requestName);
        }
        if (workflowPath.length() > 0) {
            // A comma-separated workflow id string becomes an IN list, so "5,8" matches workflow
            // ids 5 and 8.
            queryWrapper.in("wal.workflowid",workflowPath.split(","));
        }
        // Only a value of zero or more filters by agent user, so a negative value lists logs for
        // every agent user.
        if (agentUser >= 0) {
            queryWrapper.eq("wal.agentuserid",agentUser);
        }
        List<String> dateContent = new ArrayList<>();
        dateContent.add(startDate);
        dateContent.add(endDate);
        // Both dates go into one list, so the converted start sits at index 0 and the end at index
        // 1, which are the positions the filters below read.
        List<String> dateResult = RequestListTimeUtil.fillDate2DateTime(dateContent);
        if(!"".equals(startDate)){
            // On Oracle the string is wrapped in TO_DATE so it is compared as a date. Other
            // databases compare the column against the string directly.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                // The condition flag skips the filter if conversion produced an empty value, even
                // though startDate itself was non-empty.
                queryWrapper.apply(!StringUtils.isEmpty(dateResult.get(0)),
                        " wal.create_time >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",
                        dateResult.get(0));
            } else {
                queryWrapper.ge(!StringUtils.isEmpty(dateResult.get(0)),
                        "wal.create_time",
                        dateResult.get(0));
            }
        }
        if(!"".equals(endDate)){
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(!StringUtils.isEmpty(dateResult.get(1)),
                        " wal.create_time <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",
                        dateResult.get(1));
            } else {
                queryWrapper.le(!StringUtils.isEmpty(dateResult.get(1)),
                        "wal.create_time",
                        dateResult.get(1));
            }
        }

        // MyBatis-Plus fills the page's total during the paged query, so total is read only after
        // getAgentLogList returns.
        Page<AgentLogEntity> page = new Page<>(current,pageSize);
        List<AgentLogEntity> agentLogEntityList = agentLogDao.getAgentLogList(page,queryWrapper);
        long total = page.getTotal();
        setAgentListDatas(agentTable,agentLogEntityList);

        agentTable.setCurrent(current);
        agentTable.setPageSize(pageSize);
        agentTable.setTotal(total);
        return WeaResult.success(agentTable);
    }

    //设置列表数据
    private void setAgentListDatas(WeaTable agentTable, List<AgentLogEntity> agentLogEntityList) {
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        for (AgentLogEntity agentLogEntity : agentLogEntityList) {
            Map<String, Object> data = new HashMap<>();
            // Ids are returned as strings, as are requestId and agentUserId below.
            data.put("id",agentLogEntity.getId()+"");
            long requestId = agentLogEntity.getRequestId();
            String requestName = agentLogEntity.getRequestName();
            data.put("requestName",requestName);
            data.put("requestId",requestId+"");
            long beAgentUserId = agentLogEntity.getUserId();
            // The log's userId is shown as beAgentUser and its agentUserId as agentUser. Only
            // agentUser is bound to a column.
            data.put("beAgentUser",UserUtil.getUserName(beAgentUserId));
            LocalDateTime createTime = agentLogEntity.getCreateTime();
            // Times are rendered to the second in the yyyy-MM-dd HH:mm:ss pattern.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            data.put("agentDateTime",DataTransUtil.null2String(createTime.format(formatter)));
            long agentUserId = agentLogEntity.getAgentUserId();
            data.put("agentUser", UserUtil.getUserName(agentUserId));
            data.put("agentUserId", agentUserId+"");
            // The raw type code is the fallback text when it matches no AgentType. The recovered
            // marker is appended only for a recognised type with a non-zero recover flag.
            String agentType = agentLogEntity.getAgentType()+"";
            AgentType agentTypeEnum = AgentType.getAgentType(agentLogEntity.getAgentType());
            if(agentTypeEnum != null){
                agentType = agentTypeEnum.getDesc(languageid,tenantKey);
                if(agentLogEntity.getIsRecover().intValue() != 0) {
                    agentType += SystemEnv.getHtmlLabelName(99475, languageid, tenantKey, "[已收回]");
                }
            }
            data.put("agentType",agentType);
            String agentLogType = agentLogEntity.getLogType()+"";
            // Log types likewise fall back to their numeric code when AgentLogTypeEnum has no
            // match.
            AgentLogTypeEnum agentLogTypeEnum = AgentLogTypeEnum.getAgentLogTypeEnum(agentLogEntity.getLogType());
            if(agentLogTypeEnum!=null){
                agentLogType = agentLogTypeEnum.getDesc(languageid,tenantKey);
            }
            data.put("agentLogType",agentLogType);
            String requestStatus = "";
            String requestCreator = "";
            // Status text comes from the entity's flow status enum, in the user's language.
            requestStatus = agentLogEntity.getFlowStatus().getDesc(languageid, tenantKey);
            data.put("requestCreatorId", agentLogEntity.getRequestCreator()+"");
            requestCreator = UserUtil.getUserName(agentLogEntity.getRequestCreator());
            data.put("requestCreator",requestCreator);
            data.put("requestStatus",requestStatus);
            dataList.add(data);
        }
        agentTable.setData(dataList);
    }


    //设置表单column
    private void setRemindListColumn(WeaTable agentTable) {
        // Six columns take 85% of the width in total. Keys such as agentLogType and beAgentUser
        // are present in each row but not shown as columns.
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(19591, languageid, tenantKey, "审批名称"), "requestName", "25%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61083, languageid, tenantKey, "被委托人"), "agentUser", "10%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61943, languageid, tenantKey, "委托时间"), "agentDateTime", "18%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(61483, languageid, tenantKey, "审批提交人"), "requestCreator", "10%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(27783, languageid, tenantKey, "审批状态"), "requestStatus", "10%"));
        agentTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(28894, languageid, tenantKey, "委托类型"), "agentType", "12%"));
    }

    //设置操作按钮，日志列表不提供操作按钮
    private void setRemindListOperates(WeaTable agentTable) {
    }

}
