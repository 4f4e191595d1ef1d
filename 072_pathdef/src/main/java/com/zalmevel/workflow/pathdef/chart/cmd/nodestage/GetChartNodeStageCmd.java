/*
 * Returns a display name for each requested node, keyed by node id. The input groups node ids by
 * workflow, and the names come from the workflow's stored stage rows. Workflows whose stage
 * setting is missing or not open are skipped. Negative node ids are free nodes; each takes the
 * name computed for its parent node. Stage rows are read from the WORKFLOW_CHART_NODE_STAGE cache,
 * or else from the database, or else calculated, and they are then cached per node. Each name is
 * resolved through the multi-language table, falls back to the stored group name, and is then
 * stripped of HTML and whitespace.
 */
package com.zalmevel.workflow.pathdef.chart.cmd.nodestage;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.chart.ChartNodeStageSearchDto;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowChartNodeStageEntity;
import com.zalmevel.workflow.common.entity.chart.chartstage.FlowStageSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.engine.pathset.dao.chartstage.WorkflowStageDao;
import com.zalmevel.workflow.pathdef.chart.dao.WorkflowChartNodeStageDao;
import com.zalmevel.workflow.pathdef.chart.util.WorkflowChartUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeBaseServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description：获取图表节点阶段显示名称
 */
public class GetChartNodeStageCmd extends AbstractCommand<Map<Long, String>> {

    private static Logger logger = LoggerFactory.getLogger(GetChartNodeStageCmd.class);

    /**
     * Matches a whole script element including its body, case-insensitively, so that script text
     * is removed along with the tags.
     */
    private String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>"; //定义script的正则表达式

    //定义style的正则表达式
    private String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";

    //定义HTML标签的正则表达式
    private String regEx_html = "<[^>]+>";

    // 定义HTML特殊字符的正则表达式
    private String regEx_htmlSpecial = "\\&[a-zA-Z]{1,10};";

    /**
     * Because \s* is the first alternative, this removes every whitespace character, including
     * spaces between words. "Stage One" becomes "StageOne".
     */
    private String regEx_javaSpecial = "\\s*|\t|\r|\n"; //定义java中的特殊字符

    @Autowired
    WorkflowStageDao workflowStageDao;

    @Autowired
    WorkflowChartNodeStageDao workflowChartNodeStageDao;

    @Autowired
    BaseCache baseCache;

    @Autowired
    WorkflowChartUtil workflowChartUtil;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private LogTenantUtil logTenantUtil;

    ChartNodeStageSearchDto chartNodeStageSearchDto;

    // 源自由节点-有父节点ID
    private Map<Long, Long> freeNodeMap;

    /**
     * Only stores the search input and user; nothing is resolved until execute.
     */
    public GetChartNodeStageCmd(ChartNodeStageSearchDto chartNodeStageSearchDto, WeaUser user) {
        this.chartNodeStageSearchDto = chartNodeStageSearchDto;
        this.user = user;
    }


