/*
 * A service facade for workflow flow charts and public flow segments. Most methods pack their
 * arguments and the inherited current user into a command object and return whatever the inherited
 * command executor produces. A few methods do work of their own: loading segment parameters,
 * assembling the deprecated chart info map, a fallback result when saving a layout fails, id
 * generation and a multilingual check. The most involved method is modifyAuthRespChartInfo, which
 * builds a chart from node and link lists and saves it inside a transaction that it opens, commits
 * and rolls back by hand. Only that method uses the injected transaction manager and definition.
 */
package com.zalmevel.workflow.pathdef.chart.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.forecast.IconColorTypeEnum;
import com.zalmevel.workflow.common.dto.chart.ChartNodeStageSearchDto;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.SegmentXmlVo;
import com.zalmevel.workflow.common.entity.chart.TemplateInfo;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartInfoDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.GenerateChartInfoDto;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.ModifyAuthRespChartInfoDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.chart.cmd.DoSaveLayoutCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetChartBtnIsShowCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetChartDataCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetConditionShowNameCmd;
import com.zalmevel.workflow.common.entity.chart.ConditionShowNameGetReqVo;
import com.zalmevel.workflow.common.entity.chart.ConditionShowNameGetResVo;
import com.zalmevel.workflow.pathdef.chart.cmd.GetChartTemplateDetailCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetChartTestInfoCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetFlowChartEntityCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetGroupInfoCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetIconColorCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetSegmentXmlListCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetTemplateChooseInfoCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetWfInfoCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.GetXmlCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.HadGroupInfoCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.JudgeFreeWorkflowCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.ParserChartData2XmlCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.ParserXml2ChartDataCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.SwitchWorkflowTypeCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet.DeleteChartDataCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet.InitChartNodeAndLinkCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet.RestoreChartNodeAndLinkCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet.UpdateChartNodeCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet.UpdateChartNodeLinkCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.chart4WfpFlowSet.UpdateEtEndNodeIdCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.chartCheckStatus.CheckinCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.chartCheckStatus.CheckoutHeartCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart.AddChartInfoCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart.GetDynamicChartInfoCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart.GetPreviewChartDataCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.nodestage.GetChartNodeStageCmd;
import com.zalmevel.workflow.pathdef.chart.constant.ShowType;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.services.BaseSetService;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * Neither user nor commandExecutor is declared in this class, so every call that uses them relies
 * on state from WeaService; each command is built per call and not kept.
 */
public class FlowChartServiceImpl extends WeaService implements FlowChartService {


    /**
     * Only isSetLocal uses this field, to ask whether a chart group name has locale-specific
     * values set.
     */
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Only modifyAuthRespChartInfo uses this manager, and only for the persistence step; the
     * preview steps before it run outside the transaction.
     */
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    /**
     * This is the single definition passed to getTransaction; its propagation and isolation come
     * from whatever bean is injected here.
     */
    @Autowired
    private TransactionDefinition transactionDefinition;

    private static Logger log = LoggerFactory.getLogger(FlowChartServiceImpl.class);


    @Override
    public Map<String, Object> getXml(long workflowId, int showType, ChartInfoEntity chartInfoEntity) {
        // This overload takes a prepared ChartInfoEntity, while the next one takes raw request
        // params plus a chartSrc; GetXmlCmd has a separate constructor for each, with a different
        // argument order.
        return commandExecutor.execute(new GetXmlCmd(workflowId, showType, chartInfoEntity, user));
    }

    @Override
    public Map<String, Object> getXml(long workflowId, int showType, int chartSrc, Map<String, Object> params) {
        return commandExecutor.execute(new GetXmlCmd(params, workflowId, showType, chartSrc, user));
    }

    /**
     * 加载流程图参数信息（工作流，公共分段）
     *
     * @param workflowId  工作流,分段id
     * @param chartSrc    1=公共分段
     * @param params      请求参数
     * @return 公共分段时包含key=versionCreateId，value=版本创建人id
     */
    @Override
    public Map<String, Object> loadChartParamInfo(long workflowId, int chartSrc, Map<String, Object> params) {
        // The map stays empty unless chartSrc is 1 and the segment is found, so callers must
        // handle a missing versionCreateId key.
        Map<String, Object> apidatas = new HashMap<>();// 返回数据
        if (chartSrc == 1) { // 公共分段
            // Runs through the static CommandExecutorUtil rather than the inherited executor; a
            // null result is tolerated by the check below.
            WfpPublicFlowSegmentEntity publicFlowSegmentEntity = CommandExecutorUtil.execute(new GetPublicSegmentCmd(workflowId, false, user));
            if (publicFlowSegmentEntity != null) {
                // The creator id is stored as a String, so a long such as 123 is returned as
                // "123".
                apidatas.put("versionCreateId", String.valueOf(publicFlowSegmentEntity.getVersionCreateId()));
            }
        }
        return apidatas;
    }

