/*
 * Builds the paged checkbox table of scheduled change tasks for the current user. execute declares
 * seven columns and three row operations and reads the page number and size from params. It then
 * loads rows from BaseTimerTaskDao, either by a single taskId or through the QueryWrapper built by
 * getQueryWrapper. getQueryWrapper fixes tenant, deletion and module filters, adds quick-search
 * and advanced-search conditions from searchParams through the two helper methods, orders by
 * creation time and appends the user's permission clause last. Each loaded DTO becomes a row map,
 * a list of operate permissions and a checkbox permission, all kept in row order.
 */
package com.zalmevel.workflow.engine.pathset.cmd.basetask;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.dao.basetask.BaseTimerTaskDao;
import com.zalmevel.workflow.engine.pathset.dto.basetask.WfpBaseTimerTaskListDto;
import com.zalmevel.workflow.pathdef.global.util.auth.JugdeAuthUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程基本信息的定时变更任务列表
 *
 */
public class GetBaseTimerTaskListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    private static final String SEPARATOR = ",";

    /**
     * Stores the request map and user in the inherited fields that execute and the query builders
     * read; params must not be null because execute calls getOrDefault on it.
     */
    public GetBaseTimerTaskListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }
    /**
     * Supplies the permission condition appended at the end of getQueryWrapper.
     */
    @Autowired
    private JugdeAuthUtil jugdeAuthUtil;

    /**
     * Runs both list queries; each receives the Page so the total row count can be read from it
     * afterwards.
     */
    @Autowired
    private BaseTimerTaskDao baseTimerTaskDao;

    /**
     * Returns null, so no business log context is built for this read-only command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Assembles the table in a fixed order: columns and operates first, then paging, the query,
     * the row mapping and finally the paging totals.
     */
    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable();

        List<WfpBaseTimerTaskListDto> wfpBaseTimerTaskListDtoList = new ArrayList<>();
        //设置唯一key
        weaTable.setPageUid("table_base_timer_task");
        //设置基本列
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56199L,"工作流"),"workflowName","25%"));
        // The second argument of each column is the key the front end reads from every row map, so
        // it must match a key put into data in the loop below; the seven widths add up to 100%.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778L,"工作流类型"),"workflowTypeName","15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(234911L,"变更类型"),"taskType","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(234922L,"变更时间"),"taskTime","15%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(234923L,"变更状态"),"taskStatus","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107033L,"修改人"),"editor","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107034L,"最后修改时间"),"updateTime","15%"));
        //设置行操作按钮
        weaTable.getOperates().add(new WeaTableOperate("edit", SystemEnv.getHtmlLabelName(53461L,"编辑"), 1));
        // The operates are positional: each row's permission list below holds three entries in the
        // same order, edit, abandon, changeNow, so adding or reordering an operate means changing
        // both lists.
        weaTable.getOperates().add(new WeaTableOperate("abandon",SystemEnv.getHtmlLabelName(53465L,"删除") ,2));
        weaTable.getOperates().add(new WeaTableOperate("changeNow",SystemEnv.getHtmlLabelName(235670L,"立即变更") ,3));

        // A checkbox table needs one checkBoxPermission entry per row, which the loop adds.
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);

        //设置分页参数
        int current = Util.getIntValue(DataTransUtil.null2String(params.getOrDefault("current", 1)));
        // Missing paging values fall back to page 1 with 10 rows; both are turned into strings and
        // then parsed to int.
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.getOrDefault("pageSize", 10)));
        // The same Page object is handed to the DAO and its total is read at the end, so the query
        // must run before setTotal.
        Page<Map<String, Object>> page = new Page<>(current, pageSize);
        // When taskId is given, getQueryWrapper is not called, so the search, default status and
        // permission conditions are not built; the DAO gets only the id, language and tenant key.
        if (params.containsKey("taskId")) {
            long id = DataTransUtil.getLongValue(params.get("taskId"));
            wfpBaseTimerTaskListDtoList  = baseTimerTaskDao.selecTaskWithId(page,id,user.getLanguageId(),user.getTenantKey());
        }else{
            //查询条件
            QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper();
            // The language id is passed so the DAO can return names in the user's language.
            wfpBaseTimerTaskListDtoList  = baseTimerTaskDao.selectTasksWithMultiLang(page, queryWrapper,user.getLanguageId(),user.getTenantKey());
        }

        // These lists are index-aligned with datas: entry i of each belongs to row i, so every row
        // must add exactly one entry to each.
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        weaTable.setDisplayData(new ArrayList<>());
        List<Map<String, Object>> datas = new ArrayList<>();
        //封装返回给前端的数据
        for (WfpBaseTimerTaskListDto wfpBaseTimerTaskListDto : wfpBaseTimerTaskListDtoList) {
            long workflowId = wfpBaseTimerTaskListDto.getWorkflowId();
            Map<String, Object> data = new HashMap<>();
            // Ids are written as strings by appending an empty string.
            data.put("id",wfpBaseTimerTaskListDto.getId()+"");
            data.put("workflowId",wfpBaseTimerTaskListDto.getWorkflowId()+"");
            data.put("workflowName",wfpBaseTimerTaskListDto.getWorkflowName());

            String workflowTypeName ="";
            long workflowtype = wfpBaseTimerTaskListDto.getWorkflowType();
            //正数表示有效的流程分类，其余显示为"其它"
            workflowTypeName = workflowtype > 0?wfpBaseTimerTaskListDto.getTypeName() : SystemEnv.getHtmlLabelName(55634L, "其它");
            data.put("workflowTypeName",workflowTypeName);
            data.put("taskType",wfpBaseTimerTaskListDto.getTaskType());
            data.put("taskTime",DateTimeUtil.format(wfpBaseTimerTaskListDto.getTaskTime()));
            data.put("taskStatus",wfpBaseTimerTaskListDto.getTaskStatus());

            // The editor cell is a nested map with id and name; the name is an empty string when
            // OrgUtil finds no user for that id.
            Map<String,Object> editor = new HashMap<>();
            editor.put("id",wfpBaseTimerTaskListDto.getEditor()+"");
            WeaUser weaUser = OrgUtil.getIn18User(wfpBaseTimerTaskListDto.getEditor());
            String name = weaUser == null ? "": DataTransUtil.null2String(weaUser.getUserName());
            editor.put("name",name);
            data.put("editor",editor);
            data.put("updateTime",DateTimeUtil.format(wfpBaseTimerTaskListDto.getUpdateTime()));
            datas.add(data);

            List<Permission> list = new ArrayList<>();
            //0 未执行 1 已执行
            if(wfpBaseTimerTaskListDto.getTaskStatus()==1){
                list.add(new Permission(false,false));
                list.add(new Permission(true,false));
                list.add(new Permission(false,false));
                allOperatesPermission.add(list);
            }else{
                list.add(new Permission(true,false));
                list.add(new Permission(true,false));
                list.add(new Permission(true,false));
                allOperatesPermission.add(list);
            }
            // Every row gets the same checkbox permission, keeping this list the same length as
            // datas.
            checkBoxPermission.add(new Permission(true,false));
        }
        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        // Reads the count filled in by the paged query, not the size of this page.
        weaTable.setTotal(page.getTotal());
        weaTable.setData(datas);
        return weaTable;
    }
    //定时任务列表的查询条件
    private QueryWrapper<Map<String, Object>> getQueryWrapper() {
        // The a, b and c column prefixes must match the table aliases used in the DAO's SQL.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key",user.getTenantKey());
        queryWrapper.eq("a.delete_type",0);
        queryWrapper.eq("b.module",ModuleUtil.getModule());
        //设置查询条件
        if(null != params.get("searchParams")){
            Map<String, Object> searchParams = (Map<String, Object>) params.get("searchParams");
            //快速搜索
            if (null != searchParams.get("quickSearchDatas")) {
                Map<String, Object> quickSearchDatas = (Map<String, Object>) searchParams.get("quickSearchDatas");
                // Quick and advanced searches can both be present; their conditions are then
                // combined with AND.
                queryWrapper = getQuickSearchQueryWrapper(queryWrapper, quickSearchDatas);
            }
            //高级搜索
            if (null != searchParams.get("formDatas")) {
                Map<String, Object> searchDatas = (Map<String, Object>) searchParams.get("formDatas");
                queryWrapper = getSearchQueryWrapper(queryWrapper, searchDatas);
            }
        }else {
            queryWrapper.eq("a.task_status",0);
        }
        queryWrapper.orderByDesc("a.create_time");
        // Runs after ordering and after every search condition, so the permission clause is added
        // to the finished filter; it is given the workflow id and subcompany id column names.
        jugdeAuthUtil.generatePermissionQueryWrapper(queryWrapper, "b.id", "b.subcompanyid", user, new HashMap<>());
        return queryWrapper;
    }

    /**
     * 快速搜索框表单的查询条件
     * @param queryWrapper
     * @param quickSearchDatas
     * @return
     */
    private QueryWrapper<Map<String, Object>> getQuickSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> quickSearchDatas) {
        String workflowName = DataTransUtil.null2String(quickSearchDatas.get("workflowName"));
        if (!"".equals(workflowName.trim())) {
            // Splits on runs of spaces, so "leave  apply" gives two words; all words go into one
            // AND group as LIKE alternatives on b.workflowname and c.fieldvalue, and a row matches
            // if any word appears in either column.
            String [] split = workflowName.trim().split(" +");
            queryWrapper.and(wrapper -> {
                for (int i = 0; i < split.length; i++) {
                    wrapper.or().like("b.workflowname", split[i]);
                    wrapper.or().like("c.fieldvalue", split[i]);
                }
            });
        }
        return queryWrapper;
    }

    /**
     * 获取高级搜索框表单的查询条件
     * @param queryWrapper
     * @param searchDatas
     * @return
     */
    private QueryWrapper<Map<String, Object>> getSearchQueryWrapper(QueryWrapper<Map<String, Object>> queryWrapper, Map<String, Object> searchDatas) {
        // Only taskTime is trimmed; the other values are compared exactly as sent, and an empty
        // string means the field was not filled.
        String workflowNameCondition = DataTransUtil.null2String(searchDatas.get("workflowNameCondition"));
        String workflowName = DataTransUtil.null2String(searchDatas.get("workflowName"));
        String workflowTypeCondition = DataTransUtil.null2String(searchDatas.get("workflowTypeCondition"));
        String workflowType = DataTransUtil.null2String(searchDatas.get("workflowType"));
        String taskStatus = DataTransUtil.null2String(searchDatas.get("taskStatus"));
        String taskTimeCondition = DataTransUtil.null2String(searchDatas.get("taskTimeCondition"));
        String taskTime = DataTransUtil.null2String(searchDatas.get("taskTime")).trim();
        String taskType = DataTransUtil.null2String(searchDatas.get("taskType"));
        String searchType = DataTransUtil.null2String(searchDatas.get("type"));

        // "and" adds each filled condition as its own AND clause, "or" puts them as alternatives
        // inside one AND group, and any other type adds nothing from the form.
        if ("and".equals(searchType)) {
            if(!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                switch (workflowNameCondition) {
                    case "in":
                        queryWrapper.and(wrapper -> {
                            wrapper.like("b.workflowname", workflowName).or().like("c.fieldvalue", workflowName);
                        });
                        break;
                    case "nin":
                        // Negative matches also accept a null c.fieldvalue, because NOT LIKE or <>
                        // on NULL is not true in SQL and would drop rows that have no value in
                        // that column.
                        queryWrapper.notLike("b.workflowname", workflowName);
                        queryWrapper.and(wrapper -> {
                            wrapper.isNull("c.fieldvalue").or().notLike("c.fieldvalue", workflowName);
                        });
                        break;
                    case "eq":
                        queryWrapper.and(wrapper -> {
                            wrapper.eq("b.workflowname", workflowName).or().eq("c.fieldvalue", workflowName);
                        });
                        break;
                    case "neq":
                        queryWrapper.ne("b.workflowname", workflowName);
                        queryWrapper.and(wrapper -> {
                            wrapper.isNull("c.fieldvalue").or().ne("c.fieldvalue", workflowName);
                        });
                        break;
                    default:
                        break;
                }
            }
            if(!"".equals(workflowTypeCondition) && !"".equals(workflowType)){
                // The ids are comma separated and each must parse as a long, otherwise
                // Long.parseLong throws NumberFormatException; -1 stands for the "其它" category
                // shown for types of 0 or less.
                List<Long> typeIds = Arrays.stream(workflowType.split(",")).map(Long::parseLong).collect(Collectors.toList());
                switch (workflowTypeCondition) {
                    case "in":
                        // For example "3,-1" gives workflowtype IS NULL OR workflowtype <= 0 OR
                        // workflowtype IN (3,-1), so uncategorised workflows are matched together
                        // with type 3.
                        if (typeIds.contains(-1L)) {
                            queryWrapper.and(wrapper -> {
                                wrapper.isNull("b.workflowtype").or().le("b.workflowtype", 0).or().in("b.workflowtype", typeIds);
                            });
                        } else {
                            queryWrapper.in("b.workflowtype", typeIds);
                        }
                        break;
                    case "nin":
                        if (typeIds.contains(-1L)) {
                            queryWrapper.and(wrapper -> {
                                // With -1 listed, "nin" keeps only categorised workflows whose
                                // type is not listed, for example "3,-1" gives NOT NULL AND > 0
                                // AND NOT IN (3,-1).
                                wrapper.isNotNull("b.workflowtype").gt("b.workflowtype", 0).notIn("b.workflowtype", typeIds);
                            });
                        } else {
                            queryWrapper.and(wrapper -> {
                                // Without -1, "nin" also keeps null and negative types, for
                                // example "3" gives IS NULL OR < 0 OR NOT IN (3).
                                wrapper.isNull("b.workflowtype").or().lt("b.workflowtype", 0).or().notIn("b.workflowtype", typeIds);
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
            if (!"".equals(taskTimeCondition) && !"".equals(taskTime)) {
                switch (taskTimeCondition) {
                    case "gt":
                        // taskTime is passed to the comparison as the string the form sent.
                        queryWrapper.gt("a.task_time",taskTime);
                        break;
                    case "lt":
                        queryWrapper.lt("a.task_time",taskTime);
                        break;
                    default:
                        break;
                }
            }
            // "99" is the value that means no filter, so status "99" or type "99" adds no
            // condition.
            if (!"".equals(taskStatus) && !"99".equals(taskStatus)) {
                queryWrapper.eq("a.task_status",taskStatus);
            }
            if (!"".equals(taskType) && !"99".equals(taskType)) {
                queryWrapper.eq("a.task_type",taskType);
            }
        } else if ("or".equals(searchType)) {
            // Each filled name, type or time condition becomes one OR alternative inside this
            // single group, so a row needs to satisfy only one of them.
            queryWrapper.and(wrapper -> {
                if(!"".equals(workflowNameCondition) && !"".equals(workflowName)) {
                    switch (workflowNameCondition) {
                        case "in":
                            wrapper.or(w -> {
                                w.like("b.workflowname", workflowName).or().like("c.fieldvalue", workflowName);
                            });
                            break;
                        case "nin":
                            wrapper.or(w -> {
                                // Inside an alternative, the name test and the null-or-mismatch
                                // test on c.fieldvalue are ANDed, matching the "and" branch above.
                                w.notLike("b.workflowname", workflowName).and(w2 -> {
                                    w2.isNull("c.fieldvalue").or().notLike("c.fieldvalue", workflowName);
                                });
                            });
                            break;
                        case "eq":
                            wrapper.or(w -> {
                                w.eq("b.workflowname", workflowName).or().eq("c.fieldvalue", workflowName);
                            });
                            break;
                        case "neq":
                            wrapper.or(w -> {
                                w.ne("b.workflowname", workflowName).and(w2 -> {
                                    w2.isNull("c.fieldvalue").or().ne("c.fieldvalue", workflowName);
                                });
                            });
                            break;
                        default:
                            break;
                    }
                }
                if(!"".equals(workflowTypeCondition) && !"".equals(workflowType)){
                    List<Long> typeIds = Arrays.stream(workflowType.split(",")).map(Long::parseLong).collect(Collectors.toList());
                    switch (workflowTypeCondition) {
                        case "in":
                            if (typeIds.contains(-1L)) {
                                wrapper.or(wrapper2 -> {
                                    wrapper2.isNull("b.workflowtype").or().le("b.workflowtype", 0).or().in("b.workflowtype", typeIds);
                                });
                            } else {
                                // Without -1 the "in" alternative is a plain IN on the listed type
                                // ids.
                                wrapper.or().in("b.workflowtype", typeIds);
                            }
                            break;
                        case "nin":
                            if (typeIds.contains(-1L)) {
                                wrapper.or(wrapper2 -> {
                                    wrapper2.isNotNull("b.workflowtype").gt("b.workflowtype", 0).notIn("b.workflowtype", typeIds);
                                });
                            } else {
                                wrapper.or(wrapper2 -> {
                                    wrapper2.isNull("b.workflowtype").or().lt("b.workflowtype", 0).or().notIn("b.workflowtype", typeIds);
                                });
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (!"".equals(taskTimeCondition) && !"".equals(taskTime)) {
                    switch (taskTimeCondition) {
                        case "gt":
                            // Each time condition is one more OR alternative in the group,
                            // compared against the submitted string.
                            wrapper.or().gt("a.task_time",taskTime);
                            break;
                        case "lt":
                            wrapper.or().lt("a.task_time",taskTime);
                            break;
                        default:
                            break;
                    }
                }
                if (!"".equals(taskStatus) && !"99".equals(taskStatus)) {
                    queryWrapper.eq("a.task_status",taskStatus);
                }
                if (!"".equals(taskType) && !"99".equals(taskType)) {
                    queryWrapper.eq("a.task_type",taskType);
                }
            });
        }
        return queryWrapper;
    }

}
