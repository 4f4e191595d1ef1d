/*
 * Saves one workflow's list of form visibility ranges inside a single database transaction.
 * execute reads the workflow id, the comma-separated changeRows and deleteRows id lists and a JSON
 * datas array from the params. It inserts rows flagged add, updates rows whose id is listed in
 * changeRows, and then deletes the deleteRows ranges together with their form links.
 * saveRelateFormRange keeps each range's link rows in line with its comma-separated form id list.
 * doWriteLog and appendLogInfo write one operation log entry per change, and any exception makes
 * the result status false without a commit.
 */
package com.zalmevel.workflow.pathdef.path.cmd.formrange;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.google.gson.Gson;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TransactionUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.form.util.WfpFormRangeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.formrange.FormRangeDao;
import com.zalmevel.workflow.pathdef.path.dao.formrange.RelateFormCloneDao;
import com.zalmevel.workflow.pathdef.path.entity.formrange.WfpRelateFormRangeEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * 保存表单可见范围列表
 *
 */
public class SaveFormRangeListCmd extends AbstractCommonCommand<Map<String, Object>> {
    private static final Logger logger = LoggerFactory.getLogger(SaveFormRangeListCmd.class);
    /**
     * Parsed once in the constructor; zero, which is also the default, makes execute reject the
     * request before any database work.
     */
    private long workflowId = 0;

    @Autowired
    private FormRangeDao formRangeDao;

    @Autowired
    private RelateFormCloneDao relateFormCloneDao;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private WfpFormRangeUtil wfpFormRangeUtil;

    /**
     * Only the workflowId param is read here; changeRows, deleteRows and datas are read later from
     * params by execute.
     */
    public SaveFormRangeListCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Every return carries the keys status (boolean) and msg (a localized label with a
        // fallback text).
        Map<String, Object> result = new HashMap<String, Object>();

        if (this.workflowId <= 0) {
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(211131L, "参数异常，请检查参数！"));
            return result;
        }

        // An empty or absent changeRows param leaves an empty list, so no existing row is updated;
        // split entries are not trimmed, so ids must match the datas ids exactly.
        List<String> changeRows = new ArrayList<String>();
        String changeRowsStr = DataTransUtil.null2String(params.get("changeRows"));
        if (!"".equals(changeRowsStr)) {
            changeRows = Arrays.stream(changeRowsStr.split(",")).map(DataTransUtil::null2String).collect(Collectors.toList());
        }

        List<String> deleteRows = new ArrayList<String>();
        String deleteRowStr = DataTransUtil.null2String(params.get("deleteRows"));
        if (!"".equals(deleteRowStr)) {
            deleteRows = Arrays.stream(deleteRowStr.split(",")).map(DataTransUtil::null2String).collect(Collectors.toList());
        }


        // Gson turns each JSON object into a Map, which is why nested values such as conditionId
        // can be cast to Map below.
        String datastr = DataTransUtil.null2String(params.get("datas"));
        Gson gson = new Gson();
        List<Map<String, Object>> datas = gson.fromJson(datastr, ArrayList.class);

        TransactionStatus transactionStatus = null;
        try {
            // All inserts, updates and deletes below share this one transaction, and it is
            // committed only when the whole loop and the deletion step finish without throwing.
            transactionStatus = this.dataSourceTransactionManager.getTransaction(this.transactionDefinition);

            for (Map<String, Object> data : datas) {
                // A row with a blank form list is skipped entirely, neither inserted nor updated,
                // so saveRelateFormRange is only called with a non-empty list.
                String relateFormRange = DataTransUtil.null2String(data.get("relateFormRange")).trim();
                if (relateFormRange.isEmpty())
                    continue;

                String idStr = DataTransUtil.null2String(data.get("id")).trim();
                int orderId = DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("orderId")));
                boolean isDefault = "true".equals(DataTransUtil.null2String(data.get("isDefault")));