    @Override
    public Map<Long, String> execute(CommandContext commandContext) {
        if (logTenantUtil.needPrint(user.getTenantKey())) {
            logger.info("获取阶段显示名称入参chartNodeStageSearchDto:{}, user:{}", JSON.toJSONString(chartNodeStageSearchDto),
                    JSON.toJSONString(user));
        }
        // Maps a workflow id to the node ids whose stage names are wanted. An empty or absent map
        // returns an empty result.
        Map<Long, Set<Long>> workflow2NodeSetMap = chartNodeStageSearchDto.getWorkflow2NodeSetMap();
        if (MapUtils.isEmpty(workflow2NodeSetMap)) {
            return new HashMap<>();
        }
        // 获取阶段相关的自由节点映射关系
        List<Long> freeNodeList = workflow2NodeSetMap.values().stream().flatMap(nodeIdSet -> nodeIdSet.stream())
                .filter(nodeId -> nodeId < 0).collect(Collectors.toList());
        // Negative ids mark free nodes. They are mapped to their parent node id once, across all
        // workflows, and a duplicate id keeps its first parent.
        if (CollectionUtils.isNotEmpty(freeNodeList)) {
            freeNodeMap = ServiceUtil.getService(NodeBaseServiceImpl.class, this.user).getNodeInfoMapByNodeIds(freeNodeList).values().stream()
                    .collect(Collectors.toMap(WfpNodeBaseEntity::getId, WfpNodeBaseEntity::getParentNodeId, (a, b) -> a));
        }
        // Every workflow writes into this one map, so a node id repeated under two workflows ends
        // with the later workflow's name.
        Map<Long, String> datas = new HashMap<>(32);
        for (Map.Entry<Long, Set<Long>> entry : workflow2NodeSetMap.entrySet()) {
            Long workflowId = entry.getKey();
            Set<Long> nodeIds = entry.getValue();
            if (CollectionUtils.isEmpty(nodeIds)) {
                continue;
            }
            // 获取工作流是否开启阶段,没有开启阶段不进行处理
            FlowStageSetEntity flowStageSetEntity = getFlowStageSetEntity(workflowId);
            // A disabled workflow contributes no entries, not even blank ones.
            if (flowStageSetEntity == null || flowStageSetEntity.getOpenStage() != 1) {
                continue;
            }
            // 处理自由节点的阶段显示名称
            if(MapUtils.isNotEmpty(freeNodeMap)){
                // Collects the free nodes of this workflow so that their parent's result can be
                // copied to them after the lookup.
                List<Long> tempFreeNodeList = new ArrayList<>();
                // Positive ids pass through unchanged. A free node is replaced by its parent id,
                // and a free node with no known parent is dropped.
                Set<Long> newNodeIds = nodeIds.stream().filter(nodeId -> nodeId > 0 || freeNodeMap.get(nodeId) != null).map(nodeId -> {
                    if (nodeId < 0) {
                        tempFreeNodeList.add(nodeId);
                        return freeNodeMap.get(nodeId);
                    }
                    return nodeId;
                }).collect(Collectors.toSet());
                if (CollectionUtils.isEmpty(newNodeIds)) {
                    continue;
                }
                // A stageType of 0 prefers the horizontal band name; any other value prefers the
                // vertical one.
                setStageName(flowStageSetEntity.getStageType() == 0, workflowId, newNodeIds, datas);
                // 将自由节点阶段设置
                tempFreeNodeList.forEach(nodeId -> datas.put(nodeId, datas.get(freeNodeMap.get(nodeId))));
                // Each free node gets exactly what its parent got. If the parent received no
                // entry, the free node is mapped to null.
                continue;
            }
            // Reached when no free-node map was built, so the ids are looked up exactly as given.
            setStageName(flowStageSetEntity.getStageType() == 0, workflowId, nodeIds, datas);
        }
        if (logTenantUtil.needPrint(user.getTenantKey())) {
            logger.info("获取阶段显示名称出参datas:{}",JSON.toJSONString(datas));
        }
        return datas;
    }

