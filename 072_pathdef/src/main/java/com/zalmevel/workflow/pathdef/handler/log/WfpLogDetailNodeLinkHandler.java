/*
 * Makes node link logs readable by replacing source and target node ids with node names. For each
 * detail whose fieldname is destNodeId or srcNodeId, the old and new ids are looked up through
 * WfpComInfoUtil and the names are written back into the detail map. The change line at the same
 * index in valueschanges is then rebuilt from a localized field label and those values, using the
 * ElogSwitchUtil formats. Other entries are left untouched.
 */
package com.zalmevel.workflow.pathdef.handler.log;

import com.zalmevel.common.elog.util.ElogSwitchUtil;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.log.annotation.WfpLogDetailTransAnno;
import com.zalmevel.workflow.engine.log.handler.WfpLogDetailTransHandler;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 节点连线操作日志信息处理
 */
@Component
@WfpLogDetailTransAnno(wfpLogSmallType = WfpLogSmallType.NODE_LINK)
public class WfpLogDetailNodeLinkHandler implements WfpLogDetailTransHandler {

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Override
    public void handleDetailLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, List<Map<String, Object>> detail, int languageId) {
        // The detail tables are not used; only the change lines are rewritten.
        handleLinkLog(maininfo, detailcontexts, valueschanges, languageId);
    }

    // 处理连线日志
    private void handleLinkLog(Map maininfo, List<Object> detailcontexts, List<String> valueschanges, int languageId) {
        // detailcontexts must not be null, and valueschanges must hold a line at each index that
        // is rewritten.
        for (int i = 0; i < detailcontexts.size(); i++) {
            Object detailcontext = detailcontexts.get(i);
            String fieldname = DataTransUtil.null2String(((Map) detailcontext).get("fieldname"));
            if ("destNodeId".equals(fieldname) || "srcNodeId".equals(fieldname)) {
                String oldvalue = DataTransUtil.null2String(((Map) detailcontext).get("oldvalue"));
                String newvalue = DataTransUtil.null2String(((Map) detailcontext).get("newvalue"));
                // An empty old value skips the lookup, because there is no id to resolve.
                if (!"".equals(oldvalue)) {
                    WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(DataTransUtil.getLongValue(oldvalue), OrgUtil.getCurrentUser());
                    // If the node is not found, the raw id stays in both the map and the line.
                    if (nodeBaseEntity != null) {
                        oldvalue = nodeBaseEntity.getNodeName();
                        ((Map) detailcontext).put("oldvalue", oldvalue);
                    }
                }
                if (!"".equals(newvalue)) {
                    WfpNodeBaseEntity nodeBaseEntity = comInfoUtil.getWfpNodeBaseComInfo(DataTransUtil.getLongValue(newvalue), OrgUtil.getCurrentUser());
                    if (nodeBaseEntity != null) {
                        newvalue = nodeBaseEntity.getNodeName();
                        ((Map) detailcontext).put("newvalue", newvalue);
                    }
                }
                // The label is chosen by fieldname, and languageId selects its language.
                String fieldName = "destNodeId".equals(fieldname) ? SystemEnv.getHtmlLabelName(70219L, languageId, "目标节点") : SystemEnv.getHtmlLabelName(58060L, languageId, "源节点");
                String valuechangeString = "";
                // An empty old value uses the new-only format with two arguments; otherwise old
                // and new both appear, e.g. ids 12 and 15 resolving to "Approve" and "Archive"
                // give format(label, "Approve", "Archive").
                if ("".equals(oldvalue)) {
                    valuechangeString =
                            String.format(ElogSwitchUtil.valueChangeNewFormat(), fieldName, newvalue);
                } else {
                    valuechangeString =
                            String.format(ElogSwitchUtil.valueChangeFormat(), fieldName, oldvalue, newvalue);
                }
                // Replaces the line at the same position as the detail, so the order of
                // valueschanges is kept.
                valueschanges.set(i, valuechangeString);
            }
        }
    }

}
