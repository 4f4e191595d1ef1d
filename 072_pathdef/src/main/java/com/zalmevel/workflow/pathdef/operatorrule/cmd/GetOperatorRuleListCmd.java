/*
 * Builds the paged list of operator rules for the current tenant. Request parameters become a
 * query that keeps only rows with delete_type 0 and optionally filters by name, status and
 * creator, combined with AND or with OR. The list and the total come from two OperatorPubGroupDao
 * calls that share that query. Each rule becomes a row map with a running row number, a localized
 * creator and a formatted update time. A nested DoIsOperatorReferenceCmd, run through the supplied
 * CommandExecutor, decides whether the rule is referenced. Per-row operate permissions are then
 * derived from those maps in the same order as the five operates.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupLogDao;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取操作者规则 列表
 */
public class GetOperatorRuleListCmd extends AbstractCommonCommand<WeaTable> {

    HttpServletRequest request;

    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    @Autowired
    OperatorPubGroupLogDao operatorPubGroupLogDao;

    /**
     * Executor supplied by the caller, used to run one reference check per listed rule.
     */
    CommandExecutor commandExecutor;

    public GetOperatorRuleListCmd(HttpServletRequest request, WeaUser user,CommandExecutor commandExecutor) {
        this.request = request;
        this.user = user;
        this.commandExecutor = commandExecutor;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        WeaTable<Map<String,Object>> weaTable = new WeaTable<>();
        weaTable.setPageUid("table_operatorRule");
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58989, "序号"), "rowNum", "5%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58942, "规则名称"), "name", "26%","name"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828, "描述"), "des", "31%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(107, "启用"), "status", "10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(56187, "创建人"), "creator", "10%","creator"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58944, "更新时间"), "updateTime","18%","updateTime"));
        // Operate indexes 0 to 4 are edit, delete, view references, operation log and error log.
        // They line up position by position with each row's permission list built below, so adding
        // or reordering an operate needs a matching change there.
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461, "编辑"), 0));
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465, "删除"), 1));
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(58947, "查看引用"), 2));
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(56163, "操作日志"), 3));
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(69406, "异常日志"), 4));
        // Page 1 and 20 rows are the defaults passed to Util.getIntValue. The resulting values
        // also drive the row numbering.
        int current = Util.getIntValue(request.getParameter("current"), 1);
        int pageSize = Util.getIntValue(request.getParameter("pageSize"), 20);
        Page<OperatorRuleEntity> page = new Page<>(current, pageSize);

        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper();

        // The list and the count run with the same wrapper, so the total reflects the same filters
        // as the page contents.
        page.setRecords(operatorPubGroupDao.getOperatorPubGroupList(page, queryWrapper));
        page.setTotal(operatorPubGroupDao.selectPubGroupTotal(queryWrapper));

        long total = page.getTotal();
        List<OperatorRuleEntity> records = page.getRecords();
        List<Map<String, Object>> datas = new ArrayList<>();

        int rowNum = 1;
        // Row numbers continue across pages: with current 3 and pageSize 20, the first row here is
        // 1 + 2 * 20 = 41.
        rowNum = rowNum + (current-1)*pageSize;

        // Fetched once outside the loop and reused for every creator lookup.
        UserService userService = OrgConfig.getUserService();
        for (OperatorRuleEntity entity : records) {
            Map<String, Object> map = new HashMap<>();
            long operatorPublicId = entity.getId();
            map.put("id",DataTransUtil.null2String(operatorPublicId));
            map.put("rowNum",rowNum);
            map.put("name",entity.getName());
            map.put("des",entity.getDes());
            // Status is sent as a boolean, true only when the stored value is 1.
            map.put("status",entity.getStatus() == 1);
            WeaUser weaUser = userService.getUserById(entity.getCreator());
            if(weaUser != null && weaUser.getUserId() > 0) {
                weaUser = OrgUtil.transI18SingleUser(weaUser,weaUser.getTenantKey());
            }
            map.put("creator",weaUser != null ? weaUser.getUserName() : "");
            // Unlike the error log table, creatorId comes from the found user, so it is empty when
            // the lookup fails.
            map.put("creatorId",weaUser != null ? DataTransUtil.null2String(weaUser.getUserId()) : "");
            map.put("updateTime",entity.getUpdateTime() != null ? entity.getUpdateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")) : "");
            // hasError is copied as stored and has no column of its own in this table.
            map.put("hasError",entity.getHasError());
            //获取下是否被引用
            boolean isReference = commandExecutor.execute(new DoIsOperatorReferenceCmd(operatorPublicId,this.user));
            map.put("isReference",isReference);
            datas.add(map);
            rowNum = rowNum +1;
        }
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();
        // Builds one five-entry permission list per row; as the comments below state, a first flag
        // of TRUE enables the operate. Only the view-references entry depends on the row, and
        // every checkbox permission is FALSE.
        datas.forEach(item -> {
            List<Permission> list = new ArrayList<>();
            list.add(new Permission(Boolean.TRUE,Boolean.FALSE));
            list.add(new Permission(Boolean.TRUE,Boolean.FALSE));
            // 是否被引用，只有被引用时查看引用才可用
            boolean isReference = item.get("isReference") == null ? false : (Boolean)item.get("isReference");
            if(isReference){
                list.add(new Permission(Boolean.TRUE,Boolean.FALSE));
            }else{
                list.add(new Permission(Boolean.FALSE,Boolean.FALSE));
            }
            // 默认启用操作日志权限
            list.add(new Permission(Boolean.TRUE,Boolean.FALSE));
            // 默认启用异常日志权限
            list.add(new Permission(Boolean.TRUE,Boolean.FALSE));
            allOperatesPermission.add(list);
            Permission permission = new Permission(Boolean.FALSE,Boolean.FALSE);
            checkBoxPermission.add(permission);
        });
        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(total);
        weaTable.setData(datas);
        return weaTable;
    }

    /**
     * 获取查询内容
     * @return
     */
    private QueryWrapper<Map<String,Object>> getQueryWrapper(){
        QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper<>();
        String tenantKey = user.getTenantKey();
        queryWrapper.eq("tenant_key",tenantKey);
        // Only rows with delete_type 0 are listed, whatever the search mode.
        queryWrapper.eq("delete_type", 0);
        // Any searchType other than "or", including a missing one, uses the AND branch.
        String searchType = request.getParameter("searchType");
        // or逻辑
        if ("or".equals(searchType)) {
            String name = request.getParameter("name");
            String status = request.getParameter("status");
            String creator = request.getParameter("creator");
            // If all three parameters are empty, no OR group is added and only the tenant and
            // delete_type conditions apply.
            if ((name != null && !"".equals(name)) || (status != null && !"".equals(status)) || (creator != null && !"".equals(creator))) {
                // The OR clauses are nested inside and(), so they stay grouped and cannot widen
                // the tenant and delete_type conditions. Only the filters that are non-empty are
                // added.
                queryWrapper.and(wrapper -> {
                    // Each condition and each connecting or() applies only when its boolean holds.
                    // With name and creator set and status empty, the first or() is true, the eq
                    // is skipped and the second or() is false. The group therefore becomes name
                    // LIKE ... OR creator IN (...).
                    boolean hasName = name != null && !"".equals(name);
                    boolean hasStatus = status != null && !"".equals(status);
                    boolean hasCreator = creator != null && !"".equals(creator);
                    wrapper.like(hasName, "name", name).or(hasName && (hasStatus || hasCreator))
                            .eq(hasStatus, "status", status).or(hasStatus && hasCreator)
                            .in(hasCreator, "creator", creator);
                });
            }
        } else { //and逻辑
            //如果规则名称查询条件不为空，将规则名称加入查询条件中
            String name = request.getParameter("name");
            // In AND mode every non-empty filter narrows the result. Name is a partial match and
            // status an exact match.
            if (null != name && !"".equals(name)) {
                queryWrapper.like("name", name);
            }
            //如果启用查询条件不为空，将启用状态加入查询条件中
            String status = request.getParameter("status");
            if (null != status && !"".equals(status)) {
                queryWrapper.eq("status", status);
            }

            String creator = request.getParameter("creator");
            if (null != creator && !"".equals(creator)) {
                // The raw creator parameter is passed to IN as a single value.
                queryWrapper.in("creator", creator);
            }
        }
        return queryWrapper;
    }

}
