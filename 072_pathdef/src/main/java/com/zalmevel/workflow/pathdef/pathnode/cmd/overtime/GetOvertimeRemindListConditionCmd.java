/*
 * Builds the paged, checkbox-style table of reminders configured for one overtime setting and
 * returns it wrapped in a success result. The constructor reads the ids and paging values from the
 * request map, falling back to defaults, and takes the language and tenant from the user. execute
 * adds localized columns and edit/delete operations, queries one page of reminders and fills the
 * row data. It then scans every reminder of the setting for the largest "before overtime" lead
 * time, which goes into the table's custom parameters. Permission lists are built one entry per
 * returned row so they line up with the data rows.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeRemindType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeRemindDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.OvertimeTransferUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetOvertimeRemindListConditionCmd extends AbstractCommand<WeaResult<Object>> {
    @Autowired
    OvertimeRemindDao overtimeRemindDao;    
    
    /**
     * 流程节点信息
     */
    private long workflowId;
    private long nodeId;
    /**
     * 超时计划信息
     */
    private int current;
    private int pageSize;
    private long overtimeId;

    /**
     * These start as 7 and empty, but the constructor always replaces both from the user before
     * any label is looked up.
     */
    private int languageid = 7;
    private String tenantKey = "";

    /**
     * Missing values fall back to 0 for the ids, 10 for pageSize and 1 for current, so a bare map
     * asks for the first ten rows of overtime setting 0.
     */
    public GetOvertimeRemindListConditionCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        
        overtimeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("overtimeId")), 0l);
        workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")), 0l);
        nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")), 0l);
        pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        languageid = I18nLanguageUtil.getLangId(user.getUserId());
        tenantKey = user.getTenantKey();
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {
        
        WeaTable remindTable = new WeaTable();
        Map<String, Object> customParameters = new HashMap<>();
        // CHECKBOX makes rows selectable, and execute supplies one checkbox permission per row for
        // it.
        remindTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        //设置列
        setRemindListColumn(remindTable);
        //设置操作项目
        setRemindListOperates(remindTable);
        
        // current is the page number and pageSize the row count, as MyBatis-Plus Page takes them;
        // searchCount true asks for a total count so the table can show how many rows exist in
        // all.
        Page<OvertimeRemindEntity> page = new Page<>(current, pageSize);
        page.setSearchCount(true);
        List<OvertimeRemindEntity> overtimeRemindEntityList = overtimeRemindDao.getOvertimeRemindSetList(
                page, overtimeId, user.getTenantKey());
        
        // Read only after the query, because the count is filled into the page object while that
        // query runs.
        long total = page.getTotal();
        
        //设置数据
        setRemindListDatas(remindTable, overtimeRemindEntityList);
        
        //自定义数据
        int maxRemindTime = 0;
        // All rows of the overtime setting are checked, so the maximum covers every page. It
        // stays 0 when no row is a "before overtime" reminder.
        Page<OvertimeRemindEntity> allPage = new Page<>(1, -1);
        // A negative page size makes MyBatis-Plus apply no row limit, and the count is turned off
        // because only the rows are needed for the maximum.
        allPage.setSearchCount(false);
        List<OvertimeRemindEntity> allRemindEntityList = overtimeRemindDao.getOvertimeRemindSetList(allPage, overtimeId, user.getTenantKey());
        if(allRemindEntityList !=null && allRemindEntityList.size()>0) {
            for (OvertimeRemindEntity overtimeRemindEntity : allRemindEntityList) {
                // Only "before overtime" reminders take part in the maximum; every other type is
                // skipped.
                if(overtimeRemindEntity.getRemindType()!=WfpOverTimeRemindType.REMIND_BEFORE_OVERTIME.getType()){
                    continue;
                }
                // Converts the lead time to minutes, e.g. 1 day, 2 hours and 30 minutes give 1440
                // + 120 + 30 = 1590; the largest such value wins.
                int maxRemindTimeTemp = overtimeRemindEntity.getRemindDay()*24*60 
                        +overtimeRemindEntity.getRemindHour()*60
                        +overtimeRemindEntity.getRemindMinute();
                
                if(maxRemindTimeTemp>maxRemindTime) {
                    maxRemindTime = maxRemindTimeTemp;
                }
            }
        }
        customParameters.put("maxRemindTime", maxRemindTime);
        
        // Each row gets a list of two operate permissions, one for each of the two operations
        // added by setRemindListOperates, plus one checkbox permission; a null page list leaves
        // both lists empty.
        List<List<Permission>> allOperatesPermission = new ArrayList<List<Permission>>();
        List<Permission> checkBoxPermission = new ArrayList<Permission>();
        if(overtimeRemindEntityList != null) {
            overtimeRemindEntityList.forEach(item -> {
               List<Permission> list = new ArrayList<Permission>();
               list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
               list.add(new Permission(Boolean.TRUE, Boolean.FALSE));
               allOperatesPermission.add(list);
               
               Permission permission = new Permission(Boolean.TRUE, Boolean.FALSE);
               checkBoxPermission.add(permission);
            });
        }
        
        remindTable.setOperatesPermission(allOperatesPermission);
        remindTable.setCheckBoxPermission(checkBoxPermission);
        // current and pageSize echo the request values, while total comes from the count query.
        remindTable.setCurrent(current);
        remindTable.setPageSize(pageSize);
        remindTable.setTotal(total);
        remindTable.setCustomParameters(customParameters);
        
        return WeaResult.success(remindTable);
        
    }
    
    /**
     * Turns each entity into a string-keyed row whose keys match the column keys set in
     * setRemindListColumn. Time, repeat cycle and channel texts come from OvertimeTransferUtil in
     * the user's language, and reminder user names come from OperatorSetService for this workflow
     * node and the entity's user group.
     */
    private void setRemindListDatas(WeaTable remindTable, List<OvertimeRemindEntity> records) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        OvertimeTransferUtil overtimeTransferUtil = new OvertimeTransferUtil();
        int language = user.getLanguageId();
        OperatorSetService operatorSetService = (OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class, user);
        for (OvertimeRemindEntity remindEntity : records) {
            Map<String, Object> data = new HashMap<String, Object>();
            
            data.put("id", remindEntity.getId()+"");
            
            // 提醒名称
            String remindName = DataTransUtil.null2String(remindEntity.getRemindName());
            // A blank or whitespace-only name is shown as localized label 73503, whose default is
            // "提醒".
            remindName = "".equals(remindName.trim())? 
                    SystemEnv.getHtmlLabelName(73503L, languageid, tenantKey, "提醒") : remindName;
                    
            data.put("remindName", remindName);
            
            // 提醒时间
            data.put("remindDateTime", overtimeTransferUtil.getRemindTime(remindEntity, language, tenantKey));
            
            //重复提醒周期
            data.put("repeatRemindDateTime", overtimeTransferUtil.getRepeatRemindTime(remindEntity, language, tenantKey));
            
            //提醒方式
            data.put("remindAway", overtimeTransferUtil.getRemindAway(remindEntity, language,tenantKey));
            
            //提醒人
            List<String> remindUserShowName = operatorSetService.getOverTimeOperatorShowName(workflowId, nodeId, remindEntity.getRemindUserGroupId());
            // Puts a comma before every name and then drops the first character, so ["A","B"]
            // gives "A,B" and an empty list gives "".
            StringBuilder remindUserName = new StringBuilder();
            for (String showName : remindUserShowName) {
                remindUserName.append(",").append(showName);
            }
            data.put("remindUser", remindUserName.length()>0?remindUserName.substring(1):"");
            
            dataList.add(data);
        }
        remindTable.setData(dataList);
    }
    
    /**
     * Column keys must match the keys set in setRemindListDatas; the widths add up to 100% (15 +
     * 15 + 20 + 25 + 25).
     */
    private void setRemindListColumn(WeaTable remindTable) {
        
        remindTable.getColumns().add(new WeaTableColumn(
                SystemEnv.getHtmlLabelName(61599L, languageid, tenantKey, "提醒名称"), "remindName", "15%"));
        remindTable.getColumns().add(new WeaTableColumn(
                SystemEnv.getHtmlLabelName(61598L, languageid, tenantKey, "提醒时间"), "remindDateTime", "15%"));
        remindTable.getColumns().add(new WeaTableColumn(
                SystemEnv.getHtmlLabelName(61630L, languageid, tenantKey, "重复提醒周期"), "repeatRemindDateTime", "20%"));
        remindTable.getColumns().add(new WeaTableColumn(
                SystemEnv.getHtmlLabelName(53764L, languageid, tenantKey, "提醒方式"), "remindAway", "25%"));
        remindTable.getColumns().add(new WeaTableColumn(
                SystemEnv.getHtmlLabelName(61596L, languageid, tenantKey, "提醒人"), "remindUser", "25%"));
    }
    /**
     * Operation 0 is edit and 1 is delete; the two permissions each row gets in execute correspond
     * to these two entries.
     */
    private void setRemindListOperates(WeaTable remindTable) {
        remindTable.getOperates().add(
                new WeaTableOperate(SystemEnv.getHtmlLabelName(53461L, languageid, tenantKey, "编辑"), 0/*0 代表编辑；1 代表删除*/));
        remindTable.getOperates().add(
                new WeaTableOperate(SystemEnv.getHtmlLabelName(53465L, languageid, tenantKey, "删除"), 1));
    }
}
