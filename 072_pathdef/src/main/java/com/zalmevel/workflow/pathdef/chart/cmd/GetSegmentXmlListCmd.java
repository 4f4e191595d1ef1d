/*
 * Collects chart XML and link condition texts for a list of public flow segments so they can be
 * quoted in another chart. For each segment id, in list order, it loads the segment, runs the
 * size-and-sync command for AUTH_RESP segments that have no area control, loads the segment's
 * edit-mode chart data, aligns it with the requested template, marks it as a quoted segment and
 * converts it to XML through FlowChartService. The XML strings go into xmlList in the same order
 * as the ids, and each segment's link condition entries are merged into a single conditionMap.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.SegmentXmlVo;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.chart.cmd.segment.CalcSegmentSizeAndSyncCmd;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.chart.constant.FlowChartControlType;
import com.zalmevel.workflow.pathdef.chart.constant.ShowType;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.SegmentTypeEnum;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetSegmentXmlListCmd extends AbstractCommand<Map<String, Object>> {

    private SegmentXmlVo segmentXmlVo;

    @Autowired
    WfpConditionUtil wfpConditionUtil;

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    public GetSegmentXmlListCmd(SegmentXmlVo segmentXmlVo, WeaUser user) {
        this.segmentXmlVo = segmentXmlVo;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // With no ids the result is an empty map, without the xmlList and conditionMap keys that
        // callers otherwise receive.
        if (CollectionUtils.isEmpty(segmentXmlVo.getSegmentIdList())) {
            return new HashMap<>();
        }
        FlowChartService flowChartService = (FlowChartService) ServiceUtil.getService(FlowChartServiceImpl.class, user);
        List<String> xmlList = new ArrayList<>();
        Map<String, Map<String, Object>> conditionMap = new HashMap<>();
        for (Long segmentId : segmentXmlVo.getSegmentIdList()) {
            WfpPublicFlowSegmentEntity publicFlowSegmentEntity = CommandExecutorUtil.execute(new GetPublicSegmentCmd(segmentId, false, user));
            // Applies only to authorization-response segments, which are checked for a stored
            // segment area control; this check runs before the chart data for the same segment is
            // read below.
            if (publicFlowSegmentEntity.getSegmentType() == SegmentTypeEnum.AUTH_RESP.getId()) {
                List<FlowChartControl> flowChartControlsByType = workflowFlowChartDao.getFlowChartControlsByType(segmentId, 0L, user.getTenantKey(), FlowChartControlType.COMMON_SEGMENT_AREA.getType());
                if (CollectionUtils.isEmpty(flowChartControlsByType)) {
                    // 该授权节点段没有区域,增加镶嵌关系
                    CommandExecutorUtil.execute(new CalcSegmentSizeAndSyncCmd(segmentId, 0l, ChartSyncTypeEnum.MODIFY_COMMON_SEGMENT, user));
                }
            }
            FlowChartEntity flowChartEntity = flowChartService.getChartData(segmentId, null, ShowType.EDIT, 1);
            // When the segment chart uses a different template than the requested one, every
            // node's drawStyle is cleared and the requested template id is set before parsing.
            if (flowChartEntity.getTemplateId() != segmentXmlVo.getTemplateId()) {
                if (CollectionUtils.isNotEmpty(flowChartEntity.getNodes())) {
                    flowChartEntity.getNodes().stream().forEach(v -> v.setDrawStyle(""));
                }
                flowChartEntity.setTemplateId(segmentXmlVo.getTemplateId());
            }
            // These two flags are set for every segment, whatever its type: quoted-segment mode on
            // and authResp off.
            flowChartEntity.getFlowChartPubSegmentInfoEntity().setQuoteSegmentXml(true);
            flowChartEntity.setAuthResp(false);
            Map<String, Object> xmlInfo = flowChartService.parserChartData2Xml(flowChartEntity, ShowType.EDIT, null);
            // String.valueOf turns a missing xml entry into the text "null" instead of throwing.
            xmlList.add(String.valueOf(xmlInfo.get("xml")));
            Map<String, Map<String, Object>> linkConditionCnBySegmentId = wfpConditionUtil.getLinkConditionCnBySegmentId(segmentId, user);
            // Because of putAll, a key returned for a later segment overwrites the entry stored
            // for an earlier one.
            conditionMap.putAll(linkConditionCnBySegmentId);
        }
        Map<String, Object> xmlMap = new HashMap<>();
        xmlMap.put("xmlList", xmlList);
        xmlMap.put("conditionMap", conditionMap);
        return xmlMap;
    }
}
