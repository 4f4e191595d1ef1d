/*
 * Builds the paged table of process types offered for batch deletion. execute defines four columns
 * and the edit, delete and log operates, reads current and pageSize from the request, and loads a
 * page of types through TypeInfoDao using the wrapper from getQueryWrapper. filterData then turns
 * the page's entities into row maps, dropping any type that is the parent of another type on the
 * page or that saved workflows use. execute then attaches one permission entry per remaining row.
 * The request and user given to the constructor are read by all three methods, so both must be set
 * before execute runs.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 类型定义获取删除列表
 */
public class GetBatchDeleteListCmd extends AbstractCommonCommand<WeaTable> {

    /**
     * Holds the current, pageSize, src and search parameters that drive paging and filtering; read
     * in execute and in getQueryWrapper.
     */
    private HttpServletRequest request;

    @Autowired
    private TypeInfoDao typeInfoDao;

    @Autowired
    private BaseInfoDao baseInfoDao;

    /**
     * user is stored in the inherited field; execute and the helpers use its language id and
     * tenant key, so it must be non-null.
     */
    public GetBatchDeleteListCmd(HttpServletRequest request, WeaUser user) {
        this.request = request;
        this.user = user;
    }

    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        weaTable.setPageUid("table_pathType");

        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64684L,"类型名称"), "typeName","30%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(91837L,"图标"), "iconId","10%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828L,"描述"), "typeDesc","30%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(184637L,"上级类型"), "parentName","30%"));

        // The operates are added in the order edit, delete, log, and each per-row permission list
        // below follows the same order, so entry i applies to operate i.
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461L,"编辑"), 1));
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465L,"删除"), 2));
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(55632L,"日志"), 3));

        // 1 and 10 are the fallback values handed to Util.getIntValue for the page number and the
        // page size.
        int current = Util.getIntValue(request.getParameter("current"), 1);
        int pageSize = Util.getIntValue(request.getParameter("pageSize"), 10);
        Page<WfpTypeInfoEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = getQueryWrapper();
        // The page object goes to the DAO with the wrapper, language id and tenant key; the total
        // read on the next line is whatever that query left on the page.
        page.setRecords(this.typeInfoDao.getTypeInfoList(page, queryWrapper, this.user.getLanguageId(), this.user.getTenantKey()));
        // total is the query's count of matching types, taken before filterData removes parents
        // and in-use types, so it can exceed the number of rows returned.
        long total = page.getTotal();
        List<WfpTypeInfoEntity> entityList = page.getRecords();
        List<Map<String, Object>> datas = this.filterData(entityList);
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();

        //获取操作权限
        datas.forEach(item->{
            List<Permission> list = new ArrayList<>();
            list.add(new Permission(true, false));//编辑权限
            list.add(new Permission(true, false));//删除权限
            list.add(new Permission(true, false));//日志权限

            allOperatesPermission.add(list);

            //多选框权限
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
     * Turns entities into row maps. Only types that are no other type's parent on this page and
     * that no saved workflow uses come out.
     */
    private List<Map<String, Object>> filterData(List<WfpTypeInfoEntity> entityList) {
        //处理tree数据
        List<Map<String, Object>> datas = new ArrayList<>();

        //给上级类型赋值
        Map<String,Object> parentMap = new HashMap<>();
        // First pass: childPids gathers every non-zero pid on the page as a string, and parentMap
        // indexes each entity's row by string id so the second pass can look up parent names; for
        // example, types 5 (pid 0) and 7 (pid 5) give childPids {"5"}.
        Set<String> childPids = new HashSet<>();
        for (WfpTypeInfoEntity entity : entityList) {
            if (entity.getPid() != 0L) {
                childPids.add(entity.getPid()+"");
            }
            Map<String, Object> map = new HashMap<>();
            map.put("id", entity.getId()+"");
            map.put("pid", entity.getPid()+"");
            map.put("typeName", entity.getTypeName());
            map.put("iconId", entity.getIconId());
            map.put("typeDesc", entity.getTypeDesc());
            map.put("parentName", "");
            parentMap.put(entity.getId()+"",map);
        }

        // 获取已保存的流程所属类型
        List<Long> workflowTypes = this.baseInfoDao
                .getAllWorkflowType(this.user.getTenantKey(), ModuleUtil.getModule());
        // Second pass: in the example above, type 5 is skipped as a parent and type 7 is kept with
        // parentName set to type 5's typeName; ids are compared as strings against childPids and
        // as longs against workflowTypes.
        for (WfpTypeInfoEntity entity : entityList) {
            long id = entity.getId();
            if (childPids.contains(id+"")||workflowTypes.contains(id)) {
                continue;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("id", entity.getId()+"");
            String pid = entity.getPid()+"";
            map.put("pid", pid);
            map.put("typeName", entity.getTypeName());
            // An icon id of zero or less is written to the row as 25.
            int iconId = entity.getIconId();
            if (iconId <= 0) {
                iconId = 25;
            }
            map.put("iconId", iconId);
            map.put("typeDesc", entity.getTypeDesc());
            String parentName = "";
            //上级类型
            if (!"0".equals(pid) && !"".equals(pid)) {
                // Only types on this page are in parentMap; an unmatched pid leaves parentName
                // empty.
                Map<String,Object> parent  = (Map)parentMap.get(pid);
                if(parent != null){
                    parentName = DataTransUtil.null2String(parent.get("typeName"));
                }
            }
            map.put("parentName",parentName);
            datas.add(map);
        }

        return datas;
    }

    /**
     * Every query is limited to the user's tenant, the current module and rows with delete_type 0;
     * name and description filters are added only when src is "search".
     */
    private QueryWrapper<WfpTypeInfoEntity> getQueryWrapper() {
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", this.user.getTenantKey());
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("delete_type", 0);
        String src = DataTransUtil.null2String(this.request.getParameter("src"));
        if ("search".equals(src)) {
            String typeNameCondition = DataTransUtil
                    .null2String(this.request.getParameter("typeNameCondition"));
            String typeName = DataTransUtil.null2String(this.request.getParameter("typeName"));
            // A filter applies only when both its condition code and its value are non-empty, and
            // an unknown code adds nothing; "in" and "eq" map to like and eq, while "nin" and
            // "neq" also keep rows whose column is NULL, since NOT LIKE and <> never match NULL in
            // SQL.
            if (!"".equals(typeNameCondition) && !"".equals(typeName)) {
                switch (typeNameCondition) {
                    case "in":
                        queryWrapper.like("typename", typeName);
                        break;
                    case "nin":
                        // and(...) wraps the OR in parentheses, so it cannot loosen the tenant,
                        // module and delete_type conditions already on the wrapper.
                        queryWrapper.and((QueryWrapper<WfpTypeInfoEntity> wrapper) -> wrapper
                                .isNull("typename").or().notLike("typename", typeName));
                        break;
                    case "eq":
                        queryWrapper.eq("typename", typeName);
                        break;
                    case "neq":
                        queryWrapper.and((QueryWrapper<WfpTypeInfoEntity> wrapper) -> wrapper.isNull("typename").or().ne("typename", typeName));
                        break;
                    default:
                        break;
                }
            }
            String typeDescCondition = DataTransUtil
                    .null2String(this.request.getParameter("typeDescCondition"));
            String typeDesc = DataTransUtil.null2String(this.request.getParameter("typeDesc"));
            if (!"".equals(typeDescCondition) && !"".equals(typeDesc)) {
                // For descriptions, "bl" behaves like "in" and "nbl" like "nin"; "eq" and "neq"
                // work as in the name filter.
                switch (typeDescCondition) {
                    case "bl":
                    case "in":
                        queryWrapper.like("typedesc", typeDesc);
                        break;
                    case "nbl":
                    case "nin":
                        queryWrapper.and((QueryWrapper<WfpTypeInfoEntity> wrapper) -> wrapper
                                .isNull("typedesc").or().notLike("typedesc", typeDesc));
                        break;
                    case "eq":
                        queryWrapper.eq("typedesc", typeDesc);
                        break;
                    case "neq":
                        queryWrapper.and((QueryWrapper<WfpTypeInfoEntity> wrapper) -> wrapper.isNull("typedesc").or().ne("typedesc", typeDesc));
                        break;
                    default:
                        break;
                }
            }
        }

        return queryWrapper;
    }
}
