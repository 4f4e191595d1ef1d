/*
 * Duplicates the multi-value data referenced by each wfp_modify_comment row and points the row at
 * the copy. Any column that holds a positive id is passed to MultiDataUtilNew.copyData with a
 * scene matching the column; a zero or negative id is left as it is. The two node lists are copied
 * with the node id mapping and the new workflow id, while the department and sub-company ranges
 * are copied with only the user. Rows are changed in place, and the same list is returned.
 */
package com.zalmevel.workflow.pathdef.global.version.handler.special;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.List;
import java.util.Map;

@WfCnvSpecialImpl(tableNames = "wfp_modify_comment", level = WfCnvSpecialLevelEnum.DEFAULT, desc = "修改意见设置特殊处理实现类")
public class WfCnvModifyCommentHandlerImpl implements WfCnvSpecialHandler {
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        WeaUser user = requestParams.getUser();
        long newWorkflowId = requestParams.getNewWorkflowId();
        Map<Long, Long> nodeIdMapping = requestParams.getNodeIdMapping();
        for (Map<String, Object> line : tableDatas) {
            // Each column is parsed before anything is written, so replacing one column never
            // affects how another is read.
            long canModifyNodeMulti = DataTransUtil.getLongValue(line.get("can_modify_node_multi"));
            long beModifyNodeMulti = DataTransUtil.getLongValue(line.get("be_modify_node_multi"));
            long assignDepartment = DataTransUtil.getLongValue(line.get("assign_department"));
            long assignSubCompany = DataTransUtil.getLongValue(line.get("assign_sub_company"));
            if (canModifyNodeMulti > 0L) {
                // The node-set copies get the old-to-new node mapping and the new workflow id, so
                // the nodes they list follow the new version.
                line.put("can_modify_node_multi", MultiDataUtilNew.copyData(canModifyNodeMulti, MultiDataSceneEnum.WFP_CAN_MODIFY_COMMENT_NODES, user, nodeIdMapping, newWorkflowId));
            }
            if (beModifyNodeMulti > 0L) {
                line.put("be_modify_node_multi", MultiDataUtilNew.copyData(beModifyNodeMulti, MultiDataSceneEnum.WFP_BE_MODIFY_COMMENT_NODES, user, nodeIdMapping, newWorkflowId));
            }
            if (assignDepartment > 0L) {
                // Department and sub-company both use the receiver-range scene and get no node
                // mapping, since they hold organisation data rather than nodes.
                line.put("assign_department", MultiDataUtilNew.copyData(assignDepartment, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user));
            }
            if (assignSubCompany > 0L) {
                line.put("assign_sub_company", MultiDataUtilNew.copyData(assignSubCompany, MultiDataSceneEnum.WFP_RECEIVER_RANGE, user));
            }
        }
        return tableDatas;
    }

    /**
     * Empty body: a call has no effect.
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {

    }
}
