/*
 * Enumerates the phases of a report calculation run, mostly as pairs of an in-progress (_ING)
 * marker and a finished (_END) marker; verification has only an end marker.
 */
package com.zalmevel.workflow.common.constant.report.calculate;

/**
 * Any use of ordinal() or compareTo follows declaration order, so inserting a constant shifts
 * every later value.
 */
public enum WfrExecPhaseEnum {

    /***
     * 计算结果验证结束
     */
    CALC_VERIFY_END,

    /***
     * 生成临时表数据中
     */
    CALC_TEMP_DATA_ING,

    /***
     * 生成临时表数据结束
     */
    CALC_TEMP_DATA_END,

    /***
     * 清空同步表中数据中
     */
    CALC_CLEAN_SYNC_DATA_ING,

    /***
     * 清空同步表中数据结束
     */
    CALC_CLEAN_SYNC_DATA_END,

    /***
     * 清理已删除流程数据中
     */
    CALC_CLEAN_DEL_DATA_ING,

    /***
     * 清理已删除流程数据结束
     */
    CALC_CLEAN_DEL_DATA_END,

    /***
     * 特殊操作人数据处理中
     */
    CALC_SPECIAL_OPERATE_ING,

    /***
     * 特殊操作人数据处理结束
     */
    CALC_SPECIAL_OPERATE_END,

    /***
     * 补充操作人未同步数据中
     */
    CALC_COMPENSATE_ING,

    /***
     * 补充操作人未同步数据结束
     */
    CALC_COMPENSATE_END,

    /***
     * 操作人数据写入同步表中
     */
    CALC_BATCH_INSERT_ING,

    /***
     * 操作人数据写入同步表中结束
     */
    CALC_BATCH_INSERT_END
}
