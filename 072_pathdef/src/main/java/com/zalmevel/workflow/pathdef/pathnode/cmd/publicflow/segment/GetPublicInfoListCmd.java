/*
 * Builds a table of the public segments used by one workflow, with one row per distinct segment in
 * the user's tenant. execute first resolves two edit permissions: they decide whether an operation
 * column appears, and both are copied into every row. It then queries non-deleted workflow-node
 * records of that workflow that point at a segment, ordered by segment id. Several nodes can share
 * a segment, so rows are deduplicated by segment id, and appendVersionInfo adds the current
 * version and the highest enabled version to each kept row. The operate and checkbox permission
 * lists get one entry per row, which keeps them aligned with the data list.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPublicInfoListCmd extends AbstractCommonCommand<WeaTable<Map<String, Object>>> {

    /**
     * Workflow whose nodes are scanned. It is also the subject of the per-workflow edit check.
     */
    private long workflowId;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;
    @Autowired
    private PublicFlowSegmentDao segmentDao;
    @Autowired
    private WfpPublicFlowUtil wfpPublicFlowUtil;
    @Autowired
    private PathAuthUtil pathAuthUtil;

    public BizLogContext getLogContext() {
        return null;
    }

    public GetPublicInfoListCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public WeaTable<Map<String, Object>> execute(CommandContext commandContext) {
        // 校验权限
        boolean hasMenuEditAuth = pathAuthUtil.judgeMenuAuth(WorkflowPermissionCode.PATH_MANAGE_EDIT, user);
        boolean hasWorkflowEditAuth = pathAuthUtil.judgeAuth(workflowId, user);

        WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
        // table唯一标识
        weaTable.setPageUid("table_public_info");

        // 构建表头
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(200936L, "公用名称"), "publicName", "40%"));
        weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(106098L, "类型"), "typeName", "20%"));

        // Either permission alone adds the operation column. The rows still carry both flags
        // separately, so the client can tell which one applies.
        if (hasMenuEditAuth || hasWorkflowEditAuth) {
            weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53780L, "操作"), "btn", "40%"));
        }

        // 操作按钮权限
        List<List<Permission>> allOperatesPermission = new ArrayList<>();
        List<Permission> checkBoxPermission = new ArrayList<>();

        // Display data stays empty. Row content is supplied through setData at the end.
        weaTable.setDisplayData(new ArrayList<>());

        List<Map<String, Object>> datas = new ArrayList<>();

        // Filters on the user's tenant, delete_type 0, the workflow-node public attribute, this
        // workflow and a positive public_segmentid, so nodes without a segment are left out.
        // Ordering by segment id keeps all nodes of one segment next to each other.
        QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("a.tenant_key", user.getTenantKey());
        queryWrapper.eq("a.delete_type", 0);
        queryWrapper.eq("a.public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("a.workflowid", workflowId);
        queryWrapper.gt("a.public_segmentid", 0);
        queryWrapper.orderByAsc("a.public_segmentid");

        // Each map is one node row, read below by column names such as nodetype, public_segmentid,
        // segment_name, version_num and segment_type.
        List<Map<String, Object>> allNodeList = publicFlowNodeDao.selectPublicInfo(null, queryWrapper);
        // 去重
        List<Long> segmentIds = new ArrayList<>();

        // 判断包含节点类型为开始的公用片段
        List<Long> hasStartNodeSegmentIds = allNodeList.stream().filter(item -> DataTransUtil.getIntValue(item.get("nodetype")) == WfpNodeType.START.getType())
                .map(item -> DataTransUtil.getLongValue(item.get("public_segmentid"))).distinct().collect(Collectors.toList());

        // Example: nodes with segment ids 5, 5 and 8 yield two rows, one for 5 and one for 8. The
        // first node seen for a segment supplies its name, version and type.
        for (Map<String, Object> entity : allNodeList) {
            Map<String, Object> item = new HashMap<>();

            long publicSegmentId = DataTransUtil.getLongValue(entity.get("public_segmentid"));
            // segmentIds is a list, so each check scans the ids already kept.
            if (segmentIds.contains(publicSegmentId)) {
                continue;
            }
            segmentIds.add(publicSegmentId);

            item.put("id", publicSegmentId + "");

            String segmentName = DataTransUtil.null2String(entity.get("segment_name"));
            int versionNum = DataTransUtil.getIntValue(entity.get("version_num"));
            // Example: a segment named Approval with version_num 3 is shown as Approval(V3).
            item.put("publicName", segmentName + "(V" + versionNum + ")");

            // A segment_type other than the two known kinds leaves typeName empty.
            String typeName = "";
            int segmentType = DataTransUtil.getIntValue(entity.get("segment_type"));
            if (segmentType == SegmentTypeEnum.SEGMENT.getId()) {
                typeName = SystemEnv.getHtmlLabelName(193847L, "流转片段");
            } else if (segmentType == SegmentTypeEnum.AUTH_RESP.getId()) {
                typeName = SystemEnv.getHtmlLabelName(175356L, "权责表");
            }
            item.put("typeName", typeName);
            // Adds currentVersionNum, maxOpenVersion and maxOpenVersionSegmentId. This costs two
            // lookups per distinct segment.
            appendVersionInfo(item, publicSegmentId);

            // 公用类型
            item.put("segmentType", segmentType);
            // segmentId repeats the value already stored under id, also as a string.
            item.put("segmentId", publicSegmentId + "");

            // 是否包含开始节点
            item.put("hasStartNode", hasStartNodeSegmentIds.contains(publicSegmentId));

            // 记录一下是否有菜单编辑权限以及流程的编辑权限
            item.put("hasMenuEditAuth", hasMenuEditAuth);
            item.put("hasWorkflowEditAuth", hasWorkflowEditAuth);

            datas.add(item);

            // 操作按钮权限
            allOperatesPermission.add(new ArrayList<>());
            // 不设置复选框
            checkBoxPermission.add(new Permission(Boolean.FALSE, Boolean.FALSE));
        }

        // Each row added one empty operate list and one checkbox entry with both flags false, so
        // these lists have the same length as datas.
        weaTable.setOperatesPermission(allOperatesPermission);
        weaTable.setCheckBoxPermission(checkBoxPermission);

        weaTable.setData(datas);

        return weaTable;
    }

    /**
     * Reads the segment row for its own version number, then fetches all versions of the segment
     * through getAllVersionSegment and keeps only the enabled ones. Example: versions 1 enabled, 2
     * enabled and 3 disabled, with the current row at version 2, give currentVersionNum 2,
     * maxOpenVersion 2 and the id of version 2.
     */
    private void appendVersionInfo(Map<String, Object> data, long segmentId) {
        WfpPublicFlowSegmentEntity currentVersion = segmentDao.selectById(segmentId, user.getTenantKey());
        List<WfpPublicFlowSegmentEntity> allVersionList = wfpPublicFlowUtil.getAllVersionSegment(segmentId, user);

        // 最大版本号，该版本需要是启用的
        List<WfpPublicFlowSegmentEntity> enableList = allVersionList.stream().filter(item -> BoolTransUtil.toBool(item.getIsEnable())).collect(Collectors.toList());
        // Optional.get requires at least one enabled version in the list. Ties on versionNum
        // resolve to whichever element max returns.
        WfpPublicFlowSegmentEntity maxVersion = enableList.stream().max(Comparator.comparingInt(WfpPublicFlowSegmentEntity::getVersionNum)).get();

        data.put("currentVersionNum", currentVersion.getVersionNum());
        data.put("maxOpenVersion", maxVersion.getVersionNum());
        data.put("maxOpenVersionSegmentId", maxVersion.getId() + "");
    }
}
