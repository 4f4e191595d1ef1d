/*
 * Saves a tenant's approval reminder settings while holding a distributed lock keyed by tenant.
 * The update copies the DTO onto a new entity and turns the chosen email and SMS reminder types
 * into 0/1 flags. It joins the error-reminder conditions into a log string and stores those
 * conditions through the multi-org helper, putting the returned key on the entity. It then runs an
 * add command when the tenant has no saved row, or an update command that gets both the old and
 * new entities. The form read only hands off to a command.
 */
package com.zalmevel.workflow.pathdef.applyset.service.impl.remind;

import com.zalmevel.common.distribution.lock.DistributionLockInterface;
import com.zalmevel.workflow.common.constant.pathdef.MultiOrgSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.EmailRemindTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.cmd.remind.AddApplyRemindSetCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.remind.GetApplyRemindsetFormCmd;
import com.zalmevel.workflow.pathdef.applyset.cmd.remind.UpdateApplyRemindSetCmd;
import com.zalmevel.workflow.pathdef.applyset.dao.remind.ApplyRemindSetDao;
import com.zalmevel.workflow.pathdef.applyset.dto.remind.WfpApplyRemindSetDTO;
import com.zalmevel.workflow.pathdef.applyset.service.ApplyRemindSetService;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiOrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class ApplyRemindSetServiceImpl extends WeaService implements ApplyRemindSetService {

    private static Logger log = LoggerFactory.getLogger(ApplyRemindSetServiceImpl.class);

    @Autowired
    ApplyRemindSetDao applyRemindSetDao;

    @Autowired
    private DistributionLockInterface distributionLock;

    @Autowired
    private MultiOrgUtil multiOrgUtil;

    @Override
    public Map<String, Object> getApplyRemindsetForm() {
        // `user` and `commandExecutor` come from the `WeaService` base class, so the form is built
        // for the calling user's context.
        return commandExecutor.execute(new GetApplyRemindsetFormCmd(user));
    }

    /**
     * Returns the executed command's result. It returns false when the lock is not acquired, when
     * locking throws, or when any exception is caught during the save.
     */
    @Override
    public boolean updateApplyRemindSet(WfpApplyRemindSetDTO wfpApplyRemindSetDTO) {
        String tenantKey = user.getTenantKey();
        // The tenant key in the lock key means that saves for different tenants never block each
        // other.
        String key = "weaver:WORKFLOW:updateApplyRemindSet:applyRemindSet:" + tenantKey;
        try {
            // Lock failures return before the second try block, so its `finally` only unlocks a
            // lock this call actually holds.
            boolean flag = distributionLock.tryLock(key);
            if (!flag) {
                log.error("xyz===updateApplyRemindSet==分布式锁加锁失败key：" + key);
                return false;
            }
        } catch (Exception e) {
            log.error("xyz===updateApplyRemindSet==分布式锁加锁失败key：" + key + "==error:" + e);
            return false;
        }
        try {

            WfpApplyRemindSetEntity newEntity = new WfpApplyRemindSetEntity();
            // Copies properties with matching names; the flags and the error-reminder key are then
            // overwritten below.
            BeanUtils.copyProperties(wfpApplyRemindSetDTO, newEntity);
            // A null result means this tenant and module have never been saved, which selects the
            // add path further down.
            WfpApplyRemindSetEntity oldEntity = applyRemindSetDao.selectByTenentKey(tenantKey, ModuleUtil.getModule());
            String[] emailRemindTypes = wfpApplyRemindSetDTO.getEmailRemindTypes();
            // An empty array clears both email flags. Otherwise each flag is 1 only if the array
            // holds that enum's type as a string; for example, an array with just the APPROVE type
            // gives emailRemind 1 and emailRemindDelay 0.
            if (emailRemindTypes.length == 0) {
                newEntity.setEmailRemind(0);
                newEntity.setEmailRemindDelay(0);
            } else {
                List<String> remindType = Arrays.asList(emailRemindTypes);
                if (remindType.contains(EmailRemindTypeEnum.APPROVE.getType() + "")) {
                    newEntity.setEmailRemind(1);
                } else {
                    newEntity.setEmailRemind(0);
                }
                if (remindType.contains(EmailRemindTypeEnum.APPROVE_DELAY.getType() + "")) {
                    newEntity.setEmailRemindDelay(1);
                } else {
                    newEntity.setEmailRemindDelay(0);
                }
            }

            String[] smsRemindTypes = wfpApplyRemindSetDTO.getSmsRemindTypes();
            // SMS looks only for the APPROVE type.
            if (smsRemindTypes.length == 0) {
                newEntity.setSmsRemind(0);
            } else {
                List<String> smsType = Arrays.asList(smsRemindTypes);
                if (smsType.contains(EmailRemindTypeEnum.APPROVE.getType() + "")) {
                    newEntity.setSmsRemind(1);
                }
            }
            // 出错提醒触发条件--追加日志
            List<String> logStr = new ArrayList<>();
            // A null condition list is treated as empty, so the loop and the later size check
            // still work.
            List<Map<String, Object>> errReminder = wfpApplyRemindSetDTO.getErrReminder() == null ? new ArrayList<>() : wfpApplyRemindSetDTO.getErrReminder();
            for (Map<String, Object> map : errReminder) {
                // Each condition is labelled by "name", falling back to "content" when the name is
                // null or empty. For example, {name:"A"} and {content:"B"} give the log string
                // "A,B".
                String name = DataTransUtil.null2String(map.get("name"));
                if ("".equals(name)) {
                    name = DataTransUtil.null2String(map.get("content"));
                }
                logStr.add(name);
            }
            newEntity.setErrorReminderLogStr(logStr.stream().collect(Collectors.joining(",")));

            // Boolean options are stored as integers.
            newEntity.setEventFeedback(BoolTransUtil.toInt(wfpApplyRemindSetDTO.isEventFeedback()));
            newEntity.setUrgeSysContentCustom(BoolTransUtil.toInt(wfpApplyRemindSetDTO.isUrgeSysContentCustom()));
            // 先更新出错提醒触发条件
            if (oldEntity == null) {
                // On a first save the conditions are stored first, so their key can be set on the
                // new entity before the add command runs.
                long foreignKey = multiOrgUtil.addData(errReminder, MultiOrgSceneEnum.WFP_APPLY_REMIND_ERROR_SET, user);
                newEntity.setErrorReminderData(foreignKey);
                return commandExecutor.execute(new AddApplyRemindSetCmd(newEntity, user));
            }

            long oldKey = oldEntity.getErrorReminderData();
            // A key of 0 or less means nothing is stored yet, so the conditions are added, even
            // when the list is empty.
            if (oldKey <= 0) {
                long foreignKey = multiOrgUtil.addData(errReminder, MultiOrgSceneEnum.WFP_APPLY_REMIND_ERROR_SET, user);
                newEntity.setErrorReminderData(foreignKey);
            } else {
                // The old entity's log string is rebuilt from the stored names, so the update
                // command compares against what was really saved.
                List<String> oldLogStr = multiOrgUtil.getDataNameList(oldKey, user);
                // 之前存在多维的 使用旧数据中多维的值
                oldEntity.setErrorReminderLogStr(oldLogStr.stream().collect(Collectors.joining(",")));
                 // An emptied list deletes the stored conditions and marks the key -1, which the
                 // check above treats as "none" on the next save.
                 if (errReminder.size() == 0) {
                    multiOrgUtil.deleteData(oldKey, user);
                    newEntity.setErrorReminderData(-1L);
                } else {
                    multiOrgUtil.updateData(oldKey, errReminder, MultiOrgSceneEnum.WFP_APPLY_REMIND_ERROR_SET, user);
                    newEntity.setErrorReminderData(oldKey);
                }
            }

            return commandExecutor.execute(new UpdateApplyRemindSetCmd(newEntity, oldEntity, user));
        } catch (Exception e) {
            // The exception is only logged; after the unlock, control falls through to `return
            // false`.
            log.error("xyz===updateApplyRemindSet保存失败==err：" + e);
        } finally {
            try {
                // This runs on every path once the lock is held, including the returns inside the
                // try block.
                distributionLock.unLock(key);
            } catch (Exception e) {
                log.error("xyz===updateApplyRemindSet解锁失败==key:" + key + "==err：", e);
            }
        }
        return false;
    }

}
