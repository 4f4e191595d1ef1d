/*
 * Builds the two-level tree for the left side of the workflow recycle bin. execute first asks
 * getQueryWrapper for the filter conditions and passes them to baseInfoDao to load the rows.
 * toTreeData then groups those rows under one parent node per workflow type, with one leaf per
 * workflow. The query is limited to the user's tenant, to deleted rows of the current module and
 * to the allowed statuses. When permission separation is on and the user's organisations do not
 * include -1, it is also limited by organisation scope.
 */
package com.zalmevel.workflow.pathdef.path.cmd.base;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTree;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.WfDetachableUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.BaseInfoQueryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程回收站左侧树形数据
 */
public class GetPcRecycleLeftTreeCmd extends AbstractCommonCommand<WeaTree> {
    private final Logger logger = LoggerFactory.getLogger(GetPcRecycleLeftTreeCmd.class);
    private final String TYPE_PREFIX = "type_";
    private final String WF_PREFIX = "wf_";
    @Autowired
    private WfDetachableUtil wfDetachableUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    private HttpServletRequest request;

    private boolean isSearch = false;

    @Autowired
    private BaseInfoDao baseInfoDao;

    @Autowired
    private BaseInfoQueryUtil baseInfoQueryUtil;

    /**
     * Keeps the request and the user; the user field is inherited and is read later for tenant,
     * language and permission lookups.
     */
    public GetPcRecycleLeftTreeCmd(HttpServletRequest request, WeaUser user) {
        this.request = request;
        this.user = user;
    }

    @Override
    public WeaTree execute(CommandContext commandContext) {
        // The wrapper must be built before the DAO call because it carries every filter, including
        // the permission scope.
        QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper();
        // 获取回收站数据 默认查询所有的流程
        List<Map<String, Object>> dataList = baseInfoDao.getBaseInfoList(null, queryWrapper, user.getLanguageId(), user.getTenantKey());
        List<WeaTreeNode> treeList = toTreeData(dataList);
        WeaTree tree = new WeaTree();
        tree.setData(treeList);
        return tree;
    }

    /**
     * Rows are handled in their given order, so parent nodes appear in the order their type is
     * first met. A row reuses an existing parent whenever its type was seen earlier, even if other
     * types came in between.
     */
    public List<WeaTreeNode> toTreeData(List<Map<String, Object>> dataList) {
        List<WeaTreeNode> treeList = new ArrayList<>();
        // Holds the workflowtype values, with zero or negative ones held as -999; it grows together
        // with treeList, so a position found here also addresses that type's node in treeList.
        List<Long> fatherList = new ArrayList<>();
        // 数据转换成树节点，按流程类型分组
        for (Map<String, Object> item : dataList) {
            WeaTreeNode parentNode = null;
            long typeId = DataTransUtil.getLongValue(item.get("workflowtype"));
            // Zero or negative types all fold to -999, so they share a single "other" parent
            // rather than each getting its own.
            if (typeId <= 0) {
                typeId = -999L;
            }
            // A linear search over the types seen so far; its index is valid in treeList only
            // because both lists are appended together.
            int index = fatherList.indexOf(typeId);
            if (index == -1) {
                fatherList.add(typeId);
                String typeName = "";
                // After the folding above, this branch is taken only for the -999 group; its name
                // comes from a label lookup with the given fallback text.
                if (typeId <= 0) {
                    typeName = SystemEnv.getHtmlLabelName(55634L, "其它");
                    typeId = -999L;
                } else {
                    typeName = DataTransUtil.null2String(item.get("typename"));
                    // A type with no name is shown by its number, for example type 12 with an
                    // empty typename is labelled "12".
                    if ("".equals(typeName)) {
                        typeName = typeId + "";
                    }
                }
                parentNode = new WeaTreeNode(typeId + "", typeName);
                parentNode.setContent(typeName);
                treeList.add(parentNode);
            } else {
                parentNode = treeList.get(index);
            }
            List<WeaTreeNode> childList = parentNode.getChildren();
            long workflowId = DataTransUtil.getLongValue(item.get("id"));
            String workflowName = DataTransUtil.null2String(item.get("workflowname"));
            // Leaf ids get the "wf_" prefix, e.g. workflow 305 becomes "wf_305", while parentId is
            // the bare type id such as "-999" or "12".
            WeaTreeNode childNode = new WeaTreeNode(WF_PREFIX + workflowId, workflowName);
            childNode.setParentId(typeId + "");
            childNode.setContent(workflowName);
            childNode.setIsLeaf(true);
            childList.add(childNode);

            // The count is rewritten on every row, so once the last row of a type is processed it
            // equals that type's number of workflows.
            int total = childList.size();
            Map<String, Object> otherParams = new HashMap();
            otherParams.put("total", total);
            parentNode.setCustomParameters(otherParams);
        }

        // Runs only after every node exists, so the multi-language names are applied to the
        // finished tree.
        baseInfoQueryUtil.appendMultiLang(treeList, user, TYPE_PREFIX);
        return treeList;
    }

    private QueryWrapper<Map<String,Object>> getQueryWrapper(){
        QueryWrapper<Map<String,Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key",user.getTenantKey());
        // 获取回收站数据
        queryWrapper.eq("a.delete_type",1);
        // 模块条件
        queryWrapper.eq("a.module",ModuleUtil.getModule());
        // Wrapping the status ORs in one group keeps them from weakening the tenant, delete and
        // module conditions joined by AND.
        queryWrapper.and(s->{
            s.isNull("a.status")
                    .or().eq("a.status", WfpBaseStatus.VALID.getCode())
                    .or().eq("a.status",WfpBaseStatus.INVALID.getCode());
        });
        // 判断是否开启分权
        boolean detachable = wfDetachableUtil.isDetachable(user.getTenantKey());
        if(detachable){
            // A -1 in this list stands for all organisations, which is why it is checked before
            // any scope is added.
            List<Long> detachDeptIds = wfDetachableUtil.getDetachOrgIds(ModuleUtil.getModuleType(), WorkflowPermissionCode.PATH_MANAGE.getCode(), WorkflowPermissionCode.PATH_MANAGE.getSubCode(), user);
            logger.info("==GetPcRecycleLeftTreeCmd==开启分权时，获取的机构id："+detachDeptIds+"==userid:"+user.getUserId());
            // 不含-1（全部机构）时按机构范围过滤
            if(!detachDeptIds.contains(-1L)){
                // 分权流程类型 类型是私有 或者 （类型是公共 并且在机构范围内）
                queryWrapper.and(s->{
                    // Personal-type entries stay visible regardless of organisation; company-type
                    // entries must belong to one of the returned organisation ids.
                    s.eq("a.belong_type",WfpBelongType.PERSONAL.getCode())
                            .or(su->{
                                su.eq("a.belong_type",WfpBelongType.COMPANY.getCode())
                                        .in("a.subcompanyid",detachDeptIds);
                            });
                });
            }
        }
        return queryWrapper;
    }
}
