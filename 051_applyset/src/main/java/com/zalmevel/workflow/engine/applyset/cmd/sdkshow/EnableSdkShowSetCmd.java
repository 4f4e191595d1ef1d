/*
 * Switches aggregated display on or off for the tenant. With no stored row it inserts a default
 * entity carrying the requested flag; when enabling, it also sets range select 1 with the FNA
 * module id as the range. With a stored row it writes only if the flag changes, or if enabling
 * finds range select 1 without the FNA id, in which case the id is appended. A log entry is
 * written only when the insert or update reports affected rows. The cache is cleared in every
 * case, and the result tells whether a write affected rows.
 */
package com.zalmevel.workflow.engine.applyset.cmd.sdkshow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.SdkShowDao;
import com.zalmevel.workflow.engine.applyset.util.sdkshow.SdkShowSetUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 聚合设置
 */
public class EnableSdkShowSetCmd extends AbstractCommonCommand<Boolean> {
    /**
     * Requested on/off state given to the constructor.
     */
    private boolean enableSdkShow;
    @Autowired
    private SdkShowDao sdkShowDao;
    @Autowired
    private SdkShowSetUtil sdkShowSetUtil;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public EnableSdkShowSetCmd(boolean enableSdkShow, WeaUser user) {
        this.enableSdkShow = enableSdkShow;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        WfpSdkShowSetEntity sdkShowSetInfo = sdkShowDao.getSdkShowSetInfo(user.getTenantKey());
        // Stays -1 when no write happens, which makes execute return false and skip the log.
        long row=-1;
        boolean isAdd=false;
        // Prior values captured for the log before the entity is changed; they stay 0 on insert.
        int oldEnableShow=0;
        int oldRangeSelect=0;
        // The FNA module id as a string, compared against the comma-separated range value.
        String fnaModuleId= DataTransUtil.null2String(SdkModuleEnum.FNA.getId());
        if(null==sdkShowSetInfo){
            isAdd=true;
            sdkShowSetInfo=WfpSdkShowSetEntity.initSdkShowEntity();
            sdkShowSetInfo.setEnableShow(BoolTransUtil.toInt(enableSdkShow));
            if(enableSdkShow){//默认初始化聚合预算管理
                sdkShowSetInfo.setRangeSelect(1);//选择指定聚合模块
                sdkShowSetInfo.setRangeValue(fnaModuleId);//默认初始化聚合预算管理
            }
            // New rows get a generated id, create time, creator and tenant key before insert.
            sdkShowSetInfo.setId(IdGenerator.generate());
            sdkShowSetInfo.setCreateTime(DateTimeUtil.getCurrentDate());
            sdkShowSetInfo.setCreator(user.getUserId());
            sdkShowSetInfo.setTenantKey(user.getTenantKey());
            row = sdkShowDao.addSdkShowSet(sdkShowSetInfo);
        }else{
            // Record the stored values before any setter runs, since writeLog needs the pre-change
            // state.
            oldEnableShow=sdkShowSetInfo.getEnableShow();
            oldRangeSelect=sdkShowSetInfo.getRangeSelect();
            boolean update=false;
            // The flag is compared in int form, e.g. stored 1 with enableSdkShow true changes
            // nothing at this step.
            if(oldEnableShow!=BoolTransUtil.toInt(enableSdkShow)){
                sdkShowSetInfo.setEnableShow(BoolTransUtil.toInt(enableSdkShow));
                update=true;
            }
            if(enableSdkShow){//开启聚合的时候，如果没有默认默认加上预算管理
                String rangeValue=DataTransUtil.null2String(sdkShowSetInfo.getRangeValue());
                // Wrapping both sides in commas matches whole ids only, e.g. range "12,3" becomes
                // ",12,3," which contains ",3," but would not match an id of 2 through "12"; range
                // select values other than 1 are left untouched.
                if(sdkShowSetInfo.getRangeSelect()==1&&!(","+rangeValue+",").contains(","+fnaModuleId+",")){//只需要校验rangeSelect=1的数据
                    rangeValue=rangeValue+","+fnaModuleId;
                    sdkShowSetInfo.setRangeValue(rangeValue);
                    update=true;
                }
            }
            // When nothing changed, no update runs, row stays -1 and the command returns false
            // even though the setting already matches.
            if(update){
                sdkShowSetInfo.setUpdateTime(DateTimeUtil.getCurrentDate());
                sdkShowSetInfo.setTenantKey(user.getTenantKey());
                // Tenant key is set again from the user before the update.
                row = sdkShowDao.updateSdkShowSet(sdkShowSetInfo);
            }
        }
        if(row>0){
            writeLog(sdkShowSetInfo,isAdd,oldEnableShow,oldRangeSelect);//记录日志
        }
        // Cache is cleared whether or not a row was written.
        sdkShowSetUtil.clearCache(user);
        return row>0;
    }

    /**
     * The old-value copy is taken from the already modified entity, so only enableShow and
     * rangeSelect are reset to prior values; other fields, rangeValue included, equal the new
     * state.
     */
    private void writeLog(WfpSdkShowSetEntity entity,boolean isAdd,int oldEnableShow,int oldRangeSelect) {
        if (entity == null) return;
        WfpSdkShowSetEntity oldValue = new WfpSdkShowSetEntity();
        BeanUtils.copyProperties(entity, oldValue);
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_SDKSHOW_SET);
        logEntity.setTargetId(entity.getId() + "");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(257408L, "聚合设置（迁入工作流修改）"));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(257408L, "聚合设置（迁入工作流修改）"));
        logEntity.setOperateType(isAdd ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        oldValue.setEnableShow(oldEnableShow);
        oldValue.setRangeSelect(oldRangeSelect);
        // An insert logs no old values.
        logEntity.setOldValues(isAdd ? null : oldValue);
        logEntity.setNewValues(entity);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