    /**
     * 获取是否开启工作流阶段,没有需要默认创建一个
     */
    private FlowStageSetEntity getFlowStageSetEntity(long workflowId) {
        // Shares this cache entry with CalcChartNodeStageCmd. A cached empty entity stands for "no
        // setting".
        if (baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),
                "WORKFLOW_STAGE_SET", workflowId + "")) {
            return (FlowStageSetEntity) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),
                    "WORKFLOW_STAGE_SET", workflowId + "");
        }
        FlowStageSetEntity flowStageSetEntity = workflowStageDao.selectOne(new QueryWrapper<FlowStageSetEntity>().eq("workflow_id", workflowId).eq("tenant_key", user.getTenantKey()).eq("delete_type", 0));
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),
                "WORKFLOW_STAGE_SET", workflowId + ""
                , flowStageSetEntity == null ? new FlowStageSetEntity() : flowStageSetEntity);
        return flowStageSetEntity;
    }

    /**
     * 设置阶段名称(“所属节点ID”为key，“阶段显示名称”为value)。
     * 获取顺序：首先尝试从缓存中取出阶段信息，取不到去库里取，
     * 再不行才进行动态计算。
     *
     * @param workflowId 工作流ID
     * @param nodeIds    节点ID列表
     * @param datas      返回的数据
     */
    private void setStageName(boolean isXGroup, long workflowId, Set<Long> nodeIds, Map<Long, String> datas) {
        // Every node of the set is checked in the cache. Only when all are present are they read
        // from the cache; otherwise the stage rows are loaded from the database or calculated.
        if (nodeIds.stream().allMatch(nodeId -> baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),
                "WORKFLOW_CHART_NODE_STAGE", nodeId + ""))) {
            // A cached entry is cast to FlowChartNodeStageEntity. getMultiLanguageShowName turns a
            // null entry into an empty name.
            nodeIds.forEach(v -> {
                FlowChartNodeStageEntity flowChartNodeStageEntity = (FlowChartNodeStageEntity) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),
                        "WORKFLOW_CHART_NODE_STAGE", v + "");
                datas.put(v, getMultiLanguageShowName(flowChartNodeStageEntity, isXGroup));
            });
        } else {
            // 获取阶段数据表数据
            List<FlowChartNodeStageEntity> flowChartNodeStageEntities = workflowChartNodeStageDao.getFlowChartNodeStageEntity(workflowId,
                    this.user.getTenantKey());
            // 库里取不到则动态进行计算
            if (CollectionUtils.isEmpty(flowChartNodeStageEntities)) {
                // When the table has no rows, they are calculated through workflowChartUtil with a
                // null chart id.
                flowChartNodeStageEntities = workflowChartUtil.calcChartNodeStage(workflowId, null, user);
            }
            // Every row of the workflow is cached, but only the requested nodes are put into
            // datas. A requested node that has no row gets no entry.
            flowChartNodeStageEntities.forEach(v -> {
                if (nodeIds.contains(v.getNodeId())) {
                    datas.put(v.getNodeId(), getMultiLanguageShowName(v, isXGroup));
                }
                // 串行化结果加入缓存
                baseCache.set(WfpModuleCacheKey.getModuleCacheKey(),
                        "WORKFLOW_CHART_NODE_STAGE", v.getNodeId() + "", v);
            });
        }
    }

    /**
     * 获取阶段显示名称(多语言)
     */
    private String getMultiLanguageShowName(FlowChartNodeStageEntity flowChartNodeStageEntity, boolean isXGroup) {
        if (Objects.isNull(flowChartNodeStageEntity)) {
            return "";
        }
        // A row that matched neither a horizontal nor a vertical band yields an empty name.
        if (flowChartNodeStageEntity.getxControlId() == 0 && flowChartNodeStageEntity.getyControlId() == 0) {
            return "";
        }
        // When only one axis has a band, that axis is used whatever the stage type says. For
        // example, xControlId 0 and yControlId 7 force the vertical name.
        if (flowChartNodeStageEntity.getxControlId() == 0 || flowChartNodeStageEntity.getyControlId() == 0) {
            isXGroup = flowChartNodeStageEntity.getxControlId() > 0;
        }
        // The translated name is looked up by the chosen control id as a string.
        String name = wfpMultiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_chart_group_name, String.valueOf(isXGroup ? flowChartNodeStageEntity.getxControlId() : flowChartNodeStageEntity.getyControlId()), user);
        if (StringUtils.isEmpty(name)) {
            // Falls back to the group name stored on the row when no translation exists.
            name = isXGroup ? flowChartNodeStageEntity.getxGroupName() : flowChartNodeStageEntity.getyGroupName();
        }
        name = removeHtmlTag(name);
        return name;
    }

    public String removeHtmlTag(String htmlStr) {
        // Null and empty input both give an empty string.
        if (StringUtils.isEmpty(htmlStr)) {
            return "";
        }
        Pattern p_script;
        Matcher m_script;
        Pattern p_style;
        Matcher m_style;
        Pattern p_html;
        Matcher m_html;

        Pattern p_html1;
        Matcher m_html1;

        // The order matters. Script and style blocks are removed together with their contents
        // before the generic tag pattern would strip only their tags. For example,
        // "<p>Review&nbsp;Stage</p>" ends as "ReviewStage".
        try {
            //过滤script标签
            p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            m_script = p_script.matcher(htmlStr);
            htmlStr = m_script.replaceAll(""); //过滤script标签

            //过滤style标签
            p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
            m_style = p_style.matcher(htmlStr);
            htmlStr = m_style.replaceAll(""); //过滤style标签

            //过滤html标签
            p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll(""); //过滤html标签

            //过滤html特殊字符
            p_html1 = Pattern.compile(regEx_htmlSpecial, Pattern.CASE_INSENSITIVE);
            // Entities such as &nbsp; or &amp; are removed, not decoded.
            m_html1 = p_html1.matcher(htmlStr);
            htmlStr = m_html1.replaceAll("");

            //过滤空格
            htmlStr = Pattern.compile(regEx_javaSpecial).matcher(htmlStr).replaceAll("");
        } catch (Exception e) {
            // On an exception the string is returned as it stood after the last replacement that
            // succeeded.
            logger.error("replace htmlStr error, " + "htmlStr=" + htmlStr);
        }
        return htmlStr; //返回文本字符串
    }
}
