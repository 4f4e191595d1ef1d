/*
 * Trims node base setting logs that are written when a node is added. For an add operation on
 * function "node" with group "100", the target node is loaded through WfpComInfoUtil. Unless it is
 * a start node, entries for createAllowAddOperator and createAllowAddNode are removed from both
 * detailcontexts and valueschanges, which keeps the two lists aligned index by index.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 审批日志 - 节点配置 - 基础设置
 */
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.NODE_BASE)
public class WfpLogDetailNodeBaseHandler implements WfpLogDetailTransHandler {

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // maininfo must not be null; each value is read as a string for the checks below.
        String operatetype = DataTransUtil.null2String(maininfo.get("operatetype"));
        String groupnamelabel = DataTransUtil.null2String(maininfo.get("groupnamelabel"));
        String targetid = DataTransUtil.null2String(maininfo.get("targetid"));
        String functionname = DataTransUtil.null2String(maininfo.get("functionname"));
        String groupid = DataTransUtil.null2String(maininfo.get("groupid"));
        //新建流程后 ，默认节点的不相关的字段删除
        if (functionname.equals("node") && groupid.equals("100") && WfLogOperateType.getWfpLogOperateType(operatetype) == WfLogOperateType.ADD) {
            WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(DataTransUtil.getLongValue(targetid), OrgUtil.getCurrentUser());
            // A node that cannot be found is treated like a non-start node, so its fields are
            // trimmed too.
            if (nodeBaseEntity == null || nodeBaseEntity.getNodeType() != WfpNodeType.START) {
                // Index i is used in both lists, so valueschanges needs at least as many entries
                // as detailcontexts.
                for (int i = 0; i < detailcontexts.size(); i++) {
                    Object detailcontext = detailcontexts.get(i);
                    String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
                    String tablenamedesc = DataTransUtil.null2String(((Map) detailcontext).get("tablenamedesc"));
                    // Only these two field names are dropped; all other fields stay in the log.
                    String[] nodeKey = {"createAllowAddOperator",
                            "createAllowAddNode"};
                    List nodeKeyList = Arrays.asList(nodeKey);
                    if (nodeKeyList.contains(fieldname)) {
                        // Entries are marked rather than removed so that indices stay valid during
                        // the loop; removing index 2 there would shift index 3 down and skip it.
                        valueschanges.set(i, "");
                        detailcontexts.set(i, null);
                    }
                }
                // Drops the marked lines afterwards; any change line that already was an empty
                // string goes too.
                valueschanges.removeIf(item -> "".equals(item));
                // Drops the null markers, plus any null entry already in the list.
                detailcontexts.removeIf(Objects::isNull);
            }
        }
    }

}