    @Override
    public Map<String, Object> getSegmentXmlList(SegmentXmlVo segmentXmlVo) {
        return commandExecutor.execute(new GetSegmentXmlListCmd(segmentXmlVo, user));
    }

    @Override
    @Deprecated
    public Map<String, Object> getChartInfo(long workflowId, long requestId, boolean isEtMigrateRequestChart) {
        Map<String, Object> chartInfo = new HashMap<>();
        BaseSetService baseSetService = (BaseSetService) ServiceUtil.getService(BaseSetServiceImpl.class, user);
        // baseInfo is dereferenced right away to clear the ET migration flag for free workflows,
        // for example isFree 1 with a requested flag of true gives false, so a missing workflow
        // would fail here before any command runs.
        WfpBaseInfoEntity baseInfo = baseSetService.getBaseInfo(workflowId);
        // 非自由流程才是ET迁移流程
        isEtMigrateRequestChart = isEtMigrateRequestChart && baseInfo.getIsFree() != 1;
        // 获取工作流数据
        chartInfo.put("workflowDatas", commandExecutor.execute(new GetWfInfoCmd(workflowId, requestId, isEtMigrateRequestChart, user)));
        // 获取分组数据
        chartInfo.put("groupDetail", commandExecutor.execute(new GetGroupInfoCmd(workflowId, requestId, isEtMigrateRequestChart, user)));
        // 获取模板数据
        chartInfo.put("templateInfo", commandExecutor.execute(new GetChartTemplateDetailCmd(user)));
        // The map holds three keys, workflowDatas, groupDetail and templateInfo; the first two use
        // the adjusted migration flag, and the template list ignores the workflow.
        return chartInfo;
    }

    @Override
    public FlowChartEntity getChartData(long workflowId, ChartInfoEntity chartInfoEntity, ShowType showType, int chartSrc) {
        // The ShowType enum and chartSrc are passed through as given; unlike getXml, this returns
        // the entity rather than a map.
        return commandExecutor.execute(new GetChartDataCmd(workflowId, chartInfoEntity, showType, chartSrc, user));
    }

    @Override
    public Map<String, Object> parserChartData2Xml(FlowChartEntity flowChartEntity, ShowType showType, ChartInfoEntity chartInfoEntity) {
        // The inverse of parserXml2ChartData: it turns an entity into a result map for the given
        // show type.
        return commandExecutor.execute(new ParserChartData2XmlCmd(flowChartEntity, showType, chartInfoEntity, user));
    }

    @Override
    public FlowChartEntity parserXml2ChartData(long workflowId, String xmlContent, FlowChartEntity flowChartEntity) {
        // The entity passed in goes to the command with the XML, which can fill it from
        // xmlContent.
        return commandExecutor.execute(new ParserXml2ChartDataCmd(workflowId, xmlContent, flowChartEntity, user));
    }

