/*
 * Builds the response map for a flow chart page. It takes one of two paths: a preview chart built
 * from request params through two nested commands, or a stored local or public-flow chart loaded
 * and converted by the flow chart service. execute chooses the path by showType, then adds upgrade
 * parameters and an SDK switch. The chart entity field is filled first by setNormalChartData or
 * setPreviewChartData, and getWorkflowDatas and getGroupInfoCmd then read it, so they must run
 * after it is loaded. The first constructor carries a chart info entity for a local chart, the
 * second carries params and a chart source.
 */
package com.zalmevel.workflow.pathdef.chart.cmd;

import cn.hutool.core.convert.Convert;

import com.alibaba.nacos.common.utils.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.mc.util.StringUtils;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.FlowFunctionEmun;
import com.zalmevel.workflow.common.entity.chart.FlowChartControl;
import com.zalmevel.workflow.common.entity.chart.FlowChartEntity;
import com.zalmevel.workflow.common.entity.chart.dynamicchart.DynamicChartInfoDto;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.sdk.SdkConfigEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.ParallelShuntConfigServiceImpl;
import com.zalmevel.workflow.list.api.rest.personalset.WflPersonalSetRest;
import com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart.BuildDynamicChartInfoCmd;
import com.zalmevel.workflow.pathdef.chart.cmd.dynamicchart.GetPreviewChartDataCmd;
import com.zalmevel.workflow.pathdef.chart.constant.FlowChartControlType;
import com.zalmevel.workflow.pathdef.chart.constant.ShowType;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChart4EtDao;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowFlowChartDao;
import com.zalmevel.workflow.pathdef.chart.services.FlowChartService;
import com.zalmevel.workflow.pathdef.chart.services.impl.FlowChartServiceImpl;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.dao.SdkConfigDao;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.PublicFlowServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程图信息，组织成前端可读的xml
 */
