/*
 * Manages each workflow's history-record settings: whether history is enabled, and which apply
 * contexts (system contexts plus main and detail form fields) are selected. Simple reads and
 * writes pass a single command to the inherited command executor with the current user.
 * getHistoryApplyContexts merges the system contexts with the workflow's form fields, then marks
 * and orders them from the stored comma-separated id list. saveHistoryApplyContexts writes that
 * list back in the order the caller listed the selected entries. saveConfig and
 * saveHistoryApplyContexts both look up the stored record by workflow id, then add or update it.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.historyrecord.WfpHistoryRecordEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.path.cmd.historyrecord.BatchUpdHistoryDelTypeCmd;
import com.zalmevel.workflow.pathdef.path.cmd.historyrecord.DoAddHistoryRecordCmd;
import com.zalmevel.workflow.pathdef.path.cmd.historyrecord.DoDelHistoryRecordCmd;
import com.zalmevel.workflow.pathdef.path.cmd.historyrecord.DoSelectHistoryRecordCmd;
import com.zalmevel.workflow.pathdef.path.cmd.historyrecord.DoUpdateHistoryRecordCmd;
import com.zalmevel.workflow.pathdef.path.cmd.historyrecord.DoUpdateHistoryRecordMultiCmd;
import com.zalmevel.workflow.pathdef.path.cmd.historyrecord.GetHistoryRecordFormCmd;
import com.zalmevel.workflow.pathdef.path.services.HistoryRecordService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @classImplementName HistoryRecordServiceImpl
 * @Deacription 历史记录
 */
public class HistoryRecordServiceImpl extends WeaService implements HistoryRecordService {

    Logger logger = LoggerFactory.getLogger(HistoryRecordServiceImpl.class);

    /**
     * Remote form service, used only to filter the loaded form fields by type-tag conditions.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    /**
     * This method and the next two are one-command pass-throughs that run as the inherited user
     * field.
     */
    @Override
    public Boolean deleteByWorkflowid(Long workflowId) {
        return commandExecutor.execute(new DoDelHistoryRecordCmd(workflowId, user));
    }

    @Override
    public Boolean insert(WfpHistoryRecordEntity record) {
        return commandExecutor.execute(new DoAddHistoryRecordCmd(record, user));
    }

    @Override
    public WfpHistoryRecordEntity selectByWorkflowId(long workflowId) {
        return commandExecutor.execute(new DoSelectHistoryRecordCmd(workflowId, user));
    }

