/*
 * Builds the to-do reminder configuration for the caller's tenant and current module. It reads the
 * stored configuration and also always builds the default one from GetTodoRemindConfigDefaultCmd.
 * If no row is stored, the default is returned as is. If a row is stored, the default only fills
 * in an empty frequency, and the stored workflow ids and mail content translations are attached.
 * When reminders are open, the message, email and SMS alert flags are then cut back to the modules
 * the user has purchased.
 */
package com.zalmevel.workflow.engine.applyset.cmd.todoremind;

import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.dto.multilang.WfpMultiLangSetDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.todoremind.WfpTodoRemindConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.todoremind.WfpTodoRemindConfigDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.multilang.cmd.GetAllMultilangSetCmd;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetTodoRemindConfigDataCmd extends AbstractCommonCommand<WfpTodoRemindConfigEntity> {

    @Autowired
    private WfpTodoRemindConfigDao wfpTodoRemindConfigDao;

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    public GetTodoRemindConfigDataCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public WfpTodoRemindConfigEntity execute(CommandContext commandContext) {

        // The default is built even when a stored row exists, because its frequency fills in a
        // blank stored one.
        WfpTodoRemindConfigEntity defaultEntity = CommandExecutorUtil.execute(new GetTodoRemindConfigDefaultCmd(this.user));
        WfpTodoRemindConfigEntity entity = this.wfpTodoRemindConfigDao.getTotoRemindConfig(this.user.getTenantKey(), ModuleUtil.getModule());
        boolean isHave = null != entity;
    	if(isHave){//存在自定义配置值

    		String frequency = DataTransUtil.null2String(entity.getFrequency());
        	if("".equals(frequency)){
        		entity.setFrequency(defaultEntity.getFrequency());
        	}

            // Flow scope is turned into text and parsed again so that getIntValue can apply its
            // fallback of 0.
            entity.setFlowScope(DataTransUtil.getIntValue(entity.getFlowScope()+"", 0));

            // The lookups below use a new user object that carries only the entity's tenant key,
            // not this.user.
            WeaUser weaUser = new WeaUser();
            weaUser.setTenantKey(entity.getTenantKey());
            long foreignKey = entity.getForeignKey();
            List<Long> wfidList = new ArrayList<>();
            // A foreign key of zero or less means no workflow ids are stored, so the list stays
            // empty rather than null.
            if(foreignKey > 0L){
                wfidList = MultiDataUtilNew.getData(foreignKey, MultiDataSceneEnum.WFP_APPLYSET_TODOREMIND_WFIDS, weaUser);
            }
            entity.setWfidList(wfidList);


            // Only the mail content translations are loaded for a stored row. The message content
            // translations are not set here.
            List<WfpMultiLangSetDto> mailContentMultilangs = getMultilangDatas(entity.getId(), WfpMultiLangTableFieldConfEnum.wfp_global_todoremind_mail_content, weaUser);
            entity.setMailContentMultilangs(mailContentMultilangs);

    	}else{
    		entity = defaultEntity;
    	}

    	// With reminders open, message alerts are forced to 1 whatever was stored, then set to 0
    	// if IM is not purchased. Email and SMS are checked only when they are already 1. When
    	// reminders are closed, all flags are returned unchanged.
    	if(1 == entity.getIsOpen()){
    	    entity.setMessageAlerts(1);
            ModulePurchasedEnum mPEnum = this.modulePurchasedUtil.isPurchasedIM(this.user);
            if(!ModulePurchasedEnum.isPurchased(mPEnum)){
                entity.setMessageAlerts(0);
            }

            if(1 == entity.getEmailAlerts()){
                ModulePurchasedEnum emailMPEnum = this.modulePurchasedUtil.isPurchasedEmail(this.user);
                if(!ModulePurchasedEnum.isPurchased(emailMPEnum)){
                    entity.setEmailAlerts(0);
                }
            }

            if(1 == entity.getSmsAlerts()){
                ModulePurchasedEnum smsMPEnum = this.modulePurchasedUtil.isPurchasedSms(this.user);
                if(!ModulePurchasedEnum.isPurchased(smsMPEnum)){
                    entity.setSmsAlerts(0);
                }
            }
        }
        return entity;
    }

    /**
     * Wraps the single id in a list and runs GetAllMultilangSetCmd. It returns the entry for that
     * id, or null if the returned map has no entry for it.
     */
    public List<WfpMultiLangSetDto> getMultilangDatas(Long id, WfpMultiLangTableFieldConfEnum tableFieldConfEnum, WeaUser user){
        Map<Long, List<WfpMultiLangSetDto>> multiLangMap = (Map)CommandExecutorUtil.execute(new GetAllMultilangSetCmd(Arrays.asList(new Long[]{id}), tableFieldConfEnum, user));
        return multiLangMap.get(id);
    }

    /**
     * This query records no business log.
     */
    public BizLogContext getLogContext() {
        return null;
    }

}
