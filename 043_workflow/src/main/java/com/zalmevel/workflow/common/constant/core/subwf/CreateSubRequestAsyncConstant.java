/*
 * Collects the string constants that name the parts of an asynchronous sub-workflow creation task,
 * from task id and creation settings to creator, split value, source data and field mappings; the
 * side that writes an entry and the side that reads it must use the same constant.
 */
package com.zalmevel.workflow.common.constant.core.subwf;

/**
 * 触发子流程常量
 */
public class CreateSubRequestAsyncConstant {


    /**
     * 异步任务id
     */
    public static final String ASYNC_TASK_ID = "id";
    /**
     * 异步任务之 子流程创建配置对象
     */
    public static final String ASYNC_SUB_WF_SET = "subWfSet";

    /**
     * 明细显示set
     */
    public static final String ASYNC_DETAIL_SET_INFO = "detailSetInfo";

    /**
     * 创建人
     */
    public static final String ASYNC_CREATOR="creator";

    public static final String ASYNC_SPLIT_VALUE = "splitValue";

    /**
     *  映射数据（带有请求中的主字段字段）
     */
    public static final String ASYNC_TRI_SOURCE_DATA = "triSourceData";

    public static final String ASYNC_FIELD_MAPPING_DATAS = "fieldMappingDatas";
}
