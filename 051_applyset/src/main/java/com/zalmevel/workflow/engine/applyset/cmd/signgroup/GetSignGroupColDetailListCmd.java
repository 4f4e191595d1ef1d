/*
 * Builds one page of the opinion-template list as a WeaTable for the table component. execute
 * reads the paging and mode parameters and has SignGroupUtil and SignGroupColUtil turn the
 * quick-search parameters into a query wrapper. signGroupColDao.selectMyPage then returns the page
 * of WfpSigngroupCol records. The same record list is passed through processData and the two
 * permission builders, so the display rows, operation flags and checkbox flags stay aligned by
 * index. The operationType string picks the mode: an empty string gives the normal list with edit,
 * delete and log actions, and any other value gives a selection list.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signgroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupColDao;
import com.zalmevel.workflow.engine.applyset.entity.signgroup.SignGroupColPage;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupColUtil;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

/**
* Description: 意见模版集获取列表
*/
public class GetSignGroupColDetailListCmd extends AbstractCommonCommand<WeaTable> {
    /**
     * Filled by Spring injection, not by the constructor, so execute needs a container-managed
     * instance.
     */
    @Autowired
    SignGroupColDao signGroupColDao;
    /**
     * May be null; keys read here are pageNum, pageSize and operateperType, and the whole map goes
     * to SignGroupUtil for quick search.
     */
    private Map<String,Object> params;
    public GetSignGroupColDetailListCmd(Map<String ,Object> params, WeaUser user){
        this.params = params;
        this.user = user;
    }
    @Override
    public WeaTable execute(CommandContext commandContext) {
        // These defaults hold when params is null; otherwise 1 and 10 are passed to getLongValue
        // as its fallback values.
        long current = 1;
        long size = 10;
        // Stays null when params is null, and null is treated like any non-empty mode below.
        String operationType = null;
        if (params != null){
            current = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("pageNum")),1L);
            size = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("pageSize")),10L);
            operationType = DataTransUtil.null2String(params.get("operateperType"));
        }
        Map<String, String> quickSearchCondition = SignGroupUtil.getQuickSearchCondition(params);
        String tenantKey = user.getTenantKey();
        WeaTable weaTable=new WeaTable();
        weaTable.setPageUid(UUID.randomUUID().toString());
        // Only an empty operationType keeps the default table type; a null or non-empty value
        // makes it a checkbox table.
        if (!"".equals(operationType)){
            weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        }
        List<WeaTableColumn> columns=weaTable.getColumns();
        //列表字段
        columns.add(new WeaTableColumn("id","id", Boolean.TRUE));
        // Widths 25+20+25+30 make 100%, and each data key must match a key that processData writes
        // or that is serialized from the record.
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53211L,"模板名称"),"groupName","25%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(101688L,"创建人"),"creator","20%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(101689L,"最后修改时间"),"updateTime","25%"));
        columns.add(new WeaTableColumn(SystemEnv.getHtmlLabelName(208579L,"引用模板的意见模板"),"isUseGourpList","30%"));

        List<WeaTableOperate> operates = weaTable.getOperates();
        // The order edit, delete, log must match the three Permission entries per row in
        // operatesPermission, where delete is index 1.
        operates.add(new WeaTableOperate("edit",SystemEnv.getHtmlLabelName(1517L,"编辑"),1));
        operates.add(new WeaTableOperate("delete",SystemEnv.getHtmlLabelName(1518L,"删除"),2));
        operates.add(new WeaTableOperate("log",SystemEnv.getHtmlLabelName(55632L,"日志"),3));

        // Page number and size go into the page object together with tenant, language and module;
        // operationType goes to selectMyPage as a separate argument.
        SignGroupColPage<WfpSigngroupCol> page = new SignGroupColPage<>(current, size);
        page.setTenantKey(tenantKey);
        page.setLangId(user.getLanguageId());
        page.setSdkModule(ModuleUtil.getModule());
        QueryWrapper<Map<String, Object>> queryWrapper = SignGroupColUtil.getQueryWrapper(quickSearchCondition, user);
        page = signGroupColDao.selectMyPage(page, operationType, queryWrapper);

        // All four setters read the same record list, so entry i of each list describes record i.
        weaTable.setDisplayData(processData(page.getRecords(),operationType));
        weaTable.setOperatesPermission(operatesPermission(page.getRecords(), operationType));
        weaTable.setCheckBoxPermission(checkBoxPermission(page.getRecords(), operationType));
        weaTable.setData(page.getRecords());
        weaTable.setCurrent(page.getCurrent());
        weaTable.setPageSize(page.getSize());
        weaTable.setTotal(page.getTotal());
        return weaTable;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Returns one map per record: the serialized record with updateTime, id and creator replaced
     * by display strings, and isUseGourpList set to the joined referencing template names.
     */
    private List<Map<String, Object>> processData(List<WfpSigngroupCol> wfpSignGroupCol,String operationType) {
        List<Map<String, Object>> dataList = new ArrayList<>();
        wfpSignGroupCol.stream().forEach(customlist -> {
            long creator = customlist.getCreator();
            // A fastjson round trip, so the map starts with the record's serialized properties
            // before the overrides below.
            JSONObject object = JSONObject.parseObject(JSON.toJSONString(customlist));
            WeaUser weaUser = OrgUtil.getIn18User(creator);
            // A creator id of 1 or less shows an empty name, and larger ids show the user name
            // from getIn18User.
            String creatorName = creator <= 1 ? "" : weaUser.getUserName();
            String updateTime = customlist.getUpdateTime() == null ? "" : DateTimeUtil.format(customlist.getUpdateTime());
            // Keeps at most the first 19 characters of the formatted time, so longer output is cut
            // at that length.
            if (updateTime.length() > 19){
                updateTime = updateTime.substring(0,19);
            }
            String id = DataTransUtil.null2String(customlist.getId());
            object.put("updateTime",updateTime);
            object.put("id",id);
            object.put("creator",creatorName);
            List<String> isUseGourpList = new ArrayList<>();

            List<WfpSigngroup> wfpSigngroups = customlist.getWfpSigngroups();
            // With no sign-group list the key is not written here; a present list joins the
            // non-blank names, e.g. "A", "", "B" gives "A,B", and an empty list gives "".
            if (null!=wfpSigngroups){
                wfpSigngroups.stream().forEach(SignMould -> {
                    String mouldName = DataTransUtil.null2String(SignMould.getMouldName());
                    if (!"".equals(mouldName)){
                        isUseGourpList.add(mouldName);
                    }
                });
                object.put("isUseGourpList", StringUtils.join(isUseGourpList, ","));
            }
            dataList.add(object);
        });
        return dataList;
    }

    /**
    * Description: 操作权限
    */
    private List<List<Permission>> operatesPermission(List<WfpSigngroupCol> wfpSigngroupCols,String operationType){
        // Empty operationType: edit and log are enabled, and delete only when no sign group
        // references the row. Any other value, including null, disables all three for every row.
        List<List<Permission>> list = new ArrayList<>();
        wfpSigngroupCols.forEach(cols ->{
            List<Permission> rowPermissions = new ArrayList<>();
            if ("".equals(operationType)){

                rowPermissions.add(new Permission(TRUE, FALSE));
                if (cols.getWfpSigngroups() != null&&cols.getWfpSigngroups().size()>0){
                    rowPermissions.add(new Permission(FALSE, FALSE));// 删除禁用
                }else{
                    rowPermissions.add(new Permission(TRUE, FALSE));
                }
                rowPermissions.add(new Permission(TRUE,FALSE));
            }else{
                rowPermissions.add(new Permission(false, FALSE));
                rowPermissions.add(new Permission(false, FALSE));// 删除禁用
                rowPermissions.add(new Permission(false, FALSE));
            }
            list.add(rowPermissions);
        });
        return list;
    }

    private List<Permission> checkBoxPermission(List<WfpSigngroupCol> wfpSignGroupCol,String operationType) {
        // Does not depend on operationType: a row referenced by at least one sign group gets an
        // unchecked-disabled flag (FALSE), and any other row gets TRUE.
        List<Permission> lists = new ArrayList<>();
        wfpSignGroupCol.forEach(cols -> {
            if (cols.getWfpSigngroups() != null&&cols.getWfpSigngroups().size()>0){
                lists.add(new Permission(FALSE, FALSE));// 删除禁用
            }else{
                lists.add(new Permission(TRUE, FALSE));
            }
        });
        return lists;
    }
}
