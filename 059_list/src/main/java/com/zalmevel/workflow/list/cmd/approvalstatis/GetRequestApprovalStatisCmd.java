package com.zalmevel.workflow.list.cmd.approvalstatis;

import cn.hutool.core.codec.Base64;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.common.EchartPieConfigEntity;
import com.zalmevel.workflow.common.entity.list.api.RequestListConditionApiEntity;
import com.zalmevel.workflow.common.entity.list.api.sdk.RequestCountParamSDKEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.cmd.listconfig.GetRequestListPageTitleCmd;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestListDao;
import com.zalmevel.workflow.list.util.ListSDK;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestApprovalStatisCmd extends AbstractCommand<Map<String,Object>> {
    @Autowired
    RequestListDao requestListDao;
    /**
     * True only when the "needLayout" parameter is exactly the string "true"; when false, every
     * route built in getPieCustomConfig gets the "/sp" prefix.
     */
    private boolean needLayout;
    private Long subordinateId;
    /**
     * Set the same way as needLayout; only when true does execute mark the slice and legend entry
     * whose tab dimension matches the dimension field.
     */
    private boolean isJump;
    /**
     * Parsed from the "dimension" request parameter and compared against each tab's dimension to
     * pick the preselected slice.
     */
    private RequestListDimensionEnum dimension;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * 构造方法
     * @param params
     * @param user
     */
    public GetRequestApprovalStatisCmd(Map<String, Object> params, Long subordinateId, WeaUser user) {
        // Keeps the raw parameters for execute, which later reads workflowId, workflowids and
        // customFlowName from them. subordinateId may be null, which drops the eworkspace segment
        // from routes and sends an empty parameter map to the page-title command.
        this.params = params;
        this.user = user;
        this.needLayout = "true".equals(DataTransUtil.null2String(params.get("needLayout")));
        this.isJump = "true".equals(DataTransUtil.null2String(params.get("isJump")));
        this.dimension = RequestListDimensionEnum.getDimensionByStr(DataTransUtil.null2String(params.get("dimension")));

        this.subordinateId = subordinateId;
    }

    /**
     * 执行方法
     * @param commandContext
     * @return
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String,Object> apidatas = new HashMap<>();

        // One colour per statistics tab in sorted order. The same array goes into the chart
        // config, and each slice's label takes the colour at its index, or an empty string past
        // the fourth tab.
        String[] pieColor = new String[] {"#f4ca54","#5ec3e4","#f76397","#a1d46e"};
        String statisTabids = RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getTabid() + "," + RequestListInitDimensionTabEnum.MINE_FLOWALL.getTabid() + "," + RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabid() + "," + RequestListInitDimensionTabEnum.DONE_FLOWALL.getTabid();
        List<RequestListDimensionEntity> dimensionTabList =  RequestListDimensionUtil.getDimensionTabListByTabid(user, statisTabids);
        // isEmpty covers both a null and an empty result, so the chart can still fall back to the
        // four default tabs.
        if(CollectionUtils.isEmpty(dimensionTabList)){
            dimensionTabList =  getDefaultTabList();
        }
        //饼图排序--根据config接口最初的顺序进行排序
        List<Integer> statisTabList = Arrays.stream(statisTabids.split(",")).map(tabid -> DataTransUtil.getIntValue(tabid.trim())).collect(Collectors.toList());
        // Orders tabs by their id's position in statisTabList; for example, ids at positions 3 and
        // 0 put the second tab first. The comparator never returns 0 (equal positions yield 1),
        // and an id not in the list has position -1, so it sorts ahead of all listed tabs.
        dimensionTabList.sort((tab1,tab2) -> statisTabList.indexOf(Integer.valueOf(tab1.getTabid())) < statisTabList.indexOf(Integer.valueOf(tab2.getTabid())) ? -1 : 1);
        //构造
        List<Map<String,Object>> pieDatas = new ArrayList<>();
        List<Map<String,Object>> pieLegendDatas = new ArrayList<>();
        //构造统计参数
        RequestCountParamSDKEntity sdkRequestCountParamEntity = new RequestCountParamSDKEntity(false,true,user.getUserId(),false);
        sdkRequestCountParamEntity.setInCludePTJob(true);
        //构造筛选条件
        RequestListConditionApiEntity sdkConditionEntity = new RequestListConditionApiEntity();
        String workflowId =  DataTransUtil.null2String(params.get("workflowId"));
        // A single workflowId takes precedence over the workflowids list. For example, workflowId
        // "" with workflowids "12,34" yields the list [12, 34], while both empty yields an empty
        // list.
        String workflowids = StringUtils.isNotEmpty(workflowId) ? workflowId : DataTransUtil.null2String(params.get("workflowids"));
        sdkConditionEntity.setWorkflowIdList(StringUtils.isEmpty(workflowids) ? new ArrayList<>() : Stream.of(workflowids.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList()));
        // Each tab adds exactly one pie item and one legend item at the same index, so i also
        // indexes pieColor.
        for(int i = 0;i < dimensionTabList.size(); i++) {
            RequestListDimensionEntity dimensionTab = dimensionTabList.get(i);
            Map<String,Object> pieDataItem = new HashMap<>();
            Map<String,Object> pieLegendDataItem = new HashMap<>();
            //饼图自定义构造
            Map<String,String> pieCustomConfig = getPieCustomConfig(dimensionTab);
            String pieShowName = pieCustomConfig.get("pieShowName");
            String pieRoutePath = pieCustomConfig.get("pieRoutePath");
            String pieMainLayoutMenuId = pieCustomConfig.get("pieMainLayoutMenuId");
            String dimension = pieCustomConfig.get("dimension");
            String dimensionTabid = pieCustomConfig.get("dimensionTabid");

            pieDataItem.put("name",pieShowName);
            pieDataItem.put("routePath",pieRoutePath);
            pieDataItem.put("mainLayoutMenuId",pieMainLayoutMenuId);
            pieDataItem.put("dimension",dimension);
            pieDataItem.put("dimensionTabid",dimensionTabid);

            pieLegendDataItem.put("name",pieShowName);
            pieLegendDataItem.put("routePath",pieRoutePath);
            pieLegendDataItem.put("mainLayoutMenuId",pieMainLayoutMenuId);
            //饼图添加标题
            pieDataItem.put("urlPageTitle", Base64.encode((CharSequence) CommandExecutorUtil.execute(new GetRequestListPageTitleCmd(RequestListDimensionEnum.getDimensionByStr(dimension),user,subordinateId == null ? new HashMap<>() : Collections.singletonMap("subordinateId",subordinateId)))));

            // Compares enums by identity; if several tabs share the requested dimension, each of
            // them is marked selected.
            if(isJump && this.dimension == dimensionTab.getDimension()) {
                pieDataItem.put("selected",true);
                pieLegendDataItem.put("selected",true);
            }
            // The slice value is the request count for this tab id under the shared count
            // parameters and workflow filter.
            pieDataItem.put("value", ListSDK.getRequestCountByTabId(sdkRequestCountParamEntity,dimensionTab.getTabid(),sdkConditionEntity, user).getData().getCount());
            pieDataItem.put("label",Collections.singletonMap("color",pieColor.length > i ? pieColor[i] : ""));
            //编辑图例
            pieLegendDataItem.put("icon","circle");

            pieDatas.add(pieDataItem);
            pieLegendDatas.add(pieLegendDataItem);
        }
        EchartPieConfigEntity pieConfig = new EchartPieConfigEntity();
        pieConfig.setColor(pieColor);
        Map<String,Object> legend = new HashMap<>();
        legend.put("orient","horizontal");
        legend.put("left","center");
        // Bottom offset 20 and width 250 keep the horizontal, centred legend in a narrow band
        // under the ring.
        legend.put("bottom",20);
        legend.put("width",250);
        legend.put("itemGap",5);
        legend.put("itemWidth",8);
        legend.put("itemHeight",8);
        Map<String,Object> textStyle = new HashMap<>();
        textStyle.put("fontFamily","PingFangSC-Light,Hiragino Sans GB,Microsoft YaHei Light,Microsoft YaHei,Arial,sans-serif");
        textStyle.put("color","#999");
        textStyle.put("fontSize",12);
        legend.put("textStyle",textStyle);
        legend.put("data",pieLegendDatas);
        pieConfig.setLegend(legend);
        Map<String,Object> toolbox = new HashMap<>();
        toolbox.put("show",true);
        toolbox.put("top",5);
        toolbox.put("right",18);
        toolbox.put("itemSize",12);
        toolbox.put("iconStyle",Collections.singletonMap("borderColor","#999"));
        // LinkedHashMap keeps restore ahead of saveAsImage in the serialized feature map, so the
        // toolbox buttons keep that order.
        Map<String,Object> feature = new LinkedHashMap<>();
        Map<String,Object> restoreTool = new HashMap<>();
        restoreTool.put("show",true);
        // Looks up a localized label by user language and tenant, with the given Chinese text as
        // the fallback default.
        restoreTool.put("title",SystemEnv.getHtmlLabelName(58891L, user.getLanguageId(), user.getTenantKey(),"刷新"));
        feature.put("restore",restoreTool);
        Map<String,Object> saveAsImageTool = new HashMap<>();
        saveAsImageTool.put("show",true);
        saveAsImageTool.put("title",SystemEnv.getHtmlLabelName(58892L, user.getLanguageId(), user.getTenantKey(),"保存为图片"));
        feature.put("saveAsImage",saveAsImageTool);
        toolbox.put("feature",feature);
        pieConfig.setToolbox(toolbox);
        List<Map<String,Object>> series = new ArrayList<>();
        //series
        Map<String,Object> serieItem = new HashMap<>();
        //自定义节点审批统计。若配置流程id·+配置的工作流名称，则标题另行展示
        if(StringUtils.isEmpty(DataTransUtil.null2String(params.get("customFlowName")))){
        }
        serieItem.put("name",SystemEnv.getHtmlLabelName(58765L, user.getLanguageId(), user.getTenantKey(),"审批统计"));
        serieItem.put("hoverAnimation",false);
        serieItem.put("type","pie");
        serieItem.put("selectedMode","single");
        // The inner and outer radius percentages draw a ring rather than a full disc; the center
        // places it slightly above the middle, leaving room for the bottom legend.
        serieItem.put("radius",new String[]{"31%","52%"});
        serieItem.put("center",new String[]{"50%","46%"});
        serieItem.put("clockwise",false);
        // minAngle keeps a slice with a small count visible as at least a 20-degree sector.
        serieItem.put("minAngle","20");
        serieItem.put("startAngle","45");
        Map<String,Object> itemStyle = new HashMap<>();
        Map<String,Object> normal = new HashMap<>();
        Map<String,Object> emphasis = new HashMap<>();
        Map<String,Object> label = new HashMap<>();
        Map<String,Object> labelLine = new HashMap<>();
        Map<String,Object> emphasisLabel = new HashMap<>();
        Map<String,Object> seriesTextStyle = new HashMap<>();
        label.put("show",true);
        // "{c}" is the ECharts placeholder for the data value, so each slice label shows its
        // count.
        label.put("formatter","{c}");
        labelLine.put("show",true);
        labelLine.put("length",5);
        normal.put("label",label);
        normal.put("labelLine",labelLine);
        emphasisLabel.put("show",true);
        seriesTextStyle.put("fontSize",12);
        seriesTextStyle.put("fontWeight","bold");
        emphasisLabel.put("textStyle",seriesTextStyle);
        emphasis.put("label",emphasisLabel);
        itemStyle.put("normal",normal);
        itemStyle.put("emphasis",emphasis);
        serieItem.put("itemStyle",itemStyle);
        serieItem.put("data",pieDatas);
        series.add(serieItem);
        pieConfig.setSeries(series);

        apidatas.put("pieConfig",pieConfig);
        // The default title is the localized approval statistics label. A non-empty customFlowName
        // replaces it with that name followed by the localized statistics suffix.
        String approvalTitle = SystemEnv.getHtmlLabelName(58765L, user.getLanguageId(), user.getTenantKey(),"审批统计");
        if(StringUtils.isNotEmpty(DataTransUtil.null2String(params.get("customFlowName")))){
            approvalTitle = params.get("customFlowName") + SystemEnv.getHtmlLabelName(69262L, user.getLanguageId(), user.getTenantKey(),"统计");
        }
        apidatas.put("approvalStatisTitle",approvalTitle);
        return apidatas;
    }

    /**
     * 饼图 - 数据自定义
     * @param dimensionTab
     * @return
     */
    private Map<String,String> getPieCustomConfig(RequestListDimensionEntity dimensionTab) {
        // Chooses the name, route and menu id for one tab according to its dimension. The name is
        // a fixed localized label when the tab is its dimension's global tab; otherwise it is the
        // tab's own label, with its default text as fallback.
        RequestListDimensionEnum pieDimension = dimensionTab.getDimension();
        Map<String,String> pieCustomConfig = new HashMap<>();
        String rootPath = (needLayout ? "" : "/sp") + "/workflow/list" + (subordinateId == null ? "" : "/eworkspace_" + subordinateId);
        switch(pieDimension){
            case ALL:
                if(pieDimension.getGlobalTabid() == dimensionTab.getTabid()) pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(29793L, user.getLanguageId(), user.getTenantKey(),"全部审批"));
                else pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(),dimensionTab.getDefaultLabel()));
                pieCustomConfig.put("pieRoutePath",rootPath + "/all");
                pieCustomConfig.put("pieMainLayoutMenuId","menu_all");
                // Stores the dimension's string form, which execute both returns to the client and
                // parses back into an enum for the page-title command.
                pieCustomConfig.put("dimension",dimensionTab.getDimension().getDimension());
                pieCustomConfig.put("dimensionTabid",String.valueOf(dimensionTab.getTabid()));
                break;
            case TODO:
                if(pieDimension.getGlobalTabid() == dimensionTab.getTabid()) pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(57718L, user.getLanguageId(), user.getTenantKey(),"待办"));
                else pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(),dimensionTab.getDefaultLabel()));
                pieCustomConfig.put("pieRoutePath", rootPath + "/todo");
                pieCustomConfig.put("pieMainLayoutMenuId","menu_todo");
                pieCustomConfig.put("dimension",dimensionTab.getDimension().getDimension());
                pieCustomConfig.put("dimensionTabid",String.valueOf(dimensionTab.getTabid()));
                break;
            case MINE:
                if(pieDimension.getGlobalTabid() == dimensionTab.getTabid()) pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(57720L, user.getLanguageId(), user.getTenantKey(),"已提交"));
                else pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(),dimensionTab.getDefaultLabel()));
                pieCustomConfig.put("pieRoutePath",rootPath + "/mine");
                pieCustomConfig.put("pieMainLayoutMenuId","menu_mine");
                pieCustomConfig.put("dimension",dimensionTab.getDimension().getDimension());
                pieCustomConfig.put("dimensionTabid",String.valueOf(dimensionTab.getTabid()));
                break;
            case SUBORDINATE:
                if(pieDimension.getGlobalTabid() == dimensionTab.getTabid()) pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(57721L, user.getLanguageId(), user.getTenantKey(),"下属待办"));
                else pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(),dimensionTab.getDefaultLabel()));
                // The subordinate dimension uses the plural "/subordinates" route segment and a
                // matching menu id.
                pieCustomConfig.put("pieRoutePath",rootPath + "/subordinates");
                pieCustomConfig.put("pieMainLayoutMenuId","menu_subordinates");
                pieCustomConfig.put("dimension",dimensionTab.getDimension().getDimension());
                pieCustomConfig.put("dimensionTabid",String.valueOf(dimensionTab.getTabid()));
                break;
            case DONE:
                if(pieDimension.getGlobalTabid() == dimensionTab.getTabid()) pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(57719L, user.getLanguageId(), user.getTenantKey(),"已办"));
                else pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(),dimensionTab.getDefaultLabel()));
                pieCustomConfig.put("pieRoutePath",rootPath + "/done");
                pieCustomConfig.put("pieMainLayoutMenuId","menu_done");
                pieCustomConfig.put("dimension",dimensionTab.getDimension().getDimension());
                pieCustomConfig.put("dimensionTabid",String.valueOf(dimensionTab.getTabid()));
                break;
            case DRAFT:
                if(pieDimension.getGlobalTabid() == dimensionTab.getTabid()) pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(57722L, user.getLanguageId(), user.getTenantKey(),"草稿"));
                else pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(),dimensionTab.getDefaultLabel()));
                pieCustomConfig.put("pieRoutePath",rootPath + "/draft");
                pieCustomConfig.put("pieMainLayoutMenuId","menu_draft");
                pieCustomConfig.put("dimension",dimensionTab.getDimension().getDimension());
                pieCustomConfig.put("dimensionTabid",String.valueOf(dimensionTab.getTabid()));
                break;
            default:
                // An unmatched dimension still gets a label but no route, menu id or dimension, so
                // its slice carries nothing to navigate to.
                pieCustomConfig.put("pieShowName", SystemEnv.getHtmlLabelName(dimensionTab.getTablabel(), user.getLanguageId(), user.getTenantKey(),dimensionTab.getDefaultLabel()));
                pieCustomConfig.put("pieRoutePath","");
                pieCustomConfig.put("pieMainLayoutMenuId","");
                pieCustomConfig.put("dimension","");
                pieCustomConfig.put("dimensionTabid","");
                break;
        }
        return pieCustomConfig;
    }

    /**
     * 获取默认tab配置
     * @return
     */
    private List<RequestListDimensionEntity> getDefaultTabList() {
        List<RequestListDimensionEntity> defaultTabList = new ArrayList<>();
        defaultTabList.add(new RequestListDimensionEntity(RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getTabid(), RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getTabid(), RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getTablabel(), RequestListDimensionEnum.DRAFT, RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getDefaultLabel(), user.getTenantKey()));
        defaultTabList.add(new RequestListDimensionEntity(RequestListInitDimensionTabEnum.MINE_FLOWALL.getTabid(), RequestListInitDimensionTabEnum.MINE_FLOWALL.getTabid(), RequestListInitDimensionTabEnum.MINE_FLOWALL.getTablabel(), RequestListDimensionEnum.MINE, RequestListInitDimensionTabEnum.MINE_FLOWALL.getDefaultLabel(), user.getTenantKey()));
        defaultTabList.add(new RequestListDimensionEntity(RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabid(), RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabid(), RequestListInitDimensionTabEnum.TODO_FLOWALL.getTablabel(), RequestListDimensionEnum.TODO, RequestListInitDimensionTabEnum.TODO_FLOWALL.getDefaultLabel(), user.getTenantKey()));
        defaultTabList.add(new RequestListDimensionEntity(RequestListInitDimensionTabEnum.DONE_FLOWALL.getTabid(), RequestListInitDimensionTabEnum.DONE_FLOWALL.getTabid(), RequestListInitDimensionTabEnum.DONE_FLOWALL.getTablabel(), RequestListDimensionEnum.DONE, RequestListInitDimensionTabEnum.DONE_FLOWALL.getDefaultLabel(), user.getTenantKey()));
        return defaultTabList;
    }
}
