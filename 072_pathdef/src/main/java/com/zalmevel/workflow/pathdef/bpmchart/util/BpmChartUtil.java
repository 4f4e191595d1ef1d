/*
 * Builds BPMN XML elements with dom4j and keeps import/export task state in the shared cache.
 * addSubElement maps diagram-related tags to their prefixes and puts every other tag under the
 * bpm2 prefix, always with the same namespace URI placeholder. The remaining methods store and
 * read task progress, task data and the download address under the module cache key. Each entry is
 * written with a ten-minute expiry, so it must be read back within that time.
 */
package com.zalmevel.workflow.pathdef.bpmchart.util;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmPrefixConst;
import com.zalmevel.workflow.pathdef.bpmchart.constant.BpmTagEnum;
import com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartExportTaskBo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 流程导入导出相关工具
 */
@Component
public class BpmChartUtil {

    /**
     * This cache holds all of the component's task state; each getter below reads only what a
     * matching setter wrote under the same region and task id.
     */
    @Autowired
    private BaseCache baseCache;

    /**
     * 过期时间10分钟
     */
    private final int expireTime = 10 * 60;
    public final static String ERROR_CODE = "501";

    /**
     * 根据传入参数类型名创建元素
     *
     * @param element     转换可扩展标记语言（xml）元素
     * @param bpmTagEnum  枚举类
     * @return org.dom4j.Element
     * @see org.dom4j.Element
     */
    public Element addSubElement(Element element, BpmTagEnum bpmTagEnum) {

        // The tag-to-prefix map is rebuilt on each call, and only the six diagram tags listed here
        // get their own prefix.
        Map<BpmTagEnum, String> bpmTag2PreFixMap = new HashMap<BpmTagEnum, String>();

        bpmTag2PreFixMap.put(BpmTagEnum.BPMNDiagram, BpmPrefixConst.BPMNDiagram_prefix);
        bpmTag2PreFixMap.put(BpmTagEnum.BPMNPlane, BpmPrefixConst.BPMNDiagram_prefix);
        bpmTag2PreFixMap.put(BpmTagEnum.BPMNShape, BpmPrefixConst.BPMNDiagram_prefix);
        bpmTag2PreFixMap.put(BpmTagEnum.BPMNEdge, BpmPrefixConst.BPMNDiagram_prefix);
        bpmTag2PreFixMap.put(BpmTagEnum.Bounds, BpmPrefixConst.Bounds_prefix);
        bpmTag2PreFixMap.put(BpmTagEnum.waypoint, BpmPrefixConst.waypoint_prefix);
        QName qName;
        // A tag missing from the map yields null here, which selects the bpm2 prefix branch. Both
        // branches add a child element named by bpmTagEnum.name().
        if (StringUtils.isNotBlank(bpmTag2PreFixMap.get(bpmTagEnum))) {
            Namespace namespace =
                    new Namespace(bpmTag2PreFixMap.get(bpmTagEnum), BpmPrefixConst.xmlns_placeholder);
            qName = new QName(bpmTagEnum.name(), namespace);
            return element.addElement(qName);
        } else {
            Namespace namespace = new Namespace(BpmPrefixConst.bpm2_prefix, BpmPrefixConst.xmlns_placeholder);
            qName = new QName(bpmTagEnum.name(), namespace);
        }

        return element.addElement(qName);
    }


    /**
     * 设置百分比
     *
     * @param taskId     流程任务id
     * @param percentage 完成百分比
     */
    public void setTaskProcess(String taskId, String percentage) {

        // Progress and task data share the WFP_BPM_TASK region and the same task id, so whichever
        // setter ran last decides what both getters read back.
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WFP_BPM_TASK", taskId, percentage, expireTime);
    }

    /**
     * 获取流程图导入或导出百分比
     *
     * @param taskId 流程任务id
     */
    public String getTaskProcess(String taskId) {
        // The cast to String assumes that the last write for this task id came from
        // setTaskProcess.
        return (String) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WFP_BPM_TASK", taskId);
    }

    /**
     * 设置流程图导入或导出的信息
     *
     * @param taskId 流程任务id
     * @param datas  导入或者导出数据
     */
    public void setExportTaskEntity(String taskId, List<BpmChartExportTaskBo> datas) {
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WFP_BPM_TASK", taskId, datas, expireTime);
    }

    /**
     * 获取流程图导入或导出信息
     *
     * @param taskId 任务id
     * @return java.util.List<com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartExportTaskBo>
     * @see com.zalmevel.workflow.pathdef.bpmchart.entity.BpmChartExportTaskBo
     */
    @SuppressWarnings("unchecked")
    public List<BpmChartExportTaskBo> getExportTaskEntity(String taskId) {
        return (List<BpmChartExportTaskBo>) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WFP_BPM_TASK", taskId);
    }

    /**
     * 设置导出下载地址
     */
    public void setChartXmlInfo(String taskId, String url) {
        // Download addresses live in their own WFP_CHART_XML_DOWNLOAD_URL region, so they do not
        // collide with task progress entries that use the same task id.
        baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WFP_CHART_XML_DOWNLOAD_URL", taskId, url, expireTime);
    }

    /**
     * 获取导出下载地址
     */
    public String getChartXmlInfo(String taskId) {
        return (String) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WFP_CHART_XML_DOWNLOAD_URL", taskId);
    }
}