    /**
     * 获取某个工作流的历史申请上下文信息
     *
     * @param workflowId 工作流id
     * @return
     */
    @Override
    public List<Map<String, Object>> getHistoryApplyContexts(long workflowId) {
        // Fetched first but only read after the form contexts are built; null means the workflow
        // has no history record yet.
        WfpHistoryRecordEntity execute = commandExecutor.execute(new DoSelectHistoryRecordCmd(workflowId, user));
        // 系统默认的上下文
        List<Map<String, Object>> historyApplySystemContexts = SystemContext.getHistoryApplyContexts();
        // The value and isDelete entries are written into the very maps the system list holds,
        // because map returns the same objects; no copies are made, so marking one selected later
        // also changes those maps.
        List<Map<String, Object>> defCollect = historyApplySystemContexts.stream().map(historyApplyContext -> {
            historyApplyContext.put("value", false);
            historyApplyContext.put("isDelete", false);
            return historyApplyContext;
        }).collect(Collectors.toList());
        List<Map<String, Object>> resultMap = new ArrayList<>();
        resultMap.addAll(defCollect);

        // 表单里面的上下文
        List<Map<String, Object>> historyApplyFormContexts = new ArrayList<>();
        List<WfFormFieldEntity> resultLists = new ArrayList<>();
        // Any failure while loading form fields is logged and passed on to the caller, so the
        // result never silently lacks the form contexts.
        try {
            // 获取所有字段
            WfpFormUtil wfpFormUtil = SpringBeanUtil.getProxyBean("com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil", WfpFormUtil.class);
            Long userId = user.getUserId();
            Map<String, Object> otherParam = new HashMap<>();
            // 不包含复合字段和面板
            otherParam.put("isDelete", null);
            otherParam.put("containsComplexAndPanel", false);
            List<WfFormFieldEntity> allColumns = wfpFormUtil.getFormFieldListByWfIdAndParams(workflowId, otherParam, userId);
            // 过滤字段
            Map<String, String> mainCondition = new HashMap<>();
            // Condition keys "0" and "3" are passed as given. Main fields come first in
            // resultLists, followed by the detail, number, score and progress-bar matches from the
            // second filter.
            mainCondition.put("0", WfFieldTypeTag.WF_MAIN.getTag());
            List<WfFormFieldEntity> mainList = wfcFormRest.combinedFilter(allColumns, mainCondition, user.getUserId());
            resultLists.addAll(mainList);
            Map<String, String> detailCondition = new HashMap<>();
            detailCondition.put("0", WfFieldTypeTag.WF_DETAIL.getTag() + "," + WfFieldTypeTag.WF_NUMBER.getTag());
            detailCondition.put("3", WfFieldTypeTag.WF_SCORE.getTag() + "," + WfFieldTypeTag.WF_PROGRESS_BAR.getTag());
            List<WfFormFieldEntity> detailsNumbers = wfcFormRest.combinedFilter(allColumns, detailCondition, user.getUserId());
            resultLists.addAll(detailsNumbers);
            // Form field ids are stored as strings, while system context ids keep whatever type
            // SystemContext supplies, so the later matching compares both through
            // DataTransUtil.getLongValue.
            historyApplyFormContexts.addAll(resultLists.stream().map(WfFormFieldEntity1 -> {
                Map<String, Object> maps = new HashMap<>();
                maps.put("id", String.valueOf(WfFormFieldEntity1.getId()));
                maps.put("typeName", WfFormFieldEntity1.getName());
                maps.put("isDelete", WfFormFieldEntity1.isDelete());
                return maps;
            }).collect(Collectors.toList()));
        } catch (Exception e) {
            logger.error("Failed to load form fields of workflow " + workflowId, e);
            throw new IllegalStateException("Failed to load form fields of workflow " + workflowId, e);
        }
        // 在历史记录表中没有查询到数据，返回默认的所有值
        boolean defaultVal = true;
        // A record whose selectContexts is null or empty counts the same as no record: every
        // context is shown unselected.
        if (execute != null) {
            String selectContexts = execute.getSelectContexts();
            if (StringUtils.isNotEmpty(selectContexts)) {
                defaultVal = false;
            }
        }
        if (defaultVal) {
            // collect forces the lazy map to run, so each form context gets value false;
            // comparingByBool then orders the combined list.
            historyApplyFormContexts.stream().map(t -> t.put("value", false)).collect(Collectors.toList());
            resultMap.addAll(historyApplyFormContexts);
            return comparingByBool(resultMap);
        }
        // From here on, the result order follows the stored id list instead of comparingByBool.
        String selectContexts = execute.getSelectContexts();
        List<Map<String, Object>> allDataLists = new ArrayList<>();
        allDataLists.addAll(defCollect);
        allDataLists.addAll(historyApplyFormContexts);
        // 选中上下文
        List<String> selectedDatas = Arrays.asList(selectContexts.split(","));
        List<Map<String, Object>> selectedList = new ArrayList<>();
        List<Map<String, Object>> resultList = new ArrayList<>();
        // For each stored id in order, every context whose numeric id equals it is marked true.
        // For example, stored "15,-2" puts field 15 before system context -2, and the unselected
        // rest follow in their original order, system contexts first. An id repeated in the stored
        // list adds the same map twice.
        for (String selectedData : selectedDatas) {
            for (Map<String, Object> data : allDataLists) {
                if (DataTransUtil.getLongValue(data.get("id")) == DataTransUtil.getLongValue(selectedData)) {
                    data.put("value", true);
                    selectedList.add(data);
                }
            }
        }
        // removeAll drops the selected maps from the remaining list so they are not listed twice.
        // On this path, unselected form contexts carry no value entry at all, while unselected
        // system contexts keep false.
        allDataLists.removeAll(selectedList);
        resultList.addAll(selectedList);
        resultList.addAll(allDataLists);
        return resultList;
    }

    // 按已选中、未选中的系统上下文（id小于0）、未选中的表单字段（id大于0）的顺序排列
    private static List<Map<String, Object>> comparingByBool(List<Map<String, Object>> mapList) {
        // A missing value counts as false. An entry whose id reads as 0 fits none of the three
        // lists and is dropped from the result. For example, unselected -1 and 7 with selected -3
        // come out as -3, -1, 7.
        List<Map<String, Object>> resultTrueList = new ArrayList<>();
        List<Map<String, Object>> resultSysList = new ArrayList<>();
        List<Map<String, Object>> resultFalseList = new ArrayList<>();
        for (Map<String, Object> map : mapList) {
            Boolean value = map.get("value") == null ? false : (Boolean) map.get("value");
            if (value == true) {
                resultTrueList.add(map);
            } else if (false == value && DataTransUtil.getLongValue(map.get("id")) < 0) {
                resultSysList.add(map);
            } else if (false == value && DataTransUtil.getLongValue(map.get("id")) > 0) {
                resultFalseList.add(map);
            }
        }
        resultTrueList.addAll(resultSysList);
        resultTrueList.addAll(resultFalseList);
        return resultTrueList;
    }

    /**
     * 获取请求名称上下文
     */
    @Override
    public Map<String, Object> getRequestNameContext() {
        // Always marked selected; the id is the int code of REQUEST_NAME, not a string as form
        // field ids are.
        Map<String, Object> maps = new HashMap<>();
        int id = SystemContext.REQUEST_NAME.getCode();
        String typeName = SystemContext.REQUEST_NAME.getLaebel();
        maps.put("id", id);
        maps.put("typeName", typeName);
        maps.put("value", true);
        return maps;
    }

