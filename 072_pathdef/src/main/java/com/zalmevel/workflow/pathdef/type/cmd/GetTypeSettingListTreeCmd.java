/*
 * Builds the admin table of type records shown as a tree. execute assembles three columns and
 * three row operations, then asks getQueryWrapper for a query built from the user and the
 * request's search parameters. It loads the matching records through the DAO and turns them into
 * nested row maps with toTreeData. The request and the inherited user must be set by the
 * constructor before execute runs, because both the query filters and the label language come from
 * them.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

public class GetTypeSettingListTreeCmd extends AbstractCommonCommand<WeaTable> {

    /**
     * Source of the src, searchType and condition/value parameters that getQueryWrapper reads.
     */
    private HttpServletRequest request;

    /**
     * Set by Spring field injection, not by the constructor.
     */
    @Autowired
    private TypeInfoDao typeInfoDao;

    public GetTypeSettingListTreeCmd(HttpServletRequest request, WeaUser user){
        this.request = request;
        this.user = user;
    }

    /**
     * Returns no business-log context; execute only reads data.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable execute(CommandContext commandContext) {
        WeaTable<Map<String,Object>> weaTable = new WeaTable();
        weaTable.setPageUid("table_pathType");

        //设置列
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(64684L, "类型名称"), "typeName", "30%"));
        // Each column's data key (typeName, iconKey, typeDesc) must match a key that toTreeData
        // writes into every row map.
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(91837L, "图标"), "iconKey", "30%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828L, "描述"), "typeDesc","30%"));
        // The order of these three operates matters: each row's permission list at 68-70 is
        // matched to them by position.
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53461L, "编辑"), 1));
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(53465L, "删除"), 2));
        weaTable.getOperates().add(new WeaTableOperate(SystemEnv.getHtmlLabelName(55632L, "日志"), 3));

        //查询数据
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = getQueryWrapper();
        // Tenant and language are passed to the DAO as well as the tenant filter that is already
        // inside the wrapper.
        List<WfpTypeInfoEntity> datas = typeInfoDao.getTypeInfoList(null,queryWrapper,user.getLanguageId(), user.getTenantKey());
        // Rows handed to the table are the nested roots; child records sit inside their parent's
        // children list.
        List<Map<String,Object>> treeList = toTreeData(datas);

        //按钮权限
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        // Collects one checkbox Permission per loaded record, in query order.
        List<Permission> checkBoxPermission = new ArrayList<>();
        datas.forEach(item -> {
            List<Permission> list = new ArrayList<>();
            //默认显示编辑、删除、日志按钮
            list.add(new Permission(true, false));
            list.add(new Permission(true, false));
            list.add(new Permission(true, false));
            allOperatesPermission.add(list);
            // Built separately for each record rather than shared.
            Permission permission = new Permission(false, false);
            checkBoxPermission.add(permission);
        });
        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setData(treeList);
        return weaTable;
    }

    /**
     * Indexes one map node per entity by id string, then attaches each node whose pid is neither
     * "0" nor empty to its parent's children list. Nodes that were not attached become the roots.
     * Example: records (id 1, pid 0), (id 2, pid 1), (id 3, pid 9) with 9 not loaded give roots 1
     * and 3, and 1 holds [2]. Root and child order follow HashMap key order, not query order. A
     * repeated id keeps only the last entity's node.
     */
    public List<Map<String,Object>> toTreeData(List<WfpTypeInfoEntity> entityList){
        List<Map<String,Object>> treeList = new ArrayList<>();

        List<String> childNodeList = new ArrayList<>();
        Map<String,Map<String,Object>> treeNodesMap = new HashMap();
        for(WfpTypeInfoEntity entity : entityList){
            Map<String,Object> treeNode = new HashMap<>();
            // Stored values go through null2String, so the table gets strings rather than raw ids
            // or nulls.
            treeNode.put("id", DataTransUtil.null2String(entity.getId()));
            treeNode.put("pid", DataTransUtil.null2String(entity.getPid()));
            treeNode.put("typeName", DataTransUtil.null2String(entity.getTypeName()));
            treeNode.put("iconKey", DataTransUtil.null2String(entity.getIconKey()));
            treeNode.put("typeDesc", DataTransUtil.null2String(entity.getTypeDesc()));
            // Every node starts with an empty children list, so leaves carry [] rather than no
            // key.
            treeNode.put("children",new ArrayList<Map<String,Object>>());
            // The key is built by string concatenation of the id. A parent lookup at 100 only
            // succeeds if the pid string produced by null2String has the same text.
            treeNodesMap.put(entity.getId()+"",treeNode);
        }
        for(String key : treeNodesMap.keySet()){
            Map<String,Object> treeNode = treeNodesMap.get(key);
            String pid = DataTransUtil.null2String(treeNode.get("pid"));
            // A pid of "0" or empty marks a top-level record, so it is never looked up as a child.
            if(!"0".equals(pid) && !"".equals(pid)){
                Map<String,Object> parentTreeNode = treeNodesMap.get(pid);
                // If the parent is not in the loaded set (for example it was filtered out by a
                // search), the node stays unattached and later becomes a root.
                if(parentTreeNode == null) continue;
                List<Map<String,Object>> children =  (List<Map<String,Object>>)parentTreeNode.get("children");
                children.add(treeNode);
                // Remembers attached keys so that the final pass leaves them out of the roots.
                childNodeList.add(key);
            }
        }

        for(String key : treeNodesMap.keySet()){
            if(childNodeList.contains(key)) continue;
            Map<String,Object> treeNode = treeNodesMap.get(key);
            treeList.add(treeNode);
        }
        return treeList;
    }

    /**
     * Always restricts the query to the user's tenant, the current module and delete_type 0.
     * Search filters are added only when src is "search". With searchType "all", each filled-in
     * condition is ANDed onto the query. With "any", the filters go into one nested AND group and
     * are joined with OR inside it. A filter applies only when both its condition and its value
     * are non-empty, and unknown condition codes add nothing.
     */
    private QueryWrapper<WfpTypeInfoEntity> getQueryWrapper() {
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key",user.getTenantKey());
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("delete_type",0);

        String src = DataTransUtil.null2String(request.getParameter("src"));
        if("search".equals(src)){
            String typeNameCondition = DataTransUtil.null2String(request.getParameter("typeNameCondition"));
            String typeName = DataTransUtil.null2String(request.getParameter("typeName"));
            String typeDescCondition = DataTransUtil.null2String(request.getParameter("typeDescCondition"));
            String typeDesc = DataTransUtil.null2String(request.getParameter("typeDesc"));
            String searchType = DataTransUtil.null2String(request.getParameter("searchType"));
            if("all".equals(searchType)){
                if(!"".equals(typeNameCondition) && !"".equals(typeName)){
                    switch (typeNameCondition) {
                        // MyBatis-Plus like wraps the value in % on both sides, so "in" means
                        // "contains".
                        case "in": queryWrapper.like("typename",typeName);
                            break;
                        // "nin" matches (typename IS NULL OR typename NOT LIKE '%value%'), so
                        // records without a name count as not containing the value.
                        case "nin": queryWrapper.and(wrapper -> {
                            QueryWrapper<WfpTypeInfoEntity> queryWrapperObj = wrapper.isNull("typename").or().notLike("typename",typeName);
                        });
                            break;
                        case "eq": queryWrapper.eq("typename",typeName);
                            break;
                        // The IS NULL alternative lets records with no name pass "not equal" as
                        // well.
                        case "neq": queryWrapper.and(wrapper -> wrapper.isNull("typename").or().ne("typename",typeName));
                            break;
                    }
                }

                if(!"".equals(typeDescCondition) && !"".equals(typeDesc)){
                    switch (typeDescCondition) {
                        // "bl" is handled exactly like "in", and "nbl" like "nin" below.
                        case "bl":
                        case "in": queryWrapper.like("typedesc",typeDesc);
                            break;
                        case "nbl":
                        case "nin": queryWrapper.and(wrapper -> {
                            QueryWrapper<WfpTypeInfoEntity> queryWrapperObj = wrapper.isNull("typedesc").or().notLike("typedesc",typeDesc);
                        });
                            break;
                        case "eq": queryWrapper.eq("typedesc",typeDesc);
                            break;
                        case "neq": queryWrapper.and(wrapper -> wrapper.isNull("typedesc").or().ne("typedesc",typeDesc));
                            break;
                    }
                }
            }else if("any".equals(searchType)){
                // Under "any", every branch begins with or(), so the name and description filters
                // become alternatives inside a single parenthesised group. Unlike the "all"
                // branch, "neq" here adds no IS NULL alternative.
                queryWrapper.and(wrapper -> {
                    if(!"".equals(typeNameCondition) && !"".equals(typeName)){
                        switch (typeNameCondition) {
                            case "in": wrapper.or().like("typename",typeName);
                                break;
                            // The nested or(w -> ...) keeps "IS NULL OR NOT LIKE" together as one
                            // alternative.
                            case "nin": wrapper.or(w -> {
                                QueryWrapper<WfpTypeInfoEntity> queryWrapperObj = w.isNull("typename").or().notLike("typename",typeName);
                            });
                                break;
                            case "eq":  wrapper.or().eq("typename",typeName);
                                break;
                            case "neq":  wrapper.or().ne("typename",typeName);
                                break;
                        }
                    }

                    if(!"".equals(typeDescCondition) && !"".equals(typeDesc)){
                        switch (typeDescCondition) {
                            case "bl":
                            case "in": wrapper.or().like("typedesc",typeDesc);
                                break;
                            case "nbl":
                            case "nin": wrapper.or(w -> {
                                QueryWrapper<WfpTypeInfoEntity> queryWrapperObj = w.isNull("typedesc").or().notLike("typedesc",typeDesc);
                            });
                                break;
                            case "eq":  wrapper.or().eq("typedesc",typeDesc);
                                break;
                            case "neq":  wrapper.or().ne("typedesc",typeDesc);
                                break;
                        }
                    }
                });
            }
        }
        return queryWrapper;
    }
}
