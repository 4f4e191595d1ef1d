package com.zalmevel.workflow.list.manager.export;

import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;

/**
 * 导出文件接口，对外提供的接口
 *
 */
public interface WflFileExporter {


    /**
     * 单次查询数据量，如果查询某列表全部数据，按页查询，每次最多查询1000条
     */
    int QUERY_PAGE_SIZE = 1000;

    /**
     * excel模式,每一个sheet页展示10w数据标准
     */
    long EXPORT_EXCEL_SHEET_SIZE = 100000;




    /**
     *  中立的导出接口，对外公布异常
     * @return
     * @throws Exception
     */
    WflCommonRtnDTO export() throws Exception;
}
