/*
 * Creates or updates the reject-reason setting of one workflow for the user's tenant, then clears
 * its cache entry and writes an operation log. execute looks up an existing setting by workflow id
 * and tenant. With none, it fills in id, creator, create time and tenant and inserts; otherwise it
 * stamps update time and tenant and updates. In both paths handleBrowserData first saves the
 * chosen reason option ids as multi-data and puts the returned key on the entity.
 * setOptionBrowserLogValue then turns that key into comma-joined reason texts for the log. The
 * result map carries the affected row count and whether that count was positive.
 */
package com.zalmevel.workflow.engine.pathset.cmd.rejectreason;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.rejectreason.WfpRejectReasonSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.rejectreason.WfpRejectReasonDao;
import com.zalmevel.workflow.engine.pathset.util.WfpRejectReasonSetUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveRejectReasonSetCmd extends AbstractCommonCommand<Map<String,Object>> {
    /**
     * Incoming setting from the caller; execute and handleBrowserData change it in place (id,
     * timestamps, tenant, range key, log text) before it is persisted and logged.
     */
    private WfpRejectReasonSetEntity rejectReasonSetInfo;

    @Autowired
    private WfpRejectReasonDao wfpRejectReasonDao;

    @Autowired
    private BaseCache baseCache;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private WfpRejectReasonSetUtil wfpRejectReasonSetUtil;

    public SaveRejectReasonSetCmd(WfpRejectReasonSetEntity rejectReasonSetInfo, WeaUser user){
        this.rejectReasonSetInfo=rejectReasonSetInfo;
        this.user=user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        WfpRejectReasonSetEntity oldRejectReasonSet = null;
        // Stays -1 unless a DAO call returns a count, so status is false unless the insert or
        // update reports more than zero rows.
        long row = -1;
        List<WfpRejectReasonSetEntity> rejectReasonSet = wfpRejectReasonDao.getRejectReasonSetInfo(rejectReasonSetInfo.getWorkflowId(),user.getTenantKey());
        // Only the first row is treated as the existing setting; an empty list leads to an insert.
        if(rejectReasonSet.size()>0){
            oldRejectReasonSet = rejectReasonSet.get(0);
        }
        if(null==oldRejectReasonSet){
            rejectReasonSetInfo.setId(IdGenerator.generate());
            rejectReasonSetInfo.setCreator(user.getUserId());
            rejectReasonSetInfo.setCreateTime(DateTimeUtil.getCurrentDate());
            rejectReasonSetInfo.setTenantKey(user.getTenantKey());
            // 处理浏览框数据
            handleBrowserData(rejectReasonSetInfo,null);
            //数据设置完成再设置日志值
            setOptionBrowserLogValue(rejectReasonSetInfo);
            row = wfpRejectReasonDao.addRejectReasonSet(rejectReasonSetInfo);
        }else{
            // The old entity's log text is built before handleBrowserData, so it reflects the
            // options stored under the old key before updateData can rewrite them.
            setOptionBrowserLogValue(oldRejectReasonSet);
            rejectReasonSetInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
            rejectReasonSetInfo.setTenantKey(user.getTenantKey());
            // 处理浏览框数据
            handleBrowserData(rejectReasonSetInfo,oldRejectReasonSet);
            //数据设置完成再设置日志值
            setOptionBrowserLogValue(rejectReasonSetInfo);
            row = wfpRejectReasonDao.updateRejectReasonSet(rejectReasonSetInfo);
        }
        // Removed after the write so the next read of this workflow's reject-reason setting
        // reloads from the database; the entry is keyed by the workflow id as a string.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_REJECTREASON", DataTransUtil.null2String(rejectReasonSetInfo.getWorkflowId()));
        //设置日志
        writeLog(oldRejectReasonSet, rejectReasonSetInfo);

        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        result.put("status",row>0);

        return result;
    }

    /**
     * Collects the id of every selected browser entry, saves them as WFP_REJECT_REASON_OPTION
     * multi-data and stores the resulting key in newValue's reasonRangeValue. The browser list is
     * read from the rejectReasonSetInfo field, which execute always passes as newValue.
     */
    private void handleBrowserData(WfpRejectReasonSetEntity newValue,WfpRejectReasonSetEntity oldValue){
        // 处理浏览框数据
        List<Map<String, Object>> reasonRangeBrowserData = rejectReasonSetInfo.getReasonRangeBrowserData();

        List<Long> ids = new ArrayList<>();
        if(reasonRangeBrowserData.size()>0) {
            for (Map<String, Object> reasonRangeBrowserDatum : reasonRangeBrowserData) {
                // Each entry's id is parsed as a long; a non-numeric value makes Long.parseLong
                // throw NumberFormatException, which stops the save.
                ids.add(Long.parseLong(DataTransUtil.null2String(reasonRangeBrowserDatum.get("id"))));
            }
        }
        long newkey = -1;
        // A new key is allocated when there is no old setting or its key is negative; otherwise
        // the old key is updated with the new ids, e.g. old key 17 and ids [3,5] go to
        // updateData(workflowId, 17, [3,5], ...).
        if(null==oldValue||oldValue.getReasonRangeValue()<0){
            newkey = MultiDataUtilNew.addData(newValue.getWorkflowId(), ids,MultiDataSceneEnum.WFP_REJECT_REASON_OPTION,user);
        }else{
            newkey = MultiDataUtilNew.updateData(newValue.getWorkflowId(), oldValue.getReasonRangeValue(),ids,MultiDataSceneEnum.WFP_REJECT_REASON_OPTION,user);
        }
        newValue.setReasonRangeValue(newkey);
    }

    /**
     * Builds the readable option list stored in rejectReasonOptionLogValue; only a positive key is
     * looked up, otherwise an empty id list is converted.
     */
    private void setOptionBrowserLogValue(WfpRejectReasonSetEntity setInfo){
        List<Long> idList = new ArrayList<>();
        String logValue = "";
        if(setInfo.getReasonRangeValue()>0){
            idList = MultiDataUtilNew.getData(setInfo.getReasonRangeValue(),MultiDataSceneEnum.WFP_REJECT_REASON_OPTION,user);
        }
        List<WfpRejectReasonOptionDTO> optionDTOS = wfpRejectReasonSetUtil.transToRejectReasonOption(idList,user);
        if(optionDTOS.size()>0){
            for (WfpRejectReasonOptionDTO optionDTO : optionDTOS) {
                logValue+=optionDTO.getReasonText()+",";
            }
            // Drops the trailing comma, so reasons "Late" and "Incomplete" become
            // "Late,Incomplete"; with no options the value stays an empty string.
            logValue = logValue.substring(0,logValue.length()-1);
        }
        setInfo.setRejectReasonOptionLogValue(logValue);
    }



    /**
     * 日志记录
     **/
    private void writeLog(WfpRejectReasonSetEntity oldValue, WfpRejectReasonSetEntity newValue) {
        // Skips logging only when both sides are null; execute always passes a non-null new value.
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_REJECT_REASON_SET);
        logEntity.setTargetId(newValue.getWorkflowId() + "");
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        // The workflow name fills target name and description only when base info is found;
        // otherwise those fields stay unset.
        if (null != wfpBaseComInfo) {
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }

        // ADD for a first save, UPDATE when an existing setting was found; the whole old and new
        // entities are handed over as the log's values.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
