/*
 * Declares the workflow-side contract for approval numbers. It covers building a number when a
 * request is submitted and replacing it when the fields it depends on change. It also covers
 * regenerating a number, choosing or adding reserved numbers, editing a number by hand, supplying
 * the table and form used by the number screens, and deleting a request's number records. Most
 * methods take the form's field values keyed by context id, plus a string map of request context
 * from which the implementation reads "markDefId". The RequestRuntimeDataEntity-based generateMark
 * and replaceMark sit beside codeBuild and codeReplace, which take a MarkInfoEntityDto instead.
 */
package com.zalmevel.workflow.pathdef.mark.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.dto.DeleteRequestDealMarkDto;
import com.zalmevel.workflow.mark.dto.MarkInfoEntityDto;

import java.util.List;
import java.util.Map;

/**
 * Implemented by WfpMarkServiceImpl, which writes the module tag "workflow" into params for some
 * calls, so callers must pass mutable maps there.
 */
public interface WfpMarkService {
    /**
     * 流程提交进行编号生成
     */
    String codeBuild(MarkInfoEntityDto requestInfo, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext);

    /**
     * 流程提交进行编号替换
     */
    String codeReplace(MarkInfoEntityDto markInfoEntityDto, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext);

    /**
     * 流程提交进行编号生成
     */
    String generateMark(RequestRuntimeDataEntity requestInfo, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext);

    /**
     * 流程-编号管理-字段编号显示-选择预留编号
     */
    boolean chooseMarkReserve(Map<String, Object> params, WeaUser currentUser);

    /**
     * 流程-编号管理-字段编号显示-重新生成
     */
    Map<String, String> regenerateMark(Map<String, Object> params, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext, WeaUser currentUser);

    /**
     * 流程-编号管理-字段编号显示-字段编号修改
     */
    Boolean changeMark(Map<String, Object> params, WeaUser currentUser);

    /**
     * 流程-编号管理-字段编号显示-获取流程编号重新生成列表数据
     */
    WeaTable getMarkReservedEditTable(Map<String, Object> params, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext, WeaUser currentUser);

    /**
     * 流程-编号管理-字段编号显示-获取编号Tab页form概要
     */
    WeaForm addMarkReserveForm(Map<String, Object> params, Map<String, WfFieldValueEntity> markFieldContextIdMap, WeaUser currentUser);

    /**
     * 删除流程编号记录
     */
    Boolean deleteRequestDealMark (List<Long> requestIds, WeaUser currentUser);

    /**
     * 删除流程编号记录
     */
    Boolean deleteRequestDealMark (List<Long> requestIds, WeaUser currentUser, List<DeleteRequestDealMarkDto> markDtoList);

    /**
     * 获取当前序列编号
     * */
    Map<String, Object> getMarkReserveCurSequenceId(Map<String, Object> params, WeaUser user);

    /**
     * 执行编号预留
     * */
    Map<String, Object> doAddMarkReservedList(Map<String, Object> params, WeaUser user);

    /**
     * 流程提交进行编号生成
     */
    @Deprecated
    String generateMark(RequestRuntimeDataEntity requestInfo, Map<String, WfFieldValueEntity> markFieldContextIdMap);

    /**
     * 流程提交进行编号替换
     */
    @Deprecated
    String replaceMark(RequestRuntimeDataEntity requestInfo, Map<String, WfFieldValueEntity> markFieldContextIdMap, Map<String, String> requestContext);
}
