/*
 * Builds the paged, checkbox-selectable table of public operator group rules that can be picked
 * for batch deletion. The request map supplies the page number, the page size and the search
 * input. getQueryWrapper turns that input into one condition set, and the same set drives both the
 * row query and the total count, so the two stay consistent. Each row holds the id, name,
 * description and creator display name and id, and has one checkbox permission entry.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetBatchDeleteListCmd  extends AbstractCommonCommand<WeaTable> {

    /**
     * Request parameters read by this command: current, pageSize, quickSearchDatas and formDatas.
     */
    Map<String, Object> request;

    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    CommandExecutor commandExecutor;

    public GetBatchDeleteListCmd(Map<String, Object> request, WeaUser user, CommandExecutor commandExecutor) {
        this.request = request;
        this.user = user;
        this.commandExecutor = commandExecutor;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        //定义主表表格对象
        WeaTable<Map<String, Object>> weaTable = new WeaTable();
        //设置当前表格所使用的前台uid
        weaTable.setPageUid("table_operatorRuleBatchDelete");
        //设置当前表格的类型为可选择的表格
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        //设置默认的三个table列，规则名称、描述和创建人
        weaTable.getColumns().add((new WeaTableColumn(SystemEnv.getHtmlLabelName(58942, "规则名称"),"name", "30%")));
        weaTable.getColumns().add((new WeaTableColumn(SystemEnv.getHtmlLabelName(58828, "描述"),"des", "50%")));
        weaTable.getColumns().add((new WeaTableColumn(SystemEnv.getHtmlLabelName(56187, "创建人"), "creator", "20%")));

        // The page number falls back to 1 and the page size to 20 when the request does not give a
        // usable value.
        int current = Util.getIntValue(DataTransUtil.null2String(request.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(request.get("pageSize")), 20);

        Page<OperatorRuleEntity> page = new Page<>(current, pageSize);
        // Built once and reused for the record query and the total, so both apply the same
        // filters.
        QueryWrapper<Map<String, Object>> queryWrapper = this.getQueryWrapper();

        // Both DAO calls are limited to the public-group operator item type and the user's tenant.
        page.setRecords(this.operatorPubGroupDao.getOperatorPubGroupBatchDeleteList(page, queryWrapper,
                DataTransUtil.getIntValue( OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType()), this.user.getTenantKey() ));
        page.setTotal(this.operatorPubGroupDao.selectPubGroupBatchDeleteTotal(queryWrapper,
                DataTransUtil.getIntValue( OperatorItemType.HRM_GENERAL_PUBLIC_GROUP.getType()), this.user.getTenantKey()));

        List<OperatorRuleEntity> records = page.getRecords();
        List<Map<String, Object>> datas = new ArrayList<>();
        //用户信息接口
        UserService userService = OrgConfig.getUserService();
        List<Permission> checkBoxPermission = new ArrayList<>();
        // Each entity becomes one row map; the loop also adds one checkbox permission per row, so
        // both lists keep the same order and length.
        for (OperatorRuleEntity entity: records) {
            Map<String, Object> map = new HashMap<>();
            // The id is sent as a string, for example 42 becomes "42".
            map.put("id", entity.getId()+"");
            map.put("name", entity.getName());
            map.put("des", entity.getDes());

            WeaUser weaUser = userService.getUserById(entity.getCreator());
            // The name is translated only for a found user with a positive id; otherwise the
            // object returned by the lookup is used as is.
            if(weaUser!=null && weaUser.getUserId() > 0){
                weaUser = OrgUtil.transI18SingleUser(weaUser, weaUser.getTenantKey());
            }
            // When no user is found, creator and creatorId are empty strings instead of null.
            map.put("creator", weaUser != null ? weaUser.getUserName() : "");
            map.put("creatorId", weaUser != null ? DataTransUtil.null2String(weaUser.getUserId()): "");

            datas.add(map);

            // One entry per row keeps the checkbox permission list aligned with the data rows.
            Permission permission = new Permission(true, false);
            checkBoxPermission.add(permission);
        }

        // No per-row operation permissions are given; the list stays empty.
        List<List<Permission>> allOperatesPermission = new ArrayList<>();

        //设置表格的行权限
        weaTable.setOperatesPermission(allOperatesPermission);
        //设置表格的复选框权限
        weaTable.setCheckBoxPermission(checkBoxPermission);
        //设置当前页
        weaTable.setCurrent(current);
        //设置当前页面条数
        weaTable.setPageSize(pageSize);
        //设置表格总数据条数
        weaTable.setTotal(page.getTotal());
        //设置表格数据
        weaTable.setData(datas);
        return weaTable;
    }

    /**
     * 获取sql拼接的条件
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper() {
        // Always limits results to the caller's tenant and to rows with delete_type 0, then adds
        // optional name, status and creator filters from the request.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        String tenantKey = this.user.getTenantKey();

        queryWrapper.eq("tenant_key", tenantKey);
        queryWrapper.eq("delete_type", 0);

        String quickName = "";
        // Quick search text sits under key "0"; an empty or missing map leaves quickName as "".
        Map<String, String> quickSearchDatas = (Map<String, String>) this.request.get("quickSearchDatas");
        if (quickSearchDatas != null && quickSearchDatas.size() > 0) {
            String quickNameObject = DataTransUtil.null2String(quickSearchDatas.get("0"));
            if (quickNameObject != null && !"".equals(quickNameObject)) {
                quickName = quickNameObject;
            }
        }
        String name = "";
        String status = "";
        String creator = "";
        // Advanced form values are keyed by layout group id: "0" name, "1" status, "2" creator.
        // Each value is a list whose first map holds the field.
        Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) this.request.get("formDatas");
        if (null != formDatas && formDatas.size() > 0) {
            List<Map<String, Object>> nameMapList = formDatas.get("0");
            if (nameMapList != null && nameMapList.size() > 0) {
                Map<String, Object> nameMap = nameMapList.get(0);
                if (nameMap != null && nameMap.size() > 0) {
                    String formName = DataTransUtil.null2String(nameMap.get("name"));
                    if (formName != null && !"".equals(formName)) {
                        name = formName;
                    }
                }
            }
            List<Map<String, Object>> statusMapList = formDatas.get("1");
            if (statusMapList != null && statusMapList.size() > 0) {
                Map<String, Object> statusMap = statusMapList.get(0);
                if (statusMap != null && statusMap.size() > 0) {
                    String formStatus = DataTransUtil.null2String(statusMap.get("status"));
                    if (formStatus != null && !"".equals(formStatus)) {
                        status = formStatus;
                    }
                }
            }
            List<Long> creatorLists = new ArrayList<>();
            List<Map<String, Object>> creatorMapList = formDatas.get("2");
            if (creatorMapList != null && creatorMapList.size() > 0) {
                Map<String, Object> creatorMap = creatorMapList.get(0);
                if (creatorMap != null && creatorMap.size() > 0) {
                    // The creator field is a list of maps; only the "id" entry of each non-empty
                    // map is used.
                    List<Map<String, Object>> creatorValueMapList = (List<Map<String, Object>>) creatorMap.get("creator");
                    if (creatorValueMapList != null && creatorValueMapList.size() > 0) {
                        for (Map<String, Object> creatorValueMap: creatorValueMapList) {
                            if (creatorValueMap != null && creatorValueMap.size() > 0) {
                                creatorLists.add(DataTransUtil.getLongValue(creatorValueMap.get("id")));
                            }
                        }
                        // Selected ids are joined with commas, for example ids 5 and 9 give "5,9".
                        creator = StringUtils.join(creatorLists, ",");
                    }
                }
            }
        }
        // 优先按规则名称查询 高级搜索>快速搜索
        //1. 高级搜索
        if (name != null && !"".equals(name)) {
            queryWrapper.like("name", name);
        }
        //2. 快速搜索
        else if (quickName != null && !"".equals(quickName)) {
            queryWrapper.like("name", quickName);
        }

        if(status != null && !"".equals(status)){
            // The status text is compared as given, for example "0" for disabled or "1" for
            // enabled, matching the options offered by GetBatchDeleteSearchCmd.
            queryWrapper.eq("status", status);
        }

        if(creator != null && !"".equals(creator)){
            // The joined string is split back, so "5,9" becomes the IN list "5", "9"; the filter
            // is skipped when no creator was selected.
            queryWrapper.in("creator", (Object[]) creator.split(","));
        }

        return queryWrapper;
    }
}
