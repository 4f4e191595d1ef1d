/*
 * Holds fixed names for the batch list export: the handler, service and function it calls, plus
 * the keys for export progress and task count.
 */
package com.zalmevel.workflow.common.constant.list.export;

import java.io.Serializable;

/**
 * 导出功能常量类
 */
public class WflExportConstantEntity implements Serializable {


    /**
     * Pins the serialization version so serialized forms stay compatible.
     */
    private static final long serialVersionUID = 1845916155393988371L;

    /**
     * ebatch请求类名称
     */
    public static final String EXPORT_HANDLER_NAME = "ebatchList";

    /**
     * ebatch服务名称
     */
    public static final String EXPORT_SERVICE_NAME = "weaver-workflow-list-service";

    /**
     * ebatch服务执行函数
     */
    public static final String EXPORT_FUNCTION = "exportListData";

    /**
     * 批量导出执行进度Key值
     */
    public static final String BATCH_EXPORT_RATE = "batch_export_rate";

    /**
     * 批量导出执行任务数量
     */
    public static final String BATCH_EXPORT_NUM = "batch_export_num";

}
