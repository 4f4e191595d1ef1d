/*
 * Builds the left-hand tree of external systems the user may see, one node per system, each with a
 * count of its linked forms. execute checks menu authority. Without it, it fetches the ids the
 * user is permitted to see, and returns a tree flagged showNoRightPage if there are none.
 * Otherwise getQueryWrapper builds the tenant, deletion and id filters, the DAO returns joined
 * rows, and toTreeData folds those rows into nodes. The tree's custom parameters carry hasMenuAuth
 * and the permitted ids as strings.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd.system;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetExternalSystemLeftTreeCmd extends AbstractCommonCommand<WeaTree> {

    @Autowired
    private ExternalSystemDao externalSystemDao;

    @Autowired
    private WfpExternalFormUtil wfpExternalFormUtil;

    @Autowired
    private PathAuthUtil pathAuthUtil;

    public GetExternalSystemLeftTreeCmd(WeaUser user) {
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTree execute(CommandContext commandContext) {

        WeaTree weaTree = new WeaTree();

        // 是否有菜单权限
        boolean hasMenuAuth = pathAuthUtil.judgeMenuAuth(user);
        // Stays empty when the user has menu authority, so no id filter is applied and the
        // returned id list is empty.
        List<Long> hasAuthIds = new ArrayList<>();
        if (!hasMenuAuth) {
            hasAuthIds = wfpExternalFormUtil.getHasAuthExternalSystemIds(user);
        }

        // 如果当前用户无权限
        if (!hasMenuAuth && hasAuthIds.size() == 0) {

            Map<String, Object> customParameters = new HashMap<>();
            customParameters.put("showNoRightPage", true);
            weaTree.setCustomParameters(customParameters);
            return weaTree;
        }

        // 查询外部系统
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper(hasMenuAuth, hasAuthIds);
        // The rows come back as column maps, which toTreeData reads through the keys id,
        // system_name and formid.
        List<Map<String, Object>> dataList =
            externalSystemDao.getLeftTree(null, queryWrapper, user.getLanguageId(), user.getTenantKey());
        List<WeaTreeNode> treeList = toTreeData(dataList);

        weaTree.setData(treeList);
        Map<String, Object> otherParams = new HashMap<>();
        otherParams.put("hasMenuAuth", hasMenuAuth);
        otherParams.put("hasAuthIds", hasAuthIds.stream().map(item -> item + "").collect(Collectors.toList()));
        weaTree.setCustomParameters(otherParams);

        return weaTree;
    }

    /**
     * One system can appear in several rows, one per linked form. The first row for an id creates
     * its node, and every row with formid > 0 adds one to that id's count. Nodes keep the order in
     * which each id first appears. Example: rows (1,A,10), (1,A,11), (2,B,0) give node 1 a total
     * of 2 and node 2 a total of 0.
     */
    public List<WeaTreeNode> toTreeData(List<Map<String, Object>> dataList) {
        List<WeaTreeNode> treeList = new ArrayList<>();

        List<Long> fatherList = new ArrayList<>();
        // 父节点下包含的子元素的个数
        Map<String, Integer> fatherMap = new HashMap<>();
        for (Map<String, Object> item : dataList) {
            long typeId = DataTransUtil.getLongValue(item.get("id"));

            int index = fatherList.indexOf(typeId);
            if (index == -1) {
                fatherList.add(typeId);
                String typeName = DataTransUtil.null2String(item.get("system_name"));
                WeaTreeNode parentNode = new WeaTreeNode(typeId + "", typeName);
                // The node is built before this fallback, so a blank name is replaced only in the
                // content, which becomes the id text; the node's own name stays blank.
                if ("".equals(typeName)) {
                    typeName = typeId + "";
                }
                parentNode.setContent(typeName);
                treeList.add(parentNode);
            }

            long formId = DataTransUtil.getLongValue(item.get("formid"));
            // A formid of 0 or less, for example from a system row with no form, adds nothing to
            // the count.
            if (formId > 0) {
                if (fatherMap.containsKey(typeId + "")) {
                    fatherMap.put(typeId + "", fatherMap.get(typeId + "") + 1);
                } else {
                    fatherMap.put(typeId + "", 1);
                }
            }

        }

        // 设置父节点下子元素个数
        for (WeaTreeNode weaTreeNode : treeList) {
            Map<String, Object> otherParams = new HashMap<>();
            // A node with no counted forms gets a total of 0 rather than a missing value.
            Integer total = fatherMap.get(weaTreeNode.getId());
            if (total == null) {
                total = 0;
            }
            otherParams.put("total", total);
            weaTreeNode.setCustomParameters(otherParams);
        }
        return treeList;
    }

    /**
     * 获取查询条件
     */
    private QueryWrapper<Map<String, Object>> getQueryWrapper(boolean hasMenuAuth, List<Long> hasAuthIds) {

        // Rows of a must belong to the user's tenant and not be deleted. Rows of b must share the
        // tenant or have a null tenant key, which keeps systems without a matching b row.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.and(wrapper -> {
            wrapper.isNull("b.tenant_key").or().eq("b.tenant_key", user.getTenantKey());
        });

        // Without menu authority, the rows are limited to the permitted ids through wrapperIn.
        if (!hasMenuAuth) {
            WorkflowPageUtil.wrapperIn(queryWrapper, "a.id", hasAuthIds);
        }

        // Sorts by order_id and then by id, passed as a single column string.
        queryWrapper.orderByAsc("a.order_id,a.id");
        return queryWrapper;
    }
}
