/*
 * Updates an existing add-operation from a request parameter map and replaces all of its detail
 * rows. Parameters are parsed first. If another record in the workflow has the same trimmed name,
 * the command returns early with isRepeat true. Otherwise it reads the old state, hard-deletes the
 * old details, updates the main record, inserts the rebuilt details and writes a change log from
 * old to new. Failures never propagate: any exception is logged and put into the result map under
 * "exception", so callers must inspect the map rather than catch.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperateDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;
import com.zalmevel.workflow.pathdef.path.util.AddOperationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 修改额外操作
 */
public class UpdateAddOperationCmd
        extends AbstractCommonCommand<Map<String, Object>> {
        private static Logger log = LoggerFactory.getLogger(UpdateAddOperationCmd.class);
        @Autowired
        AddOperationDetailDao addOperationDetailDao;
        @Autowired
        AddOperationDao addOperationDao;
    @Autowired
        AddOperationUtil addOperationUtil;


        /**
         * Stored in the inherited params field. Expected keys are id, workflowId,
         * addOperationName, triggerMode, objList, conditionKey, performList and endExecute.
         */
        public UpdateAddOperationCmd(Map<String, Object> params, WeaUser user) {
            this.params = params;
            this.user = user;
        }

        @Override
        public Map<String, Object> execute(CommandContext commandContext) {
            Map<String, Object> map = new HashMap<>();
            try {
                long id = DataTransUtil
                        .getLongValue(DataTransUtil.null2String(params.get("id")));
                long workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")));
                String addOperationName = DataTransUtil
                        .null2String(params.get("addOperationName"));
                int triggerMode = DataTransUtil
                        .getIntValue(DataTransUtil.null2String(params.get("triggerMode")));
                // Unchecked casts: a missing objList or performList later makes size() throw, and
                // that lands in the catch at the end with no data written.
                List<Map<String, Object>> objList = (List<Map<String, Object>>) params
                        .get("objList");
                // Passes -1L as the fallback for a missing or unreadable condition key.
                long conditionKey = DataTransUtil
                        .getLongValue(DataTransUtil.null2String(params.get("conditionKey")), -1L);
                List<Map<String, Object>> performList = (List<Map<String, Object>>) (List<?>) params
                        .get("performList");
                // endExecute arrives as a list and only its first element is read. Boolean.valueOf
                // ignores case, so ["TRUE"] gives true, while [1], [] or an absent key give false.
                List endExecuteList = params.get("endExecute") == null ? new ArrayList<>() : (List) params.get("endExecute");
                boolean endExecute = endExecuteList.isEmpty() ? false : Boolean.valueOf(String.valueOf(endExecuteList.get(0))).booleanValue();

                // 判断名称是否重复
                int sameNameCount = addOperationDao
                        .getSameNameCount(addOperationName.trim(), id, workflowId, user.getTenantKey());
                // The check uses the trimmed name and the current id, while the entity below
                // stores the name exactly as given.
                if (sameNameCount > 0) {
                    map.put("isRepeat", true);
                    return map;
                }
                map.put("isRepeat", false);
                // Read before any write, so the log can compare against the stored state.
                WfpAddOperationEntity oldObj = addOperationUtil.getOldObj(id, workflowId, this.user);

                // Only the fields set below are filled on the update entity.
                WfpAddOperationEntity wfpAddOperationEntity = new WfpAddOperationEntity();
                wfpAddOperationEntity.setId(id);
                wfpAddOperationEntity.setWorkflowId(workflowId);
                wfpAddOperationEntity.setAddOperationName(addOperationName);
                wfpAddOperationEntity.setConditionKey(conditionKey);
                wfpAddOperationEntity.setTriggerMode(triggerMode);
                wfpAddOperationEntity.setEndExecute(endExecute);
                wfpAddOperationEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
                wfpAddOperationEntity.setTenantKey(user.getTenantKey());


                List<Map<String, Object>> objLogList = new ArrayList<>();
                List<Map<String, Object>> performLogList = new ArrayList<>();
                List<WfpAddOperateDetailEntity> addOperateDetailEntityList = new ArrayList<>();
                // Each element becomes a detail row with objType 0 and performId -1, the marker
                // the read commands use to recognise flow elements; orderId is the list index.
                for (int i = 0; i < objList.size(); i++) {
                    Map<String, Object> objMap = objList.get(i);
                    long objId = DataTransUtil.getLongValue(objMap.get("id"));
                    String name = String.valueOf(objMap.get("name"));
                    // The caller's map is cleared and refilled with only its name, and that same
                    // map becomes the log entry.
                    objMap.clear();
                    objMap.put("name",name);
                    objLogList.add(objMap);
                    WfpAddOperateDetailEntity wfpAddOperateDetailEntity = new WfpAddOperateDetailEntity();
                    // Every row gets a new id, because all previous rows are deleted before the
                    // insert.
                    wfpAddOperateDetailEntity.setId(IdGenerator.generate());
                    wfpAddOperateDetailEntity.setWorkflowId(workflowId);
                    wfpAddOperateDetailEntity.setAddOperationId(id);
                    wfpAddOperateDetailEntity.setObjType(0);
                    wfpAddOperateDetailEntity.setObjId(objId);
                    wfpAddOperateDetailEntity.setPerformId(-1L);
                    wfpAddOperateDetailEntity.setOrderId(i);
                    wfpAddOperateDetailEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
                    wfpAddOperateDetailEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
                    wfpAddOperateDetailEntity.setCreator(user.getUserId());
                    wfpAddOperateDetailEntity.setDeleteType(0);
                    wfpAddOperateDetailEntity.setTenantKey(user.getTenantKey());
                    addOperateDetailEntityList.add(wfpAddOperateDetailEntity);
                }
                // Rule rows use objType -1, objId -1 and carry the rule id in performId. orderId
                // restarts at 0, so both groups are numbered from 0.
                for (int i = 0; i < performList.size(); i++) {
                    Map<String, Object> performMap = performList.get(i);
                    long performId = DataTransUtil.getLongValue(performMap.get("id"));
                    String name = String.valueOf(performMap.get("name"));
                    performMap.clear();
                    performMap.put("name",name);
                    performLogList.add(performMap);
                    WfpAddOperateDetailEntity wfpAddOperateDetailEntity = new WfpAddOperateDetailEntity();
                    wfpAddOperateDetailEntity.setId(IdGenerator.generate());
                    wfpAddOperateDetailEntity.setWorkflowId(workflowId);
                    wfpAddOperateDetailEntity.setAddOperationId(id);
                    wfpAddOperateDetailEntity.setObjType(-1);
                    wfpAddOperateDetailEntity.setObjId(-1L);
                    wfpAddOperateDetailEntity.setPerformId(performId);
                    wfpAddOperateDetailEntity.setOrderId(i);
                    wfpAddOperateDetailEntity.setCreateTime(TimeUtil.getCurrentTimeStamp());
                    wfpAddOperateDetailEntity.setUpdateTime(TimeUtil.getCurrentTimeStamp());
                    wfpAddOperateDetailEntity.setCreator(user.getUserId());
                    wfpAddOperateDetailEntity.setDeleteType(0);
                    wfpAddOperateDetailEntity.setTenantKey(user.getTenantKey());
                    addOperateDetailEntityList.add(wfpAddOperateDetailEntity);
                }
                //先删除之前的 然后进行插入
                addOperationDetailDao.realDeleteAddOperateDetail(id, true, user.getTenantKey());
                // The main record is updated after the old details are removed and before the new
                // ones are inserted.
                addOperationDao.updateAddOperation(wfpAddOperationEntity);
                addOperationDetailDao.insertAddOperateDetail(addOperateDetailEntityList);
                // The log lists hold only names, so the log records names rather than ids.
                wfpAddOperationEntity.setPerformList(performLogList);
                wfpAddOperationEntity.setObjList(objLogList);
                addOperationUtil.writeAddOperationLog(oldObj, wfpAddOperationEntity, this.user);
                map.put("data", true);
            } catch (Exception e) {
                log.error("err", e);
                // The exception object itself is returned in the map; neither isRepeat nor data is
                // added here if parsing had not yet finished.
                map.put("exception", e);
            }
            return map;
        }


        @Override
        public BizLogContext getLogContext() {
            // Returns null; logging is done through writeAddOperationLog instead.
            return null;
        }
    }
