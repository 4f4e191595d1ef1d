package com.zalmevel.workflow.core.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;

import java.util.Map;

/**
 * The codeMarkInit, codeReplace and codeBuild methods each take and return a
 * RequestRuntimeDataEntity, so one call's result can be handed straight to the next. Most other
 * methods take loosely typed maps whose keys the compiler does not check. updateBatchRequestMark
 * is the exception: it takes all its parameters as one String. In updateMark both arguments are
 * Strings, so swapping the old and new flow numbers still compiles.
 */
public interface MarkService {
    /**
     * 选择流程编号保留设置
     *
     * @param paramsMap        参数
     * @return 操作结果
     */
    public Map<String, String> chooseMarkReserve(Map<String, Object> paramsMap);

    /**
     * 重生成流程编号保留设置
     *
     * @param paramsMap        参数
     * @return 操作结果
     */
    public Map<String, String> regenerateMark(Map<String, Object> paramsMap);

    /**
     * 预览流程编号保留设置选择是否变更
     *
     * @param paramsMap        参数
     * @return 流程编号是否变更
     */
    public boolean ChangeMark(Map<String, Object> paramsMap);

    /**
     * 流程建立后编辑流程编号
     *
     * @param paramsMap        参数
     * @return WeaTable
     */
    public WeaTable getMarkReservedEditTable(Map<String, Object> paramsMap);

    /**
     * 流程建立后编辑流程编号别名
     *
     * @param paramsMap        参数
     * @return WeaForm
     */
    public WeaForm addMarkReserveForm(Map<String, Object> paramsMap);

    /**
     * 修改流程编号
     *
     * @param oldMark 原流程编号
     * @param newMark 新流程编号
     * @return 成功/失败
     */
    public boolean updateMark(String oldMark, String newMark);

    /**
     * 流程编号初始化方法
     *
     * @param runtimeData 当前环境信息
     * @return 当前环境信息
     */
    public RequestRuntimeDataEntity codeMarkInit(RequestRuntimeDataEntity runtimeData);

    /**
     * 将流程编号最通用的字段在这个方法替换，代表流程编号中的自增位。
     *
     * @param runtimeData 当前环境信息
     * @return 当前环境信息
     */
    public RequestRuntimeDataEntity codeReplace(RequestRuntimeDataEntity runtimeData);

    /**
     * 流程建立时，根据请求实际数据信息，建立流程编号
     *
     * @param runtimeData 当前环境信息
     * @return 当前环境信息
     */
    public RequestRuntimeDataEntity codeBuild(RequestRuntimeDataEntity runtimeData);

    /**
     * 编辑流程的，也更新主表信息
     *
     * @param paramsMap 传入的参数
     * @return 参数信息（主要是新的流程编号、req等信息）
     */
    public Map<String, String> updateBatchRequestMark(String paramsMap);

    /**
     * 获取流程编号保留设置序列号当前值[这个值是从主键表中获取的当前SeqVal的值]
     *
     * @param flowcodeMap
     * @return {curSequenceId=3239, markDefId=118}
     */
    public Map<String, Object> getMarkReserveCurSequenceId(Map<String, Object> flowcodeMap);

    /**
     * 流程编号保留设置别名功能执行添加动作 现在流程编号是否分年这个字段已经没有使用了
     *
     * @param paramsMap
     * @return
     */
    public Map<String, Object> doAddMarkReservedList(Map<String, Object> paramsMap);

    /**
     * 修改、重生成流程编号时，更新流程编号信息到主表
     *
     * @param paramsMap MarkDefId 流程编号保留设置标识
     * @return 是否成功
     */
    Boolean updateBatchRequestMarkByMarkDefId(Map<String, Object> paramsMap);

    /**
     * 批量编辑流程编号适用
     *
     * @param paramsMap 流程数据信息集合
     * @return 执行结果
     */
    public Map<String, String> updateRequestMark2(Map<String, Object> paramsMap);

}
