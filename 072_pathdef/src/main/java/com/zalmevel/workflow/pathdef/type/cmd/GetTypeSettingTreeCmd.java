/*
 * Loads type records for a tree picker and returns them as a WeaTree. The query filters on module
 * and delete_type 0 and adds optional name and description conditions read straight from the
 * request. No src flag and no searchType are checked, so filters are always ANDed. toTreeData
 * links the WeaTreeNode objects by parent id and returns the nodes that have no loaded parent. The
 * constructor must supply the request and user, and typeInfoDao comes from Spring injection.
 */
package com.zalmevel.workflow.pathdef.type.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.type.WfpTypeInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

public class GetTypeSettingTreeCmd extends AbstractCommonCommand<WeaTree> {

    private HttpServletRequest request;

    @Autowired
    private TypeInfoDao typeInfoDao;

    /**
     * The user is stored in the inherited field and supplies language and tenant to the DAO.
     */
    public GetTypeSettingTreeCmd(HttpServletRequest request, WeaUser user){
        this.request = request;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WeaTree execute(CommandContext commandContext) {
        QueryWrapper<WfpTypeInfoEntity> wrapper = getQueryWrapper();
        // The wrapper itself has no tenant_key condition; the tenant reaches the DAO only as an
        // argument.
        List<WfpTypeInfoEntity> entityList = typeInfoDao.getTypeInfoList(null,wrapper,user.getLanguageId(), user.getTenantKey());
        List<WeaTreeNode> treeList = toTreeData(entityList);

        WeaTree tree = new WeaTree();
        tree.setData(treeList);
        return tree;
    }

    /**
     * Creates one node per entity, keyed and parented by the decimal text of its long id and pid.
     * Every node is then added to its parent's children if the parent id is a loaded key. Example:
     * (id 1, pid 0), (id 2, pid 1) give roots [1] with child 2, because no node has id "0". Root
     * order follows HashMap iteration.
     */
    public List<WeaTreeNode> toTreeData(List<WfpTypeInfoEntity> entityList){
        List<WeaTreeNode> treeList = new ArrayList<>();

        List<String> childNodeList = new ArrayList<>();
        Map<String,WeaTreeNode> treeNodesMap = new HashMap();
        for(WfpTypeInfoEntity entity : entityList){
            // Assigning to long unboxes the getter results, so a null id or pid would throw here.
            long id = entity.getId();
            long pid = entity.getPid();
            String typeName = entity.getTypeName();
            // The type name serves as both the node title and its content.
            WeaTreeNode treeNode = new WeaTreeNode(id+"",typeName);
            treeNode.setParentId(pid+"");
            treeNode.setContent(typeName);
            treeNodesMap.put(id+"",treeNode);
        }
        for(String key : treeNodesMap.keySet()){
            WeaTreeNode treeNode = treeNodesMap.get(key);
            // The parent id comes from a long, so it is never null or empty. Top-level status
            // therefore depends only on the lookup below finding no node.
            if(treeNode.getParentId() != null && treeNode.getParentId() != ""){
                WeaTreeNode parentTreeNode = treeNodesMap.get(treeNode.getParentId());
                // A missing parent, such as pid 0 or a filtered-out record, leaves the node as a
                // root.
                if(parentTreeNode == null) continue;
                List<WeaTreeNode> childList = parentTreeNode.getChildren();
                childList.add(treeNode);
                childNodeList.add(key);
            }
        }

        for(String key : treeNodesMap.keySet()){
            if(childNodeList.contains(key)) continue;
            WeaTreeNode treeNode = treeNodesMap.get(key);
            treeList.add(treeNode);
        }
        return treeList;
    }

    /**
     * Only pairs in which both the condition code and the value are non-null and non-empty add a
     * filter; unknown codes add nothing.
     */
    private QueryWrapper<WfpTypeInfoEntity> getQueryWrapper() {
        QueryWrapper<WfpTypeInfoEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("module", ModuleUtil.getModule());
        queryWrapper.eq("delete_type",0);

        String typeNameCondition = request.getParameter("typeNameCondition");
        String typeName = request.getParameter("typeName");
        if(typeNameCondition != null
                && !"".equals(typeNameCondition)
                    && typeName != null
                        && !"".equals(typeName)){
            switch (typeNameCondition) {
                case "in": queryWrapper.like("typename",typeName);
                    break;
                // Here "nin" is a plain NOT LIKE with no IS NULL alternative, unlike "neq" below.
                case "nin": queryWrapper.notLike("typename",typeName);
                    break;
                case "eq": queryWrapper.eq("typename",typeName);
                    break;
                case "neq": queryWrapper.and(wrapper -> wrapper.isNull("typename").or().ne("typename",typeName));
                    break;
            }
        }

        String typeDescCondition = request.getParameter("typeDescCondition");
        String typeDesc = request.getParameter("typeDesc");
        if(typeDescCondition != null
                && !"".equals(typeDescCondition)
                    && typeDesc != null
                        && !"".equals(typeDesc)){
            switch (typeDescCondition) {
                case "bl":
                // A description matches if either typedesc or c.fieldvalue contains the value,
                // grouped as one parenthesised OR.
                case "in": queryWrapper.and(wrapper -> {
                    QueryWrapper<WfpTypeInfoEntity> queryWrapperObj = wrapper.like("typedesc",typeDesc).or().like("c.fieldvalue",typeDesc);
                });
                    break;
                case "nbl":
                // "nin"/"nbl" require both columns to pass, each as (column IS NULL OR column NOT
                // LIKE), in two separate AND groups.
                case "nin": queryWrapper.and(wrapper -> {
                    QueryWrapper<WfpTypeInfoEntity> queryWrapperObj = wrapper.isNull("typedesc").or().notLike("typedesc",typeDesc);
                });
                    queryWrapper.and(wrapper -> {
                        QueryWrapper<WfpTypeInfoEntity> queryWrapperObj = wrapper.isNull("c.fieldvalue").or().notLike("c.fieldvalue",typeDesc);
                    });
                    break;
                // "eq" accepts an exact match on either column.
                case "eq": queryWrapper.and(wrapper -> {
                    QueryWrapper<WfpTypeInfoEntity> queryWrapperObj = wrapper.eq("typedesc",typeDesc).or().eq("c.fieldvalue",typeDesc);
                });
                    break;
                // "neq" mirrors "nin": both columns must be null or different from the value.
                case "neq": queryWrapper.and(wrapper -> {
                    QueryWrapper<WfpTypeInfoEntity> queryWrapperObj = wrapper.isNull("typedesc").or().ne("typedesc",typeDesc);
                });
                    queryWrapper.and(wrapper -> {
                        QueryWrapper<WfpTypeInfoEntity> queryWrapperObj = wrapper.isNull("c.fieldvalue").or().ne("c.fieldvalue",typeDesc);
                    });
                    break;
            }
        }
        return queryWrapper;
    }
}
