package com.zalmevel.workflow.list.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogSearchEntity;
import com.zalmevel.workflow.common.req.list.optlog.WflOptLogReq;

import java.util.List;
import java.util.Map;

/**
 * 监控、督办表单相关
 */
public interface RequestListMonitorService {

    /**
     * 获取督办表单（单个）
     *
     * @param supervisionForm
     * @return {@link WeaForm}
     */
    WeaForm getInterveForm(RequestFormEntity supervisionForm, boolean isEdit);

    /**
     * 获取督办日志页的数据
     *
     * @param searchEntity 表单配置参数搜线
     * @return {@link WeaTable}
     */
    WeaTable getInterveLogData(RequestListInterveLogSearchEntity searchEntity);

    /**
     * 获取督办标准中的表单（批量）
     *
     * @param supervisionForms
     * @return {@link WeaForm}
     */
    WeaForm getBatchInterveForm(List<RequestFormEntity> supervisionForms);

    /**
     * 数日志总数
     *
     * @param searchEntity
     * @return {@link Map}<{@link String}, {@link Long}>
     */
    Map<String, Long> getInterveLogTotal(RequestListInterveLogSearchEntity searchEntity);

    /**
     * 检查触发建流程
     *
     * @param supervisionForm 督办表单
     * @return boolean {@code true} 存在需要新建流程否则:{@code false}
     */
    boolean checkTriggerSubReqSet(RequestFormEntity supervisionForm);

    /**
     *  记录监控操作日志
     *
     * @param optLogReq
     * @return {@link Boolean}
     */
    Boolean addMonitorOptLog(WflOptLogReq optLogReq);

}