    /**
     * 这个接口保存的是用户勾选的数据
     *
     * @param objectMap
     * @return
     */
    @Override
    public Boolean saveHistoryApplyContexts(Map<String, Object> objectMap) {
        // The workflowId entry must be a numeric string: it is cast to String before parsing, so a
        // Long value or non-numeric text throws.
        long workflowId = Long.parseLong((String) objectMap.get("workflowId"));
        List<LinkedHashMap<String, Object>> applyContexts = (List<LinkedHashMap<String, Object>>) objectMap.get("applyContexts");
        boolean result = true;
        // The ids and typeNames of entries whose value is true are joined with commas in list
        // order. For example, selected -1 "A" and 7 "B" give "-1,7" and "A,B". A missing value
        // counts as unselected, and with nothing selected both strings are empty, which
        // getHistoryApplyContexts reads as no selection.
        String totalContexts = applyContexts.stream().filter(applyContext -> {
            Boolean value = (Boolean) applyContext.get("value");
            if (value != null && value) {
                return true;
            }
            return false;
        }).map(applyContext -> {
            return String.valueOf(applyContext.get("id"));
        }).collect(Collectors.joining(","));
        String totalContextNames = applyContexts.stream().filter(applyContext -> {
            Boolean value = (Boolean) applyContext.get("value");
            if (value != null && value) {
                return true;
            }
            return false;
        }).map(applyContext -> {
            return String.valueOf(applyContext.get("typeName"));
        }).collect(Collectors.joining(","));

        // A new record gets only the workflow id and the two strings; an existing record keeps its
        // other fields and has only the two strings overwritten.
        WfpHistoryRecordEntity execute = commandExecutor.execute(new DoSelectHistoryRecordCmd(workflowId, user));
        if (execute == null) {
            WfpHistoryRecordEntity wfpHistoryRecordEntity = new WfpHistoryRecordEntity();
            wfpHistoryRecordEntity.setWorkflowId(workflowId);
            wfpHistoryRecordEntity.setSelectContexts(totalContexts);
            wfpHistoryRecordEntity.setOptLogDesc(totalContextNames);
            Boolean executeResult = commandExecutor.execute(new DoAddHistoryRecordCmd(wfpHistoryRecordEntity, user));
            // The result is true only if the single add or update command returned true.
            result &= executeResult;
        } else {
            execute.setSelectContexts(totalContexts);
            execute.setOptLogDesc(totalContextNames);
            Boolean executeResult = commandExecutor.execute(new DoUpdateHistoryRecordMultiCmd(execute, user));
            result &= executeResult;
        }
        return result;
    }

    @Override
    public Boolean updateByPrimaryKeySelective(WfpHistoryRecordEntity record) {
        return commandExecutor.execute(new DoUpdateHistoryRecordCmd(record, user));
    }

    /**
     * 获取流程的历史数据配置表单
     *
     * @param workflowId
     * @return
     */
    @Override
    public WeaForm selectFormByWorkflowId(long workflowId) {
        return commandExecutor.execute(new GetHistoryRecordFormCmd(workflowId, user));
    }

    /**
     * 保存历史数据配置信息
     *
     * @param record
     * @return
     */
    @Override
    public boolean saveConfig(WfpHistoryRecordEntity record) {
        boolean result = true;
        long workflowId = record.getWorkflowId();
        int enableHistory = record.getEnabled();
        // A fresh entity is built from just the workflow id and the enabled flag instead of saving
        // the passed record, so any other fields set on record are not written.
        WfpHistoryRecordEntity wfpHistoryRecordEntity =
                new WfpHistoryRecordEntity(workflowId, enableHistory, "");
        WfpHistoryRecordEntity wfpHistoryRecordEntityOld =
                commandExecutor.execute(new DoSelectHistoryRecordCmd(workflowId, user));
        if (wfpHistoryRecordEntityOld == null) {
            result &= commandExecutor.execute(new DoAddHistoryRecordCmd(wfpHistoryRecordEntity, user));
        } else {
            // Only the id is taken from the stored row, so that the update targets it; all other
            // values come from the fresh entity.
            wfpHistoryRecordEntity.setId(wfpHistoryRecordEntityOld.getId());
            result &= commandExecutor.execute(new DoUpdateHistoryRecordCmd(wfpHistoryRecordEntity, user));
        }
        return result;
    }

    /**
     * 批量更新历史数据删除标识
     *
     * @param workflowIds
     * @param delType
     * @param user        当前用户
     * @return
     */
    @Override
    public boolean batchUpdDelType(List<Long> workflowIds, int delType, WeaUser user) {
        // Runs as the user passed in, which shadows the inherited user field; delType is handed to
        // the command unchanged.
        return commandExecutor.execute(new BatchUpdHistoryDelTypeCmd(workflowIds, delType, user));
    }
}
