/*
 * Produces the full list of system-field permission settings for a node in a request. Rows stored
 * for the workflow, node and request are returned as they are. Every WfpSysFieldType with no
 * stored row gets a generated default entry appended, except EXPIRY_TIME. Defaults come from the
 * field type itself, adjusted for the start node's request title, for the security level when
 * classified protection is on for the tenant, and for the request level. Generated entries are
 * built in memory only; nothing here writes them back.
 */
package com.zalmevel.workflow.pathdef.form.cmd.nodeformrelate;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.form.dao.FreeNodeSysFieldPermissionDao;
import com.zalmevel.workflow.pathdef.global.util.seclevel.WfpGlobalSecLevelUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetFreeNodeSysFieldPermissionSetCmd extends AbstractCommonCommand<List<WfpSysFieldPermissionEntity>> {

    private static final Logger logger = LoggerFactory.getLogger(GetFreeNodeSysFieldPermissionSetCmd.class);

    private long workflowId;
    private long nodeId;
    private long requestId;


    @Autowired
    private FreeNodeSysFieldPermissionDao freeNodeSysFieldPermissionDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private WfpGlobalSecLevelUtil wfpSecLevelUtil;


    public GetFreeNodeSysFieldPermissionSetCmd(long workflowId, long nodeId, long requestId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpSysFieldPermissionEntity> execute(CommandContext commandContext) {

        List<WfpSysFieldPermissionEntity> entityList = freeNodeSysFieldPermissionDao.getSysFieldPermissionList(workflowId, nodeId, requestId,user.getTenantKey());

        Map<WfpSysFieldType, WfpSysFieldPermissionEntity> sysFieldPermissionEntityMap = new HashMap<>();
        if (entityList.size() > 0) {
            // The map is keyed by field type so that missing types can be found. When two stored
            // rows share a type, the first one is kept in the map, but both stay in the returned
            // list.
            sysFieldPermissionEntityMap = entityList.stream().collect(Collectors.toMap(WfpSysFieldPermissionEntity::getFieldType, entity -> entity, (k1, k2) -> k1));
        } else {
            // The empty result is replaced by a new ArrayList, so the add calls below work on a
            // list this command owns.
            entityList = new ArrayList<>();
        }
        boolean isCreateNode = false;
        // The node type decides only the request-title default. An unknown node (null) is treated
        // as not the start node.
        WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(nodeId, user);
        if (nodeBaseEntity != null) {
            isCreateNode = nodeBaseEntity.getNodeType() == WfpNodeType.START;
        }


        for (WfpSysFieldType item : WfpSysFieldType.values()) {

            // 缺省的系统字段
            if (item != WfpSysFieldType.EXPIRY_TIME && !sysFieldPermissionEntityMap.containsKey(item)) {

                boolean defaultIsEdit = item.isDefaultIsEdit();
                boolean defaultIsView = item.isDefaultIsView();
                boolean defaultIsMandatory = item.isDefaultIsMandatory();

                // 创建节点的请求标题特殊处理
                if (isCreateNode && item == WfpSysFieldType.REQUEST_NAMEL) {
                    defaultIsView = true;
                    defaultIsEdit = true;
                    defaultIsMandatory = true;
                }
                // 安全级别特殊处理
                if (item == WfpSysFieldType.SECLEVEL && this.wfpSecLevelUtil.isOpenClassifiedProtection(user.getTenantKey())) {
                    defaultIsView = true;
                }
                // 请求级别特殊处理
                if (item == WfpSysFieldType.REQUEST_LEVEL) {
                    defaultIsView = true;
                }


                // The id is the negated generated value, so a generated 123 becomes -123. The row
                // gets the current user as creator, the node id as target, a null scene and the
                // type's default order id.
                WfpSysFieldPermissionEntity sysFieldPermissionEntity = WfpSysFieldPermissionEntity.Build()
                        .withId(-IdGenerator.generate())
                        .withCreateTime(DateTimeUtil.getCurrentDate())
                        .withCreator(user.getUserId())
                        .withTenantKey(user.getTenantKey())
                        .withWorkflowId(workflowId)
                        .withTargetId(nodeId)
                        .withScene(null)
                        .withFieldType(item)
                        .withIsedit(defaultIsEdit)
                        .withIsview(defaultIsView)
                        .withIsmandatory(defaultIsMandatory)
                        .withOrderid(item.getDefaultOrderId())
                        .build();
                entityList.add(sysFieldPermissionEntity);
            }

        }

        return entityList;
    }
}
