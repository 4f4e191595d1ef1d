/*
 * Rewrites rows of wfp_authority_control for the new workflow when a path is converted. Each row's
 * item_group selects how target_id is rewritten. WORKFLOW rows get the new workflow id. NODE rows
 * are mapped through nodeIdMapping and are dropped when no new node is found. Rows of any other
 * group pass through unchanged. The row maps are changed in place, and the kept rows are returned
 * in their original order.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.pathdef.path.constant.authoritycontrol.AuthorityControlGroupEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@WfCnvSpecialImpl(tableNames = {"wfp_authority_control"}, level = WfCnvSpecialLevelEnum.DEFAULT, desc = "工作流管控设置表替换实现类")
public class WfCnvAuthorityControlSpecialHandlerImpl implements WfCnvSpecialHandler {

    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        // Maps old node ids to new node ids; it is read only for NODE rows.
        Map<Long, Long> nodeIdMapping = requestParams.getNodeIdMapping();
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        List<Map<String, Object>> finalDatas = new ArrayList<>();
        for (Map<String, Object> data : tableDatas) {
            // item_group picks the rewrite rule; it is converted with DataTransUtil.getIntValue
            // before the group lookup.
            int itemGroup = DataTransUtil.getIntValue(data.get("item_group"));
            AuthorityControlGroupEnum groupEnum = AuthorityControlGroupEnum.getGroup(itemGroup);
            if (groupEnum == AuthorityControlGroupEnum.WORKFLOW) {
                // 工作流，则直接写新路径的工作流ID
                data.put("target_id", requestParams.getNewWorkflowId());
            } else if (groupEnum == AuthorityControlGroupEnum.NODE) {
                // 节点，则取nodeIdMapping中的新节点ID，没有则跳过该条数据
                long oldTargetId = DataTransUtil.getLongValue(data.get("target_id"));
                // oldTargetId is boxed to Long for the lookup. For example, old node 101 mapped to
                // 205 gives target_id 205.
                long newTargetId = DataTransUtil.getLongValue(nodeIdMapping.get(oldTargetId));
                // A mapped value that converts to 0 or less drops the row, so no control entry
                // points at a node missing from the copy.
                if (newTargetId <= 0) {
                    continue;
                }
                data.put("target_id", newTargetId);
            }
            // Rows of groups other than WORKFLOW and NODE reach here with their original
            // target_id.
            finalDatas.add(data);
        }
        return finalDatas;
    }

    // Rollback does nothing, because the rows are only rewritten in memory and returned.
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
