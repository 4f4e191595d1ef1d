/*
 * Carries each exported workflow's usage-scene switches from packing to installation through a
 * table that exists only inside the package data. postPackingHandle runs at packing time: for each
 * wfp_base row it asks ChooseWorkflowRangeUtil for the scene map and adds a row of "1"/"0"
 * strings, keyed by enum name, to the virtual table. At install, prePrimaryKeyHandle must run
 * before postHandle. It turns those rows back into a map from old workflow id to scene booleans,
 * drops the virtual table and parks the map in the context's transfer map. postHandle then maps
 * old ids to installed ids through the wfp_base id map and writes the scenes to each new workflow.
 * All three handlers log and swallow exceptions and always return true.
 */
package com.zalmevel.workflow.pathdef.importexport.handler;

import com.alibaba.fastjson.JSON;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPostInstallerServiceContext;
import com.zalmevel.ebuilder.common.installer.handle.context.EbPrePrimaryKeyInstallerServiceContext;
import com.zalmevel.ebuilder.common.packing.handle.context.EbPostPackingServiceContext;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.constant.ChooseWorkflowRangeSceneEnum;
import com.zalmevel.workflow.engine.applyset.util.base.ChooseWorkflowRangeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfpApplySetHandler {

    private static Logger log = LoggerFactory.getLogger(WfpApplySetHandler.class);

    /**
     * 初次打包时插入，安装时移除，不存库
     */
    private static final String VIRTUAL_TABLENAME = "virtual_wfp_apply_set";

    /**
     * Key shared by prePrimaryKeyHandle, which stores the decoded scene map in the transfer map,
     * and postHandle, which reads it back; both must use the same key.
     */
    private static final String TRANSFER_MAP_KEY = "virtual_wfp_apply_set_key";

    @Autowired
    private ChooseWorkflowRangeUtil chooseWorkflowRangeUtil;

    public boolean postPackingHandle(EbPostPackingServiceContext context) {
        try {
            // The packing user is passed to getWorkflowRange, so the scenes read are those
            // resolved for this employee.
            WeaUser user = OrgUtil.getUser(context.getEmployeeId());
            List<Map<String, Object>> virtualDatas = new ArrayList<>();
            Map<String, List<Map<String, Object>>> dataMap = context.getDataMap();
            // With no data map or no wfp_base list, virtualDatas stays empty and the put below is
            // skipped.
            if (Objects.nonNull(dataMap)) {
                List<Map<String, Object>> baseList = dataMap.get("wfp_base");
                if (Objects.nonNull(baseList)) {
                    for (Map<String, Object> item : baseList) {
                        long workflowId = DataTransUtil.getLongValue(item.get("id"));
                        // 允许使用的应用场景
                        Map<ChooseWorkflowRangeSceneEnum, Boolean> workflowRangeSceneEnumBooleanMap = chooseWorkflowRangeUtil
                                .getWorkflowRange(workflowId, user, new HashMap<>());

                        Map<String, Object> fieldMap = new HashMap<>();
                        // The id is stored as a string, matching the string form of the scene
                        // values. prePrimaryKeyHandle reads it back with getLongValue.
                        fieldMap.put("id", DataTransUtil.null2String(workflowId));
                        // If no scene map comes back, the row still goes in with only its id. On
                        // install that workflow then gets an empty scene map.
                        if (Objects.nonNull(workflowRangeSceneEnumBooleanMap)) {
                            Iterator<Map.Entry<ChooseWorkflowRangeSceneEnum, Boolean>> iterator = workflowRangeSceneEnumBooleanMap.entrySet()
                                    .iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<ChooseWorkflowRangeSceneEnum, Boolean> entry = iterator.next();
                                ChooseWorkflowRangeSceneEnum rangeSceneEnum = entry.getKey();
                                Boolean value = entry.getValue();
                                //属性字段名
                                fieldMap.put(rangeSceneEnum.name(), value ? "1" : "0");
                            }
                        }
                        virtualDatas.add(fieldMap);
                    }
                }
            }
            // The table is added only when at least one row was built. If an exception interrupts
            // the loop, the put is never reached and no virtual table is added at all.
            if (CollectionUtils.isNotEmpty(virtualDatas)) {
                //当作一张独立的表
                dataMap.put(VIRTUAL_TABLENAME, virtualDatas);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return true;
    }

    /**
     * 安装时在流程安装之前
     *
     */
    public boolean prePrimaryKeyHandle(EbPrePrimaryKeyInstallerServiceContext context) {
        try {
            Map<String, List<Map<String, Object>>> dataMap = context.getDataMap();
            // Without the virtual table nothing is put in the transfer map, so postHandle finds no
            // key and writes nothing.
            if (Objects.nonNull(dataMap) && dataMap.containsKey(VIRTUAL_TABLENAME)) {
                List<Map<String, Object>> virtualDatas = dataMap.get(VIRTUAL_TABLENAME);
                Map<Long, Map<String, Boolean>> wfRangeSceneEnumBooleanMap = new HashMap<>();
                if (CollectionUtils.isNotEmpty(virtualDatas)) {
                    for (Map<String, Object> item : virtualDatas) {
                        long workflowId = DataTransUtil.getLongValue(item.get("id"));
                        Map<String, Boolean> workflowRangeSceneEnumBooleanMap = new HashMap<>();
                        // Columns are looked up by the current enum constants, so unknown columns
                        // are ignored and absent scenes are left out of the map rather than set to
                        // false.
                        for (ChooseWorkflowRangeSceneEnum rangeSceneEnum : ChooseWorkflowRangeSceneEnum.values()) {
                            String key = rangeSceneEnum.name();
                            if (item.containsKey(key)) {
                                String value = DataTransUtil.null2String(item.get(key));
                                //属性字段名，属性值
                                workflowRangeSceneEnumBooleanMap.put(rangeSceneEnum.toString(), "1".equals(value));
                            }
                        }
                        // A later row with the same workflow id replaces the earlier entry.
                        wfRangeSceneEnumBooleanMap.put(workflowId, workflowRangeSceneEnumBooleanMap);
                    }
                }
                // The table is removed even when its row list was empty.
                dataMap.remove(VIRTUAL_TABLENAME);
                log.info("prePrimaryKeyHandle taskId:{},{}已移除", context.getTaskId(), VIRTUAL_TABLENAME);
                log.info("prePrimaryKeyHandle taskId:{},wfRangeSceneEnumBooleanMap:{}", context.getTaskId(), JSON.toJSONString(wfRangeSceneEnumBooleanMap));
                // A transfer map is created when the context has none, so the put below always has
                // a target.
                if (Objects.isNull(context.getTransferMap())) {
                    context.setTransferMap(new HashMap<>());
                }
                Map<Object, Object> transferMap = context.getTransferMap();
                transferMap.put(TRANSFER_MAP_KEY, wfRangeSceneEnumBooleanMap);
            } else {
                log.info("prePrimaryKeyHandle taskId:{},无{}", context.getTaskId(), VIRTUAL_TABLENAME);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return true;
    }

    /**
     * 安装结束前
     *
     */
    public boolean postHandle(EbPostInstallerServiceContext context) {

        try {
            Map<Object, Object> transferMap = context.getTransferMap();
            if (Objects.nonNull(transferMap) && transferMap.containsKey(TRANSFER_MAP_KEY)) {
                // 更新集合数据
                Map<Long, Long> workflowIdMap = new HashMap<>();
                // The installer's id map for wfp_base links packaged workflow ids to installed
                // ones. Both sides are converted to long, and Collectors.toMap throws if two keys
                // convert to the same value, which ends the handler in the catch.
                Map<Object, Object> baseIdMap = Objects.isNull(context.getIdMap()) ? null : context.getIdMap().get("wfp_base");
                if (Objects.nonNull(baseIdMap)) {
                    workflowIdMap = baseIdMap.entrySet().stream().collect(Collectors.toMap(entry -> DataTransUtil.getLongValue(entry.getKey()),
                            entry -> DataTransUtil.getLongValue(entry.getValue())));
                }
                log.info("postHandle taskId:{},workflowIdMap:{}", context.getTaskId(), JSON.toJSONString(workflowIdMap));
                WeaUser user = OrgUtil.getUser(context.getEmployeeId());
                // Unchecked cast that relies on the value under TRANSFER_MAP_KEY being the
                // Long-keyed map built by prePrimaryKeyHandle.
                Map<Long, Map<String, Boolean>> wfRangeSeneMap = (Map<Long, Map<String, Boolean>>) transferMap.get(TRANSFER_MAP_KEY);
                log.info("postHandle taskId:{},wfRangeSeneMap:{}", context.getTaskId(), JSON.toJSONString(wfRangeSeneMap));
                Iterator<Map.Entry<Long, Map<String, Boolean>>> iterator = wfRangeSeneMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, Map<String, Boolean>> entry = iterator.next();
                    long oldWorkflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(entry.getKey()));
                    // Scene names are turned back into enum constants; names that no longer match
                    // a constant are dropped in convertMap.
                    Map<ChooseWorkflowRangeSceneEnum, Boolean> sceneEnumMap = convertMap(entry.getValue());
                    Long newWorkflowId = workflowIdMap.get(oldWorkflowId);
                    log.info("postHandle taskId:{},oldWorkflowId:{},newWorkflowId:{},sceneEnumMap:{}", context.getTaskId(), oldWorkflowId, newWorkflowId, JSON.toJSONString(sceneEnumMap));
                    // Workflows without an installed counterpart are skipped. For example, old id
                    // 12 missing from the id map gives null, and a mapping to 0 or below is also
                    // skipped.
                    if (newWorkflowId == null || newWorkflowId <= 0) {
                        continue;
                    }
                    List<Long> workflowIds = new ArrayList<>();
                    workflowIds.add(newWorkflowId);
                    // One call per workflow with a one-element list, applying the packaged scene
                    // switches to the newly installed workflow.
                    chooseWorkflowRangeUtil.handleWorkflowRange(workflowIds, sceneEnumMap, user, new HashMap<>());
                }
            }
            log.info("postHandle taskId:{} 结束", context.getTaskId());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return true;
    }


    /**
     * Converts scene-name keys back to enum constants. Keys that valueOf rejects are logged and
     * skipped, so one bad name does not stop the others, and values pass through getBooleanValue.
     */
    private Map<ChooseWorkflowRangeSceneEnum, Boolean> convertMap(Map<String, Boolean> valueMap) {
        Map<ChooseWorkflowRangeSceneEnum, Boolean> sceneEnumMap = new HashMap<>();
        Iterator<Map.Entry<String, Boolean>> valueMapIt = valueMap.entrySet().iterator();
        while (valueMapIt.hasNext()) {
            Map.Entry<String, Boolean> valueEntry = valueMapIt.next();
            ChooseWorkflowRangeSceneEnum sceneEnum = null;
            try {
                sceneEnum = ChooseWorkflowRangeSceneEnum.valueOf(valueEntry.getKey());
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
            if (Objects.isNull(sceneEnum)) {
                continue;
            }
            boolean value = DataTransUtil.getBooleanValue(valueEntry.getValue());
            sceneEnumMap.put(sceneEnum, value);
        }
        return sceneEnumMap;
    }
}
