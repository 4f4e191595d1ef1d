/*
 * Saves the approval comment composition setting, of which there is one per module and tenant, and
 * logs the change. execute looks up the existing record by the current module and tenant. If none
 * exists, it stamps the caller's entity with a generated id, creation time, creator, tenant and
 * module and inserts it; otherwise it stamps the update time, tenant and module and updates. It
 * then writes an ADD or UPDATE log that holds the previous record and returns the affected row
 * count together with a success flag.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signcomment;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signcomment.SignCommentSetDao;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveSignCommentComposeSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * The caller's entity, filled in here and passed directly to the insert or update and to the
     * log.
     */
    private WfpSignCommentComposeSetEntity wfpSignCommentComposeSetEntity;

    @Autowired
    SignCommentSetDao signCommentSetDao;

    public SaveSignCommentComposeSetCmd(WfpSignCommentComposeSetEntity wfpSignCommentComposeSetEntity, WeaUser user){
        this.wfpSignCommentComposeSetEntity = wfpSignCommentComposeSetEntity;
        this.user = user;
    }

    /**
     * Returns null; logging for this command is done explicitly in writeLog.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // The lookup is keyed only by module and tenant, not by the entity's id, so a found record
        // always sends the save down the update path.
        WfpSignCommentComposeSetEntity signCommentComposeSetInfo = signCommentSetDao.getSignCommentComposeSetInfo(ModuleUtil.getModule(), user.getTenantKey());
        // Both branches overwrite this value with the DAO's affected-row count.
        long row = -1L;
        if(null == signCommentComposeSetInfo){
            wfpSignCommentComposeSetEntity.setId(IdGenerator.generate());
            wfpSignCommentComposeSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpSignCommentComposeSetEntity.setCreator(user.getUserId());
            wfpSignCommentComposeSetEntity.setTenantKey(user.getTenantKey());
            wfpSignCommentComposeSetEntity.setSdkModule(ModuleUtil.getModule());
            row = signCommentSetDao.addSignCommentComposeSet(wfpSignCommentComposeSetEntity);
        }else{
            // The caller's entity keeps whatever id it already carries; only the update time,
            // tenant and module are stamped here.
            wfpSignCommentComposeSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpSignCommentComposeSetEntity.setTenantKey(user.getTenantKey());
            wfpSignCommentComposeSetEntity.setSdkModule(ModuleUtil.getModule());
            row = signCommentSetDao.updateSignCommentComposeSet(wfpSignCommentComposeSetEntity);
        }

        //写入日志
        writeLog(wfpSignCommentComposeSetEntity,signCommentComposeSetInfo);

        // status is true only for a positive count: one updated row gives row=1 and status=true,
        // while zero rows gives status=false.
        Map<String, Object> result = new HashMap<>();
        result.put("row",row);
        result.put("status",row>0L);
        return result;
    }

    /**
     * The record found before saving serves as oldValue: null makes the log an ADD, and otherwise
     * it is an UPDATE that holds both versions.
     */
    private void writeLog(WfpSignCommentComposeSetEntity newValue,WfpSignCommentComposeSetEntity oldValue){
        if(oldValue==null&&newValue == null){
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLY_SIGNCOMMENTSET);
        logEntity.setTargetId(newValue.getId()+"");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(118263L,"审批意见/评论组成设置"));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(118263L,"审批意见/评论组成设置"));
        logEntity.setOperateType(null==oldValue?WfLogOperateType.ADD:WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
