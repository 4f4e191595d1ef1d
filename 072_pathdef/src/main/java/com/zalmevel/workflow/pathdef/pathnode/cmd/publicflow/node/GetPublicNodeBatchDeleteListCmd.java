/*
 * Builds one page of a checkbox table that lists public nodes for batch deletion. execute reads
 * paging values from params and gets its filter from getNodeQueryWrapper. It passes both, with the
 * user's language and tenant, to the DAO's selectNodesWithMulti, then turns each returned entity
 * into a row. The filter keeps public nodes of the user's tenant with delete_type 0 that no other
 * node in that tenant with delete_type 0 and public_attr 2 points to through public_nodeid. It
 * then adds name and description conditions from the quick search box and the advanced search
 * form. The total is read from the same Page object after the query, so the DAO call must come
 * before setTotal.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicNodeBatchDeleteListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    /**
     * Both fields are inherited; execute and getNodeQueryWrapper dereference params and user, so a
     * null for either fails with a NullPointerException.
     */
    public GetPublicNodeBatchDeleteListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        weaTable.setPageUid("table_public_node_batchdelete");//定义前端缓存key
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(178252L, "节点名称"), "nodeName", "34%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58828L, "描述"), "nodeDesc", "33%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(57432L, "节点类型"), "nodeTypeName", "33%"));
        // 操作项
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        // checkbox权限
        List<Permission> checkBoxPermission = new ArrayList<>();
        weaTable.setDisplayData(new ArrayList<>());
        List<Map<String, Object>> datas = new ArrayList<>();
        // The second argument is the fallback used when the request omits the value, so an empty
        // request asks for page 1 with 10 rows.
        int current = Util.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = Util.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        Page<WfpNodeBaseEntity> page = new Page<>(current, pageSize);
        QueryWrapper<WfpNodeBaseEntity> nodeQueryWrapper = getNodeQueryWrapper();
        List<WfpNodeBaseEntity> entityList = publicFlowNodeDao.selectNodesWithMulti(page, nodeQueryWrapper,
                user.getLanguageId(),user.getTenantKey());
        // Each row adds one empty operations list and one checkbox permission, so datas,
        // allOperatesPermission and checkBoxPermission stay the same length and line up index by
        // index.
        for (WfpNodeBaseEntity entity : entityList) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", entity.getId() + "");
            item.put("nodeName", entity.getNodeName());
            item.put("nodeDesc", DataTransUtil.null2String(entity.getNodeDesc()));
            // A node without a type shows an empty type name instead of failing on getLabelId.
            String nodeTypeName = entity.getNodeType() == null ? "" : SystemEnv.getHtmlLabelName(entity.getNodeType().getLabelId(), entity.getNodeType().getLabel());
            item.put("nodeTypeName", nodeTypeName);
            datas.add(item);
            allOperatesPermission.add(new ArrayList<>());
            checkBoxPermission.add(new Permission(Boolean.TRUE, Boolean.FALSE));
        }
        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);
        weaTable.setCurrent(current);
        weaTable.setPageSize(pageSize);
        weaTable.setTotal(page.getTotal());
        weaTable.setData(datas);
        // CHECKBOX lets the user select several rows at once for the batch delete.
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        return weaTable;
    }

    /**
     * Conditions are ANDed in the order added, and the tenant key is bound both to the outer table
     * and inside the not-exists subquery through the {0} placeholder.
     */
    private QueryWrapper<WfpNodeBaseEntity> getNodeQueryWrapper() {
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.PUBLIC_NODE.getId()); // 公共节点
        // 只获取未被公用流程引用的公用节点
        queryWrapper.apply("not exists(select 1 from wfp_node b where a.id=b.public_nodeid and b.delete_type=0 and b.tenant_key={0} " +
                "and b.public_attr=2)", user.getTenantKey());
        // The cast requires the caller to send a LinkedHashMap and throws ClassCastException
        // otherwise. A non-empty nodeName matches a substring of either a.nodename or
        // b.fieldvalue, and both are wrapped in one parenthesized group so the OR does not weaken
        // the tenant and delete filters.
        if(params.get("quickSearchDatas")!=null)
        {
            LinkedHashMap<String,String> quickSearchDatas=(LinkedHashMap<String,String>)params.get("quickSearchDatas");
            if(quickSearchDatas.containsKey("nodeName"))
            {
                String nodeName= DataTransUtil.null2String(quickSearchDatas.get("nodeName"));
                if(!"".equals(nodeName)) {
                    queryWrapper.and(x -> x.like("a.nodename", nodeName).or().like("b.fieldvalue",nodeName));
                }
            }
        }
        // Each key maps to a list whose first element holds the operator and the value, so an
        // empty list fails at get(0). The operators in, nin, eq and neq are handled, and any other
        // code adds nothing.
        if (params.get("formDatas") != null) {
            Map<String, List<Map<String, Object>>> formDatas = (Map<String, List<Map<String, Object>>>) params.get("formDatas");
            for (String key : formDatas.keySet()) {
                if ("nodeName".equals(key)) {
                    Map<String, Object> nodeNameMap = formDatas.get(key).get(0);
                    String nodeNameCondition = DataTransUtil.null2String(nodeNameMap.get("nodeNameCondition"));
                    String nodeName = DataTransUtil.null2String(nodeNameMap.get("nodeName"));
                    // A missing operator or an empty value drops that condition instead of
                    // matching everything or nothing.
                    if ("".equals(nodeNameCondition) || "".equals(nodeName)) {
                        continue;
                    }
                    switch (nodeNameCondition) {
                        case "in":
                            queryWrapper.and(x -> x.like("a.nodename", nodeName).or().like("b.fieldvalue",nodeName));
                            break;
                        case "nin":
                            // The two separate groups require both columns to lack the text, and a
                            // null counts as lacking it; for "Audit", a row whose a.nodename is
                            // "Audit step" is excluded even if b.fieldvalue is null.
                            queryWrapper.and(x -> x.isNull("a.nodename").or().notLike("a.nodename", nodeName));
                            queryWrapper.and(x -> x.isNull("b.fieldvalue").or().notLike("b.fieldvalue",nodeName));
                            break;
                        case "eq":
                            queryWrapper.and(x -> x.eq("a.nodename", nodeName).or().eq("b.fieldvalue",nodeName));
                            break;
                        case "neq":
                            // A plain ne drops rows whose a.nodename is null, because SQL
                            // comparisons with null are not true, while b.fieldvalue explicitly
                            // keeps null rows.
                            queryWrapper.ne("a.nodename", nodeName);
                            queryWrapper.and(x -> x.isNull("b.fieldvalue").or().ne("b.fieldvalue",nodeName));
                            break;
                        default:
                    }
                } else if ("nodeDesc".equals(key)) {
                    Map<String, Object> nodeNameMap = formDatas.get(key).get(0);
                    String nodeDescCondition = DataTransUtil.null2String(nodeNameMap.get("nodeDescCondition"));
                    String nodeDesc = DataTransUtil.null2String(nodeNameMap.get("nodeDesc"));
                    if ("".equals(nodeDescCondition) || "".equals(nodeDesc)) {
                        continue;
                    }
                    switch (nodeDescCondition) {
                        case "in":
                            // Description filters look only at a.node_desc, with no second column
                            // as the name filters have.
                            queryWrapper.like("a.node_desc", nodeDesc);
                            break;
                        case "nin":
                            // Here a null description passes the nin check, while ne in the neq
                            // case drops it.
                            queryWrapper.and(x -> x.isNull("a.node_desc").or().notLike("a.node_desc", nodeDesc));
                            break;
                        case "eq":
                            queryWrapper.eq("a.node_desc", nodeDesc);
                            break;
                        case "neq":
                            queryWrapper.ne("a.node_desc", nodeDesc);
                            break;
                        default:
                    }
                }
            }
        }
        // Ordering by creation time keeps rows in the same order from page to page.
        queryWrapper.orderByAsc("a.create_time");
        return queryWrapper;
    }

}