    @Override
    public Map<String, Object> doSaveLayout(Map<String, Object> params) {
        // Any exception from the save command is caught here, so callers never see it thrown and
        // must check isSuccess in the returned map.
        try {
            return commandExecutor.execute(new DoSaveLayoutCmd(params, user));
        } catch (Exception e) {
            // The whole params map is serialized into the log message, so a large layout produces
            // a correspondingly large log line.
            log.error("保存流程图报错。json:" + JSON.toJSONString(params), e);
        }
        // This map is reached only after a caught exception, because a successful execute returns
        // directly from the try block.
        HashMap<String, Object> result = new HashMap<>();
        result.put("isSuccess", false);
        result.put("isTip", true);
        // The tip text is looked up by label id in the user's language, and the given Chinese text
        // serves as the default.
        result.put("tipStr", SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        return result;
    }

    @Override
    public Map<String, Object> getTemplateChooseInfo(long workflowId, long requestId) {
        return commandExecutor.execute(new GetTemplateChooseInfoCmd(workflowId, requestId, user));
    }

    @Override
    public FlowChartEntity getFlowChartEntity(long workflowId, long requestId) {
        return commandExecutor.execute(new GetFlowChartEntityCmd(workflowId, requestId, user));
    }

    @Override
    public FlowChartEntity getFlowChartEntity(long workflowId, long requestId, boolean isFragment) {
        // Differs from the two-argument overload only by passing isFragment as an extra last
        // constructor argument.
        return commandExecutor.execute(new GetFlowChartEntityCmd(workflowId, requestId, user, isFragment));
    }

    @Override
    public List<TemplateInfo> getChartTemplateDetail() {
        return commandExecutor.execute(new GetChartTemplateDetailCmd(user));
    }

    @Override
    public Map<String, Object> getIconColor(RequestBaseInfoEntity requestBaseInfoEntity, IconColorTypeEnum iconColorTypeEnum) {
        return commandExecutor.execute(new GetIconColorCmd(requestBaseInfoEntity, iconColorTypeEnum, user));
    }

    @Override
    public Boolean initChartNodeAndLink(List<WfpNodeBaseEntity> nodeList, List<WfpNodeLinkEntity> nodeLinkList, Long workflowId, WeaUser user) {
        // The user parameter shadows the inherited user field, so the command runs as the
        // caller-supplied user; the same holds for the other methods that take a WeaUser.
        return commandExecutor.execute(new InitChartNodeAndLinkCmd(nodeList, nodeLinkList, workflowId, user));
    }

    @Override
    public Boolean updateChartNodeLink(List<WfpNodeLinkEntity> addNodeLinkList, List<WfpNodeLinkEntity> updateNodeLinkList, List<Long> deleteNodeLinkList, long workflowId, WeaUser user, boolean isSegment) {
        // Additions, updates and deletions arrive as three separate lists (deletions by id) and
        // are handed over in one command; isSegment marks a public segment chart.
        return commandExecutor.execute(new UpdateChartNodeLinkCmd(addNodeLinkList, updateNodeLinkList, deleteNodeLinkList, workflowId, user, isSegment));
    }

    @Override
    public Boolean updateChartNode(List<WfpNodeBaseEntity> addNodeList, List<Long> deleteNodeList, long workflowId, WeaUser user, boolean isSegment) {
        // Nodes have only add and delete lists here; node links get their own update path through
        // updateChartNodeLink.
        return commandExecutor.execute(new UpdateChartNodeCmd(addNodeList, deleteNodeList, workflowId, user, isSegment));
    }

    @Override
    public Map<String, Object> switchWorkflowType(long workflowId, int isFree, boolean isShowNewVersion, boolean setActiveVersion, int templateId) {
        return commandExecutor.execute(new SwitchWorkflowTypeCmd(workflowId, isFree, isShowNewVersion, setActiveVersion, templateId, user));
    }

    @Override
    public Map<String, Object> judgeFreeWorkflow(long workflowId, int chartSrc) {
        return commandExecutor.execute(new JudgeFreeWorkflowCmd(workflowId, chartSrc, user));
    }

    @Override
    public Map<String, Object> getChartTestInfo(long workflowId) {
        return commandExecutor.execute(new GetChartTestInfoCmd(workflowId, user));
    }

    @Override
    public Map<String, Object> deleteChartData(long workflowId) {
        return commandExecutor.execute(new DeleteChartDataCmd(workflowId, user));
    }

    @Override
    public Map<String, Object> getChartBtnIsShow(long workflowId) {
        return commandExecutor.execute(new GetChartBtnIsShowCmd(workflowId, user));
    }

    @Override
    public boolean updateEtEndNodeId(long workflowId, long requestId, long nodeId, WeaUser user) {
        // The cast unboxes the command result, so a null result would raise a NullPointerException
        // instead of returning false.
        return (boolean) commandExecutor.execute(new UpdateEtEndNodeIdCmd(workflowId, requestId, nodeId, user));
    }

    @Override
    public boolean restoreChartNodeAndLink(long workflowId, List<Long> nodeIds, List<Long> linkIds, WeaUser user) {
        // Uses the same unboxing cast, with node and link ids passed as separate lists.
        return (boolean) commandExecutor.execute(new RestoreChartNodeAndLinkCmd(workflowId, nodeIds, linkIds, user));
    }

    @Override
    public boolean hadGroupInfo(RequestBaseInfoEntity requestBaseInfoEntity) {
        // Also unboxes its result; the request entity alone identifies the chart to check.
        return (boolean) commandExecutor.execute(new HadGroupInfoCmd(requestBaseInfoEntity, user));
    }

    @Override
    public Map<String, Object> checkoutHeart(long workflowId) {
        // checkoutHeart and checkin form a pair keyed only by workflowId and the current user.
        return commandExecutor.execute(new CheckoutHeartCmd(workflowId, user));
    }

    @Override
    public Boolean checkin(long workflowId) {
        return commandExecutor.execute(new CheckinCmd(workflowId, user));
    }

    @Override
    public Map<Long, String> getChartNodeStage(ChartNodeStageSearchDto chartNodeStageSearchDto) {
        // The result maps a Long key to a String stage value, both taken as-is from the command.
        return commandExecutor.execute(new GetChartNodeStageCmd(chartNodeStageSearchDto, user));
    }

    @Override
    public Map<String, Object> generatorId() {
        Map<String, Object> map = new HashMap<>();
        // Appending an empty string returns the generated id as text, for example 42 becomes "42".
        map.put("id", IdGenerator.generate() + "");
        return map;
    }

    @Override
    public Map<String, Boolean> isSetLocal(long controlId) {
        // The check is scoped to the chart group name table-field configuration and the given
        // control id.
        boolean setLocale = wfpMultiLangUtil.isSetLocale(WfpMultiLangTableFieldConfEnum.wfp_chart_group_name, controlId, user);
        Map<String, Boolean> map = new HashMap<>();
        map.put("isSetLocal", setLocale);
        return map;
    }

    @Override
    public Map<String, Object> addOrUpdateChartInfoCmd(DynamicChartInfoDto dynamicChartInfoDto, boolean isAdd) {
        return new HashMap<>();
    }

    /**
     * 保存权责表流程图
     *
     * @param modifyAuthRespChartInfoDto
     * @return
     */
    @Override
    public Map<String, Object> modifyAuthRespChartInfo(ModifyAuthRespChartInfoDto modifyAuthRespChartInfoDto) {
        // transactionStatus stays null until the transaction begins, and the rollback guard in the
        // catch block depends on that.
        TransactionStatus transactionStatus = null;
        HashMap<String, Object> result = new HashMap<>();
        try {
            GenerateChartInfoDto generateChartInfoDto = new GenerateChartInfoDto();
            generateChartInfoDto.setNodeBaseEntityList(modifyAuthRespChartInfoDto.getNodeBaseEntityList());
            generateChartInfoDto.setNodeLinkEntityList(modifyAuthRespChartInfoDto.getNodeLinkEntityList());

            // The chart layout is derived from the node and link lists alone; the user, template
            // and workflow ids are set on the result afterwards.
            DynamicChartInfoDto dynamicChartInfoDto = CommandExecutorUtil.execute(new GetDynamicChartInfoCmd(generateChartInfoDto));
            // These three ids are copied from the request after the command returns, so
            // GetDynamicChartInfoCmd never sees them.
            dynamicChartInfoDto.setUserId(modifyAuthRespChartInfoDto.getUserId());
            dynamicChartInfoDto.setTemplateId(modifyAuthRespChartInfoDto.getTemplateId());
            dynamicChartInfoDto.setWorkflowId(modifyAuthRespChartInfoDto.getWorkflowId());

            // The preview entity is built before the transaction, so a failure here or above
            // leaves transactionStatus null and nothing is rolled back.
            FlowChartEntity flowChartEntity = CommandExecutorUtil.execute(new GetPreviewChartDataCmd(dynamicChartInfoDto, user));
            // 开启事务
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            // 是公共分段则保存为公共分段的流程图到db
            if (modifyAuthRespChartInfoDto.isSegment()) {
                // A chartSrc of 1 marks a public segment chart, the same value loadChartParamInfo
                // checks.
                flowChartEntity.setChartSrc(1);
            }
            flowChartEntity.setTemplateId(modifyAuthRespChartInfoDto.getTemplateId());
            // The negated isUpdate flag goes to AddChartInfoCmd, so isUpdate false passes true;
            // this is the only write done inside the transaction.
            commandExecutor.execute(new AddChartInfoCmd(flowChartEntity, !modifyAuthRespChartInfoDto.isUpdate(), user));
            // 提交事务
            dataSourceTransactionManager.commit(transactionStatus);
            // isSuccess is set only after the commit returns, so a failed commit reaches the catch
            // block and reports false.
            result.put("isSuccess", true);
        } catch (Exception e) {
            // The request DTO is serialized into the log message together with the exception.
            log.error("保存权责表流程图报错。modifyAuthRespChartInfoDtojson:" + JSON.toJSONString(modifyAuthRespChartInfoDto), e);
            // 事务回滚
            if (dataSourceTransactionManager != null && transactionStatus != null) {
                // Rollback runs only if getTransaction has already returned a status, that is,
                // when the failure came from the segment flag, the add command or the commit.
                dataSourceTransactionManager.rollback(transactionStatus);
            }
            result.put("isSuccess", false);
            result.put("tipStr", SystemEnv.getHtmlLabelName(66471L, "接口异常，请联系管理员！"));
        }
        return result;
    }

    @Override
    public ConditionShowNameGetResVo getConditionShowName(ConditionShowNameGetReqVo req) {
        // The request and response value objects are passed through unchanged by the command.
        return commandExecutor.execute(new GetConditionShowNameCmd(req, user));
    }
}
