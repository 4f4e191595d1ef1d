/*
 * Remaps the two node-reference columns of wfp_node rows, branchstartnodeid and groupid, through
 * the request's node id mapping, editing each row in place and returning the same list.
 */
package com.zalmevel.workflow.engine.version.handler.impl.special;

import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.version.annotation.WfCnvSpecialImpl;
import com.zalmevel.workflow.engine.version.constant.WfCnvSpecialLevelEnum;
import com.zalmevel.workflow.engine.version.entity.WfCnvSpecialRequestEntity;
import com.zalmevel.workflow.engine.version.handler.WfCnvSpecialHandler;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * @describe: 替换节点中的分支开始节点Id和汇聚节点Id
 */
@Component
@WfCnvSpecialImpl(tableNames = "wfp_node",level = WfCnvSpecialLevelEnum.DEFAULT, desc = "特殊处理wfp_node实现类")
public class WfCnvNodeGroupIdHandlerImpl implements WfCnvSpecialHandler {

    /**
     * @describe: 数据特殊处理
     * @param: [requestParams]
     * @return: java.util.List<java.util.Map<java.lang.String,java.lang.Object>>
     */
    @Override
    public List<Map<String, Object>> handler(WfCnvSpecialRequestEntity requestParams) throws Exception {
        List<Map<String, Object>> tableDatas = requestParams.getTableDatas();
        for (Map<String, Object> data : tableDatas) {
            Long oldBranchStartNodeId = DataTransUtil.getLongValue(data.get("branchstartnodeid"));
            Long oldGroupId = DataTransUtil.getLongValue(data.get("groupid"));
            // Only ids above 1 are remapped, so 0 and 1 are kept as stored. An id above 1 with no
            // entry in the mapping is written back as null, because Map.get returns null for an
            // absent key.
            if (oldBranchStartNodeId != null && oldBranchStartNodeId > 1L){//汇聚 - 替换分支开始节点
                data.put("branchstartnodeid", requestParams.getNodeIdMapping().get(oldBranchStartNodeId));
            }
            // Checked separately from the branch start id, so one row can have both columns
            // remapped.
            if(oldGroupId != null && oldGroupId > 1L){//分支 - 替换汇聚节点Id
                data.put("groupid", requestParams.getNodeIdMapping().get(oldGroupId));
            }
        }
        // The returned list is the request's own list after mutation.
        return tableDatas;
    }

    /**
     * @describe: 错误回退处理
     * @param: [requestParams]
     * @return: void
     */
    @Override
    public void rollBack(WfCnvSpecialRequestEntity requestParams) throws Exception {
    }
}