                Map<String, Object> conditionIdMap = (Map<String, Object>) data.get("conditionId");
                // The condition id comes from the conditionKey entry of a nested object; a missing
                // object or key gives 0.
                long conditionId = (conditionIdMap != null && conditionIdMap.containsKey("conditionKey")) ? DataTransUtil.getLongValue(conditionIdMap.get("conditionKey")) : 0;


                // 数据添加，则添加数据的服务
                boolean isAdd = BoolTransUtil.toBool(DataTransUtil.getIntValue(DataTransUtil.null2String(data.get("add"))));
                // Only the exact string "true" enables the row; anything else, including a missing
                // value, stores the disabled int.
                int isEnable = BoolTransUtil.toInt("true".equals(DataTransUtil.null2String(data.get("enable"))));
                if (isAdd) {
                    WfpRelateFormRangeEntity newEntity = new WfpRelateFormRangeEntity();
                    // A new row keeps a positive numeric id sent by the client, so later changeRows or
                    // deleteRows can refer to it. Otherwise a fresh id is generated.
                    newEntity.setId(DataTransUtil.getLongValue(idStr) > 0 ? DataTransUtil.getLongValue(idStr) : IdGenerator.generate());
                    // Creator, create time and the isDefault flag are set only on this insert
                    // path; the update entity below never sets them.
                    newEntity.setCreator(this.user.getUserId());
                    newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
                    newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    newEntity.setDeleteType(0);
                    newEntity.setTenantKey(this.user.getTenantKey());
                    newEntity.setWorkflowId(this.workflowId);
                    newEntity.setIsDefault(BoolTransUtil.toInt(isDefault));
                    newEntity.setOrderId(orderId);
                    newEntity.setIsEnable(isEnable);

                    // A default range carries no condition, so any condition sent with it is
                    // replaced by 0 before insert.
                    if (isDefault)
                        conditionId = 0;

                    newEntity.setConditionId(conditionId);
                    this.formRangeDao.insert(newEntity);

                    // isCreate true skips reading existing links, because a freshly inserted range
                    // cannot have any yet.
                    saveRelateFormRange(newEntity, relateFormRange, true);

                    doWriteLog(newEntity, null, WfLogOperateType.ADD);


                    // 本地数据更新，则更新对应数据服务
                } else {
                    // A row that is neither new nor listed in changeRows is left as stored, even
                    // if its fields differ in datas.
                    if (!changeRows.contains(idStr)) {
                        continue;
                    }

                    long id = DataTransUtil.getLongValue(idStr);

                    // The old entity is loaded and given its form-list text before
                    // saveRelateFormRange changes the links, so the log can show the list as it
                    // was.
                    WfpRelateFormRangeEntity oldEntity = this.formRangeDao.selectById(id, this.user.getTenantKey());
                    appendLogInfo(oldEntity);

                    WfpRelateFormRangeEntity updateEntity = new WfpRelateFormRangeEntity();
                    updateEntity.setId(id);
                    updateEntity.setWorkflowId(this.workflowId);
                    updateEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
                    updateEntity.setTenantKey(this.user.getTenantKey());
                    updateEntity.setConditionId(conditionId);
                    updateEntity.setOrderId(orderId);
                    updateEntity.setIsEnable(isEnable);

                    this.formRangeDao.updateById(updateEntity);

                    saveRelateFormRange(updateEntity, relateFormRange, false);

                    // The row is read back after the update so the log compares stored values
                    // rather than the partly filled updateEntity.
                    WfpRelateFormRangeEntity newEntity = this.formRangeDao.selectById(id, this.user.getTenantKey());
                    doWriteLog(newEntity, oldEntity, WfLogOperateType.UPDATE);
                }

            }


            if (deleteRows.size() > 0) {
                List<Long> deleteIds = deleteRows.stream().map((item) -> {
                    return DataTransUtil.getLongValue(item);
                }).collect(Collectors.toList());
                // The ranges are read before they are deleted, because the delete log needs their
                // old values.
                List<WfpRelateFormRangeEntity> deleteList = this.formRangeDao.selectByIds(deleteIds, this.user.getTenantKey());

                this.formRangeDao.deleteByIds(deleteIds, this.user.getTenantKey(), DateTimeUtil.getCurrentDate());

                // These logs run before deleteRelateFormClone below, so appendLogInfo can still
                // find each range's form links for the log text.
                for (WfpRelateFormRangeEntity oldEntity : deleteList) {
                    doWriteLog(null, oldEntity, WfLogOperateType.DELETE);
                }

                // 删除范围后，同步删除范围对应流程表单范围数据
                List<WfpRelateFormEntity> deleteFormList = this.relateFormCloneDao.selectByRangeIds(deleteIds, this.workflowId, this.user.getTenantKey());
                deleteRelateFormClone(deleteFormList, this.workflowId);
            }


            // Reached only when nothing above threw; on any exception control jumps to the catch
            // and the commit is skipped.
            this.dataSourceTransactionManager.commit(transactionStatus);


            result.put("status", true);
            result.put("msg", SystemEnv.getHtmlLabelName(53537L, "保存成功！"));
        } catch (Exception e) {
            logger.error("Exception:", e);
            result.put("status", false);
            result.put("msg", SystemEnv.getHtmlLabelName(53781L, "保存失败！"));
        } finally {
            // Runs on both paths; transactionStatus is still null if getTransaction itself threw.
            TransactionUtil.checkRollback(this.dataSourceTransactionManager, transactionStatus);
        }

        return result;
    }

    /**
     * Makes a range's link rows match relateFormRange. Example: stored links to forms 10 and 20
     * with input "20,30" delete the link to 10, keep 20 and add 30. Duplicate ids in the input are
     * not removed, so each becomes its own row.
     */
    private void saveRelateFormRange(WfpRelateFormRangeEntity entity, String relateFormRange, boolean isCreate) {
        if (!"".equals(relateFormRange)) {
            List<WfpRelateFormEntity> addList = new ArrayList<>();
            List<WfpRelateFormEntity> deleteList = new ArrayList<>();

            List<Long> newFormIds = Arrays.stream(relateFormRange.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());

            if (!isCreate) {
                // Existing links are looked up only on the update path; with none stored, every id
                // in the input is added.
                List<WfpRelateFormEntity> oldList = this.relateFormCloneDao.selectByRangeId(entity.getId(), this.workflowId, this.user.getTenantKey());

                if (oldList.size() > 0) {

                    // 将删除的流程表单关系数据剔除出去
                    List<Long> finalNewFormIds = newFormIds;
                    // Links whose form id no longer appears in the input are deleted.
                    deleteList = oldList.stream().filter((item) -> {
                        return !finalNewFormIds.contains(item.getRelateKey());
                    }).collect(Collectors.toList());
                    if (deleteList.size() > 0) {
                        deleteRelateFormClone(deleteList, this.workflowId);
                    }


                    // 找出原本存在的流程表单关系数据，与源数据结构对应
                    List<Long> oldFormIds = oldList.stream().map((item) -> {
                        return item.getRelateKey();
                    }).collect(Collectors.toList());

                    // 从需要添加的数据中将已经存在的数据剔除出去，获得真正需要添加的流程表单关系
                    newFormIds = newFormIds.stream().filter((item) -> {
                        return !oldFormIds.contains(item);
                    }).collect(Collectors.toList());
                }

            }

            for (Long formId : newFormIds) {
                addList.add(getRelateFormEntity(formId, entity.getId()));
            }

            if (addList.size() > 0) {
                // The inserts go to batchInsert through WorkflowPageUtil, with 100 passed as the
                // page size.
                WorkflowPageUtil.wrapperInsertPageExecute(addList, (tempList) -> relateFormCloneDao.batchInsert(tempList), 100);
            }
        }
    }

    /**
     * Builds one link row with a fresh generated id, tying form relateKey to range rangeId under
     * the current workflow and tenant.
     */
    private WfpRelateFormEntity getRelateFormEntity(long relateKey, long rangeId) {
        WfpRelateFormEntity newRelateKey = new WfpRelateFormEntity();
        newRelateKey.setId(IdGenerator.generate());
        newRelateKey.setCreateTime(DateTimeUtil.getCurrentDate());
        newRelateKey.setUpdateTime(DateTimeUtil.getCurrentDate());
        newRelateKey.setCreator(this.user.getUserId());
        newRelateKey.setTenantKey(this.user.getTenantKey());
        newRelateKey.setWorkflowId(this.workflowId);
        newRelateKey.setRelateType(WfpRelateFormType.WEA_FORM);
        newRelateKey.setRelateKey(relateKey);
        newRelateKey.setRangeId(rangeId);
        return newRelateKey;
    }


    /**
     * 记录日志
     *
     * @param newEntity
     * @param oldEntity
     */
    private void doWriteLog(WfpRelateFormRangeEntity newEntity, WfpRelateFormRangeEntity oldEntity, WfLogOperateType operateType) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.RELATE_FORM_RANGE_SET);
        logEntity.setTargetId(this.workflowId + "");
        // The workflow name for the log is looked up on every call, once per logged row.
        WfpBaseInfoEntity baseInfoEntity = this.comInfoUtil.getWfpBaseComInfo(this.workflowId, this.user);

        logEntity.setTargetName(baseInfoEntity.getWorkflowName());

        logEntity.setOperateType(operateType);

        // ADD logs only new values; UPDATE logs old and new values; DELETE logs old values against
        // an empty entity.
        if (operateType == WfLogOperateType.ADD) {
            appendLogInfo(newEntity);

            logEntity.setNewValues(newEntity);
        } else if (operateType == WfLogOperateType.UPDATE) {
            // The old entity already got its form-list text in execute, so filling it in here as
            // well lets a change to the linked forms count as a difference.
            appendLogInfo(newEntity);

            // updateTime always changes and conditionId is left out, so an update that changed
            // only those fields writes no log.
            SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
            filter.getExcludes().add("updateTime");
            filter.getExcludes().add("conditionId");


            // 判断是否有更新，没有则不保存。
            if (JSONObject.toJSONString(oldEntity, filter).equals(JSONObject.toJSONString(newEntity, filter))) {
                return;
            }
            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(newEntity);
        } else if (operateType == WfLogOperateType.DELETE) {
            appendLogInfo(oldEntity);

            logEntity.setOldValues(oldEntity);
            logEntity.setNewValues(new WfpRelateFormRangeEntity());

        }

        WfpLogUtil.writeLog(logEntity);
    }


    /**
     * 补充流程表单范围日志显示信息
     *
     * @param entity
     */
    private void appendLogInfo(WfpRelateFormRangeEntity entity) {
        // Uses the entity's own workflow id, which the insert, update and reloaded entities all
        // carry.
        List<WfpRelateFormEntity> entityList = this.relateFormCloneDao.selectByRangeId(entity.getId(), entity.getWorkflowId(), this.user.getTenantKey());

        // With no links the log text field is left as it was and not cleared.
        if (entityList.size() > 0) {
            entity.setRelateFormRangeLog(this.wfpFormRangeUtil.formatBrowserToString(entityList, this.user));
        }
    }


    /**
     * Takes the link rows' own ids, not their form ids, and skips the DAO call when the list is
     * empty.
     */
    private void deleteRelateFormClone(List<WfpRelateFormEntity> deleteList, long workflowId) {
        List<Long> deleteIds = deleteList.stream().map((item) -> {
            return item.getId();
        }).collect(Collectors.toList());


        if (deleteIds.size() > 0) {
            this.relateFormCloneDao.deleteByIds(workflowId, deleteIds, 1, this.user.getTenantKey(), DateTimeUtil.getCurrentDate());
        }
    }

}
