package com.zalmevel.workflow.pathdef.bpmchart.service;

import java.util.Map;

public interface BpmChartService {

    /**
     * 上传bpm文件
     *
     * @param params
     * @return
     */
    Map<String, Object> importBpmChart(Map<String, Object> params);

    /**
     * 下载bpm文件
     *
     * @param params {"workflowIds":"1,2,3",}
     * @return
     */
    Map<String, Object> exportBpmChart(Map<String, Object> params);



    /**
     * 获取bpm导入状态
     *
     * @param params
     * @return
     */
    Map<String, Object> getImportBpmChartStatus(Map<String, Object> params);


    /**
     * 获取bpm导出状态
     *
     * @param params
     * @return
     */
    Map<String, Object> getExportBpmChartStatus(Map<String, Object> params);
}