public class GetXmlCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static Logger log = LoggerFactory.getLogger(GetXmlCmd.class);

    //流程id
    private long workflowId;

    //流程展示类型
    private ShowType showType;

    //流程来源 0-本地流程 1-公共流程
    private int chartSrc;

     //返回前端的系统流程信息
    ChartInfoEntity chartInfoEntity;

    //流程或公共流程信息（包含节点、分组等信息）
    FlowChartEntity flowChartEntity;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    private WorkflowPathUtil workflowPathUtil;

    /**
     * Remote client in the workflow_engine group, used only to read the form open-type personal
     * setting when the chart is shown on a request form.
     */
    @RpcReference(group = "workflow_engine")
    private WflPersonalSetRest wflPersonalSetRest;

    @Autowired
    WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    WorkflowFlowChartDao workflowFlowChartDao;

    @Autowired
    WorkflowFlowChart4EtDao workflowFlowChart4EtDao;

    @Autowired
    WorkflowChartUtil workflowChartUtil;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    WfpPublicFlowUtil wfpPublicFlowUtil;

    @Autowired
    SdkConfigDao sdkConfigDao;

    @Autowired
    private FormRelateUtil formRelateUtil;
    /**
     * Returns null, so this command supplies no business log context.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    String schema = WorkflowChartUtil.getChartSchema();

    //获取本地流程图或公共流程图
    public GetXmlCmd(long workflowId, int showType, ChartInfoEntity chartInfoEntity, WeaUser user) {
        // chartSrc keeps its default 0, the local-flow value in the field comment, and params is
        // not set here.
        this.workflowId = workflowId;
        this.showType = ShowType.getShowType(showType);
        this.chartInfoEntity = chartInfoEntity;
        this.user = user;
    }

    //按参数获取流程图（含预览）
    public GetXmlCmd(Map<String, Object> params, long workflowId, int showType, int chartSrc, WeaUser user) {
        // chartInfoEntity stays null with this constructor, which lets getWorkflowDatas go on to
        // compute maxNodeOrder and hadCreateData.
        this.params = params;
        this.workflowId = workflowId;
        this.showType = ShowType.getShowType(showType);
        this.chartSrc = chartSrc;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apidatas = new HashMap<>(16);
        try {
            if (this.showType == ShowType.PREVIEW){
                //处理流程图预览
                setPreviewChartData(apidatas);
            }else{
                //处理流程图正常展示
                setNormalChartData(apidatas);
            }
            // Runs on both the preview and the normal path; inside it the openGroupClose switch is
            // only looked up for request-form charts.
            setUpgradeParam(apidatas);

            //SDK配置的流程图特殊处理开关
            apidatas.put("chartSpecialProcess",judgeSpecialProcess("chartSpecialProcess"));
        } catch (Exception e) {
            // The exception object itself is returned under "exception", beside whatever keys were
            // already put; the finally block still adds userRight and chartFlowInfo before the map
            // is returned.
            log.error("获取流程图报错", e);
            apidatas.put("exception", e);
            return apidatas;
        } finally {
            // Added on success and on failure; chartFlowInfo is the constructor's entity, which is
            // null under the params constructor.
            apidatas.put("userRight", true);
            apidatas.put("chartFlowInfo", chartInfoEntity);
        }
        return apidatas;
    }

    /**
     * 判断是否是特殊处理,SDK配置是否使用特殊功能
     * @param configName
     * @return
     */
    private boolean judgeSpecialProcess(String configName){
        // Looks up a single SDK config row by name; with MyBatis-Plus selectOne, more than one row
        // with the same name makes the call throw.
        SdkConfigEntity sdkConfigEntity = sdkConfigDao.selectOne(new LambdaQueryWrapper<SdkConfigEntity>()
                .eq(SdkConfigEntity::getConfigName, configName));
        if (sdkConfigEntity == null){
            return false;
        }
        String configValue = sdkConfigEntity.getConfigValue();
        if (StringUtils.isBlank(configValue)){
            return false;
        }
        // The match is by whole token, so one value can list several tenant keys or user ids. The
        // literal "all" turns the switch on for everyone, and a missing or blank value turns it
        // off.
        if (!containsToken(configValue, super.user.getTenantKeyLower()) && !containsToken(configValue, String.valueOf(super.user.getUserId())) && !"all".equals(configValue)){
            // Reached when neither the lowercased tenant key nor the user id appears as a whole
            // token and the value is not exactly "all"; a value such as "all,t1" does not switch
            // it on for everyone, only for the tenant or user t1.
            return false;
        }
        return true;
    }

    /**
     * A token matches only when it is not directly preceded or followed by a letter, digit or
     * underscore, and Pattern.quote makes any regex characters in it literal. Example: in
     * "1024;t1", token "1024" is followed by ";" and matches, while "102" is followed by "4" and
     * does not. A null or empty token never matches.
     */
    private static boolean containsToken(String value, String token) {
        if (StringUtils.isEmpty(token)) {
            return false;
        }
        return Pattern.compile("(?<![A-Za-z0-9_])" + Pattern.quote(token) + "(?![A-Za-z0-9_])").matcher(value).find();
    }

    private void setNormalChartData(Map<String, Object> apidatas){
        FlowChartService flowChartService = getFlowChartService();

        //获取流程节点等信息
        flowChartEntity = flowChartService.getChartData(this.workflowId, chartInfoEntity, showType, chartSrc);

        //判断流程是否由公共流程创建
        if (flowChartEntity.getChartSrc() == 0){
            // Only charts whose entity reports source 0 get authResp recomputed from how the
            // workflow was created; for other sources the entity's own value stands.
            flowChartEntity.setAuthResp(wfpPublicFlowUtil.workflowIsCreateByAuthResp(this.workflowId, this.user));
        }
        //权限主导
        if (flowChartEntity.isAuthResp() || this.chartSrc == 1 || this.showType == ShowType.REQUEST_FORM || this.showType == ShowType.ET_TEST) {
            flowChartEntity.getFlowChartPubSegmentInfoEntity().setShowGroupFrame(false);
        }

        //转化为XML
        Map<String, Object> xmlInfo = flowChartService.parserChartData2Xml(flowChartEntity, showType, chartInfoEntity);
        // The converted keys go in first, so any later put below with the same key overwrites
        // them.
        apidatas.putAll(xmlInfo);

        //流程基本信息
        apidatas.put("workflowDatas", getWorkflowDatas());
        flowChartEntity.calcTime("添加路径信息");


        //流程分组
        apidatas.put("groupDetail", getGroupInfoCmd());
        //流程图分组编辑需要多语言,获取对应表字段
        apidatas.put("groupTableField", WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_chart_group_name));
        flowChartEntity.calcTime("添加分组信息");

        //添加模板信息
        apidatas.put("templateInfo", flowChartService.getChartTemplateDetail());

        // Only public-flow charts get reference information.
        if(chartSrc == 1) {
            try {
                //公共流程引用情况
                PublicFlowServiceImpl publicFlowService = ServiceUtil.getService(PublicFlowServiceImpl.class, this.user);
                Map<String, Object> result = publicFlowService.segmentRefInfo(this.workflowId);
                // segmentHasRef is true when the result's workflowIds list is non-empty; the value
                // is cast to a List.
                apidatas.put("segmentHasRef", CollectionUtils.isNotEmpty((List<Object>) result.get("workflowIds")));
                apidatas.put("hasHistory", MapUtils.isNotEmpty(result) && Convert.toBool(result.get("hasHistory"), false));

            } catch (Exception e) {
                // Any failure in the lookup, including a null result, is absorbed. Both flags are
                // then reported as true rather than failing the whole request.
                apidatas.put("segmentHasRef", true);
                apidatas.put("hasHistory", true);
            }
        }

        if (showType == ShowType.REQUEST_FORM) {
            // The request-form branch reads chartInfoEntity, which only the first constructor
            // sets.
            apidatas.put("autoProcess", chartInfoEntity.isProcessing());

            apidatas.put("haveNewVersionAddSign", chartInfoEntity.isHaveNewVersionAddSign());

            //流程页面打开方式
            Map<String, Object> customSet = wflPersonalSetRest.getCustomSetByCode(Arrays.asList(CustomSetTypeEnum.FORMOPENTYPE), this.user);
            // flowPageOpenType is added only when the personal setting call returns a non-empty
            // map.
            if (MapUtils.isNotEmpty(customSet)) {
                apidatas.put("flowPageOpenType", customSet.get(CustomSetTypeEnum.FORMOPENTYPE.getSetName()));
            }
        } else {
            //分流配置
            WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity =
                    ServiceUtil.getService(ParallelShuntConfigServiceImpl.class, this.user).getParallelShuntConfig(workflowId);
            // True only when the shunt config value equals 1.
            apidatas.put("allowUseAndDiverted", wfpParallelShuntConfigEntity.getAllowUseAndDiverted() == 1);
            setRefSegmentAndPubNodeInfo(apidatas);
            // The form-related flag is only computed for charts whose source is not public flow.
            if(this.chartSrc != 1) {
                WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(this.workflowId, this.user);
                if (firstRelateForm != null) {
                    apidatas.put("isWeaForm", firstRelateForm.isWeaForm());
                } else {
                    // 用于前端判断表单走部件还是链接
                    apidatas.put("isWeaForm", formRelateUtil.isChooseFormRangeByWfId(workflowId));
                }
            }
            // Outside request forms these two flags are always false.
            apidatas.put("autoProcess", false);
            apidatas.put("haveNewVersionAddSign", false);
        }
        //是否E8流程图
        apidatas.put("isE8Chart", flowChartEntity.getDatasrc() == 4);
        flowChartEntity.calcTime("接口请求完毕");
    }

    /**
     * 流程图是否引用过某些公共流程或者引用公共流程的某步是否是共享节点
     * @param apidatas
     */
    private void setRefSegmentAndPubNodeInfo(Map<String, Object> apidatas) {
        // Public-flow charts collect the distinct public node ids referenced by nodes whose
        // publicNodeId differs from their own id. Example: nodes (id 5, public 5), (id 6, public
        // 9), (id 7, public 9) give ["9"]. Local charts use the keys of the segment map, converted
        // to strings. Any other source leaves the list empty.
        List<String> refSegmentIdList = new ArrayList<>();
        //公共流程引用的公共流程id
        if (this.chartSrc == 1) {
            refSegmentIdList = flowChartEntity.getNodes().stream()
                    .filter(v -> v.getNodeBaseEntity().getPublicNodeId() != v.getNodeBaseEntity().getId())
                    .map(v -> String.valueOf(v.getNodeBaseEntity().getPublicNodeId()))
                    .distinct().collect(Collectors.toList());
        }else if(this.chartSrc == 0) {
            if (flowChartEntity.getFlowChartPubSegmentInfoEntity() != null
                    && MapUtils.isNotEmpty(flowChartEntity.getFlowChartPubSegmentInfoEntity().getSegmentEntityMap())) {
                refSegmentIdList = Convert.toList(String.class, flowChartEntity.getFlowChartPubSegmentInfoEntity().getSegmentEntityMap().keySet());
            }else{
                refSegmentIdList = new ArrayList<>();
            }
        }
        apidatas.put("refSegmentIdList",refSegmentIdList);
    }

    /**
     * 获取预览流程图数据
     * @param apidatas
     */
    private void setPreviewChartData(Map<String,Object> apidatas) {
        //1、构建DTO中间流程信息
        DynamicChartInfoDto dynamicChartInfoDto = CommandExecutorUtil.execute(new BuildDynamicChartInfoCmd(params, user));

        //2、返回对应的图元对象
        flowChartEntity = CommandExecutorUtil.execute(new GetPreviewChartDataCmd(dynamicChartInfoDto, user));

        // Unlike the normal path, no group detail, reference or form flags are added for previews,
        // and chartInfoEntity is passed as held.
        FlowChartService flowChartService = getFlowChartService();

        //3、转化为XML
        Map<String, Object> xmlInfo = flowChartService.parserChartData2Xml(flowChartEntity, showType, chartInfoEntity);
        // Preview data comes from the entity built above, not from stored chart tables.
        apidatas.putAll(xmlInfo);


        // 节点模板信息
        apidatas.put("templateInfo", flowChartService.getChartTemplateDetail());
        //流程基本信息
        apidatas.put("workflowDatas", getWorkflowDatas());
    }

    /**
     * 升级参数版本
     * @param apidatas
     */
    private void setUpgradeParam(Map<String, Object> apidatas) {
        //流程分组是否支持多语言
        apidatas.put("groupSupportMultiLanguage", true);
        //流程图升级
        HashMap<String, Object> map = new HashMap<>();
        // groupSupportMultiLanguage is put both at the top level and inside updateParams.
        map.put("groupSupportMultiLanguage", true);
        //是否支持公共流程
        map.put("supportCommonSegment", ModuleUtil.judgeFunctionEnable(FlowFunctionEmun.PUBLIC_FLOW_AND_AUTH_RESP));
        //选择规则引用是否支持分条件
        map.put("supportChartShowConditionMode", true);
        //流程分组打开/闭合
        if (showType == ShowType.REQUEST_FORM){
            // The same SDK switch logic is reused with the config name "openGroupClose"; the key
            // is absent for other show types.
            map.put("openGroupClose",judgeSpecialProcess("openGroupClose"));
        }
        apidatas.put("updateParams",map);
    }

    /**
     * 流程基础信息
     * @return
     */
    private Map<String,Object> getWorkflowDatas(){
        Map<String,Object> workflowDatas = new HashMap<>();
        // Previews return early with a localized label, isFree false and the template id, and get
        // no maxNodeOrder, link or condition flags.
        if (this.showType==ShowType.PREVIEW){
            //预览流程
            workflowDatas.put("workflowName", SystemEnv.getHtmlLabelName(204075L, "流程图预览"));
            workflowDatas.put("isFree", false);
            workflowDatas.put("templateId", flowChartEntity.getTemplateId());
            return workflowDatas;
        }

        workflowDatas.put("workflowName", flowChartEntity.getWfpBaseInfoEntity().getWorkflowName());
        workflowDatas.put("isFree", flowChartEntity.getWfpBaseInfoEntity().getIsFree());
        workflowDatas.put("templateId", flowChartEntity.getTemplateId());
        // Public-flow charts always show link names and hide condition names; local charts use
        // their stored flags, where only 1 counts as true.
        if (flowChartEntity.getChartSrc() == 1){
            workflowDatas.put("showLinkName", true);
            workflowDatas.put("showConditionName", false);
        } else {
            workflowDatas.put("showLinkName", flowChartEntity.getShowLinkName() == 1);
            workflowDatas.put("showConditionName", flowChartEntity.getShowConditionName() == 1);
        }
        workflowDatas.put("workflowName", flowChartEntity.getWfpBaseInfoEntity().getWorkflowName());
        workflowDatas.put("isFree", flowChartEntity.getWfpBaseInfoEntity().getIsFree());
        //标识当前流程是否由公共流程创建
        workflowDatas.put("isAuthResp", flowChartEntity.isAuthResp());
        workflowDatas.put("templateId", flowChartEntity.getTemplateId());
        if (flowChartEntity.getChartSrc() == 1){
            workflowDatas.put("publicWorkflowId", -99999999L);
        }
        // When a chart info entity was given, which only the first constructor does, the method
        // stops here without maxNodeOrder or hadCreateData.
        if (Objects.nonNull(chartInfoEntity)){
            return workflowDatas;
        }
        //最大节点阶次
        long maxNodeOrder = 0;
        // maxNodeOrder is derived in one of three ways. For datasrc 1 it counts nodes whose type
        // code is neither 0 nor 3, so types 0,1,1,2,3 give 3. For public flows it is the size of
        // the segment's node list. Otherwise it is the stored node total minus 2.
        if (flowChartEntity.getWfpBaseInfoEntity().getDatasrc() == 1){
            List<WfpNodeBaseEntity> nodeBaseInfoByWorkflowid = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, TenantUtil.getCurrentTenantKey(), user.getLanguageId());
            for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeBaseInfoByWorkflowid) {
                //只统计类型不为0、3的节点
                if (wfpNodeBaseEntity.getNodeType().getType() != 0 && wfpNodeBaseEntity.getNodeType().getType() != 3) {
                    maxNodeOrder++;
                }
            }
        }else if (flowChartEntity.getChartSrc() == 1) {
            //公共流程最大阶段
            maxNodeOrder = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(flowChartEntity.getWorkflowId(), true, user)).size();
        }else{
            //节点总数减去2即为最大节点阶次
            maxNodeOrder = nodeBaseDao.selectTotalByworkflowId(workflowId) -2;
        }

        workflowDatas.put("maxNodeOrder", maxNodeOrder);
        // hadCreateData is only computed for local charts that are not shown on a request form.
        if(this.chartSrc != 1 && this.showType != ShowType.REQUEST_FORM && this.showType != ShowType.PREVIEW) {
            //判断流程是否有历史数据
            try {
                workflowDatas.put("hadCreateData", workflowPathUtil.hasHistoryData(workflowId, user));
            } catch (Exception e) {
                log.error("判断是否有数据报错", e);
                // If the history check fails, the chart reports that data exists rather than
                // failing.
                workflowDatas.put("hadCreateData", true);
            }
        }


        return workflowDatas;
    }

    /**
     * 获取群组信息到前端
     */
    private Map<String, Object> getGroupInfoCmd(){
        // Returns {"row": [...], "col": [...]}. Each control is sorted by its own type, not by
        // whether it came from the x or the y list.
        Map<String, Object> groupDetail = new HashMap<>();
        List<Map<String, Object>> colGroups = new ArrayList<>();
        List<Map<String, Object>> rowGroups = new ArrayList<>();

        List<FlowChartControl> chartControlList = new ArrayList<>();
        chartControlList.addAll(flowChartEntity.getxGroupControls());
        chartControlList.addAll(flowChartEntity.getyGroupControls());
        for (FlowChartControl chartControl : chartControlList) {
            Map<String, Object> groupInfo = new HashMap<>();
            // The localized group name is keyed by the control id, and the control's stored text
            // is used when no localized value exists.
            String mutiLangValue = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_chart_group_name, chartControl.getId() + "", user);
            if (StringUtils.isEmpty(mutiLangValue)) {
                mutiLangValue = chartControl.getTextInfo();
            }
            groupInfo.put("value", mutiLangValue);

            //纵向群组
            if (chartControl.getType() == FlowChartControlType.LONGITUDINAL_GROUP.getType()) {
                // For datasrc 2 the x position is recalculated with calcPos and written back onto
                // the control in the loaded entity.
                if (flowChartEntity.getDatasrc() == 2) {
                    chartControl.setXpos(workflowChartUtil.calcPos(chartControl.getXpos()));
                }
                Map<String, Object> position = new HashMap<>();

                // A column group's label sits at its right edge: x 100 with width 40 gives left
                // 140, and top is its y.
                position.put("left", chartControl.getXpos() + chartControl.getWidth());
                position.put("top", chartControl.getYpos());
                groupInfo.put("position", position);
                groupInfo.put("panelWidth", chartControl.getWidth());
                groupInfo.put("type", "col");
                groupInfo.put("id", chartControl.getId() + "");
                // Request-form charts skip the locale lookup and report false.
                groupInfo.put("isSetLocal", showType != ShowType.REQUEST_FORM ? wfpMultiLangUtil.isSetLocale(WfpMultiLangTableFieldConfEnum.wfp_chart_group_name, chartControl.getId(), user) : false);
                colGroups.add(groupInfo);

                continue;
            }

            //横向群组
            groupInfo.put("panelWidth", chartControl.getHeight());

            Map<String, Object> position = new HashMap<>();
            position.put("left", chartControl.getXpos());
            position.put("top", chartControl.getYpos() + chartControl.getHeight());
            groupInfo.put("position", position);
            groupInfo.put("type", "row");
            groupInfo.put("id", chartControl.getId() + "");
            groupInfo.put("isSetLocal", showType != ShowType.REQUEST_FORM ? wfpMultiLangUtil.isSetLocale(WfpMultiLangTableFieldConfEnum.wfp_chart_group_name, chartControl.getId(), user) : false);
            rowGroups.add(groupInfo);
        }

        groupDetail.put("row", rowGroups);
        groupDetail.put("col", colGroups);

        return groupDetail;
    }

    /**
     * Gets the flow chart service bound to this command's user; each call asks ServiceUtil again.
     */
    private FlowChartService getFlowChartService() {
        return ServiceUtil.getService(FlowChartServiceImpl.class, this.user);
    }
}
