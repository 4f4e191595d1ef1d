/*
 * Manages do-not-disturb settings and the requests held under them for the service's current user,
 * mostly by running one command per call through commandExecutor. After a successful save, add or
 * remove, a private helper recalculates the user's count and sends a reminder when the quantity
 * check passes. Two methods use the injected DAOs directly: one lists counted request ids and one
 * clears the summary-approval flag. Cleanup can run inline or on a thread pool.
 */
package com.zalmevel.workflow.list.services.impl.nodisturb;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.req.list.nodisturb.WflNoDisturbSetReq;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.vo.list.nodisturb.WflNoDisturbFormSetVO;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbNumRUserDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;
import com.zalmevel.workflow.list.cmd.nodisburb.WflCleanNoDisturbDataCmd;
import com.zalmevel.workflow.list.cmd.nodisburb.WflCorrectNoDisturbNumCmd;
import com.zalmevel.workflow.list.cmd.nodisburb.WflGetNoDisturbSetCmd;
import com.zalmevel.workflow.list.cmd.nodisburb.WflGetNoDisturbSetForMobileCmd;
import com.zalmevel.workflow.list.cmd.nodisburb.WflOpenSummaryNoDisturbCmd;
import com.zalmevel.workflow.list.cmd.nodisburb.WflPreVerifyForUpdateNoDisturbSetCmd;
import com.zalmevel.workflow.list.cmd.nodisburb.WflRemoveReqIntoNoDisturbCmd;
import com.zalmevel.workflow.list.cmd.nodisburb.WflRemoveReqOutNoDisturbCmd;
import com.zalmevel.workflow.list.cmd.nodisburb.WflSaveOrUpdateNoDisturbSetCmd;
import com.zalmevel.workflow.list.cmd.nodisburb.WflUpdateNoDisturbRemindTaskCmd;
import com.zalmevel.workflow.list.listener.cmd.nodisturb.WflCalculateNoDisturbNumRUserCmd;
import com.zalmevel.workflow.list.listener.cmd.nodisturb.WflRemindByQuantitiveCmd;
import com.zalmevel.workflow.list.listener.cmd.nodisturb.WflSendNoDisturbRemindNotifyCmd;
import com.zalmevel.workflow.list.services.nodisturb.WflNoDisturbSetService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @program: workflow
 * @description: 免打扰设置
 **/
public class WflNoDisturbSetServiceImpl extends WeaService implements WflNoDisturbSetService {
	/**
	 * Used only by getNoDisturbRequestId to read the user-to-request rows.
	 */
	@Autowired
	private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;
	/**
	 * Used only by updateSummaryFlowStatus to update the per-user count row.
	 */
	@Autowired
	private WflNoDisturbNumRUserDao wflNoDisturbNumRUserDao;

    private static final Logger logger = LoggerFactory.getLogger(WflNoDisturbSetServiceImpl.class);

    /**
     * 描述 : 前置有效性校验
     */
    @Override
    public boolean preVerifyForUpdateNoDisturbSet(WflNoDisturbSetReq wflNoDisturbSetReq) {
        // Runs the validation command with the current user and returns its verdict.
        // saveOrUpdateWflNoDisturbSet does not call it itself.
        return commandExecutor.execute(new WflPreVerifyForUpdateNoDisturbSetCmd(wflNoDisturbSetReq,user));
    }

    /**
     * 描述 : 保存免打扰设置
     *
     * @param wflNoDisturbSetReq
     * @return boolean
     */
    @Override
    public boolean saveOrUpdateWflNoDisturbSet(WflNoDisturbSetReq wflNoDisturbSetReq) {
        Boolean execute = commandExecutor.execute(new WflSaveOrUpdateNoDisturbSetCmd(wflNoDisturbSetReq, user));
        // Follow-up steps run only on a true result, and the count is recalculated first. The
        // helper swallows its own errors, so a failure there never blocks the reminder task or
        // summary steps.
        if (execute) {
            // 修改完免打扰设置后，重新计算当前免打扰数量、判断是否触发提醒
            calculateNoDisturbNumAndTriggerRemind();

            //添加定时提醒任务
            try {
                // A failure here is logged and ignored, so the method still returns true after a
                // successful save.
                commandExecutor.execute(new WflUpdateNoDisturbRemindTaskCmd(user));
            } catch (Exception e) {
                logger.error("免打扰设置 添加定时提醒任务失败！{}", e);
            }

            // Opening the summary flow is not wrapped in a try block. An exception here reaches
            // the caller even though the settings were already saved.
            if (wflNoDisturbSetReq.getOpenSummaryFlow()) {// 更改为显示汇总审批
                // 开启一键提交流程
                commandExecutor.execute(new WflOpenSummaryNoDisturbCmd(user));
            }
        }
        return execute;
    }

    /**
     * 描述  获取免打扰设置
     *
     * @param isMobile
     * @return WflNoDisturbFormSetVO
     */
    @Override
    public WflNoDisturbFormSetVO getWflNoDisturbSet(boolean isMobile) {
        // Mobile and other clients use different commands, both with the current user.
        if (isMobile) {
            return commandExecutor.execute(new WflGetNoDisturbSetForMobileCmd(user));
        } else {
            return commandExecutor.execute(new WflGetNoDisturbSetCmd(user));
        }
    }

    /**
     * 描述 : 已办加入免打扰
     *
     * @param requestIdList
     * @return boolean
     */
    @Override
    public boolean removeReqIntoNoDisturb(List<String> requestIdList, Boolean permanentEffect) {
        // 将已办请求加进免打扰状态
		Boolean execute = commandExecutor.execute(new WflRemoveReqIntoNoDisturbCmd(requestIdList, permanentEffect, user));

        // Only a true result triggers recalculation. permanentEffect goes to the command unchanged
        // and does not alter this path.
        if (execute) {
            // 修改完免打扰设置后，重新计算当前免打扰数量、判断是否触发提醒
            calculateNoDisturbNumAndTriggerRemind();
        }
        return execute;
    }

    /**
     * 描述 : 已办移出免打扰
     *
     * @param requestIdList
     * @return boolean
     */
    @Override
    public boolean removeReqOutNoDisturb(List<String> requestIdList) {
        // Same pattern as adding requests: the command runs first, and recalculation follows only
        // on success.
        Boolean execute = commandExecutor.execute(new WflRemoveReqOutNoDisturbCmd(requestIdList, user));
        if (execute) {
           // 修改完免打扰设置后，重新计算当前免打扰数量、判断是否触发提醒
            calculateNoDisturbNumAndTriggerRemind();
        }
        return execute;
    }

    /**
     * 描述 : 调用免打扰计算结果，并对处理表数据进行更新
     * @param weaUser
     * @return boolean
     */
    @Override
    public boolean calculateNoDisturbNumRUser(WeaUser weaUser) {
        // Two users reach the command: the one whose numbers are calculated and this service's
        // current user. The private helper passes the current user as both.
        return commandExecutor.execute(new WflCalculateNoDisturbNumRUserCmd(weaUser,this.user));
    }

    /**
     * 描述   检查是否触发满足提醒条件
     *
     * @param wflNoDisturbSetEntity
     * @return boolean
     */
    @Override
    public boolean verifyRemindByQuantitive(WflNoDisturbSetEntity wflNoDisturbSetEntity, WeaUser weaUser) {
        return commandExecutor.execute(new WflRemindByQuantitiveCmd(weaUser, wflNoDisturbSetEntity));
    }

    /**
     * 描述 : 免打扰提醒通知
     *
     * @param notifyUser
     * @param operateUserId
     * @return WflCommonRtnDTO<Boolean>
    */
    @Override
    public WflCommonRtnDTO<Boolean> remindByTimed(WeaUser notifyUser, Long operateUserId) {
        // Public entry to the same notify command the helper uses, with the caller choosing both
        // the user to notify and the operator id.
        return commandExecutor.execute(new WflSendNoDisturbRemindNotifyCmd(notifyUser, operateUserId));
    }

    /**
     * 描述  免打扰已存在的请求id
     *
     * @return List<String>
     */
    @Override
    public List<String> getNoDisturbRequestId() {
        // Builds an equality query for live rows (delete_type 0) of the current tenant, module and
        // user where count_flag is 1. It filters on getUserId, whereas updateSummaryFlowStatus
        // filters on getMainUserId.
        QueryWrapper<WflNoDisturbUserRRequestEntity> userRRequestEntityQueryWrapper = new QueryWrapper<>();
        userRRequestEntityQueryWrapper.eq("delete_type", 0);
        userRRequestEntityQueryWrapper.eq("tenant_key", user.getTenantKey());
        userRRequestEntityQueryWrapper.eq("module_type", ModuleUtil.getModule());
        userRRequestEntityQueryWrapper.eq("user_id", user.getUserId());
        //设置是有免打扰有效数据
        userRRequestEntityQueryWrapper.eq("count_flag", 1);
        List<WflNoDisturbUserRRequestEntity> wflNoDisturbUserRRequestEntities = wflNoDisturbUserRRequestDao.selectList(userRRequestEntityQueryWrapper);
        // Ids are returned as strings via hutool's ObjectUtil.toString, and no match yields an
        // empty list.
        return  wflNoDisturbUserRRequestEntities.stream().map(item -> ObjectUtil.toString(item.getRequestId())).collect(Collectors.toList());
    }

    /**
     * 描述:  一键提交操作，关闭汇总审批展示
     *
     * @return boolean
    */
    @Override
    public boolean updateSummaryFlowStatus() {
        // Stays false only if building or running the update throws. The updated row count is not
        // checked, so a match of zero rows still returns true.
        boolean rtnFlag = Boolean.FALSE;
        try {
            LambdaUpdateWrapper<WflNoDisturbNumRUserEntity> entityQueryWrapper = new LambdaUpdateWrapper<>();
            entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getDeleteType, 0);
            entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getTenantKey, user.getTenantKey());
            entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getModuleType, ModuleUtil.getModule());
            entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getUserId, user.getMainUserId());
            entityQueryWrapper.set(WflNoDisturbNumRUserEntity::getUpdateTime, LocalDateTime.now());
            entityQueryWrapper.set(WflNoDisturbNumRUserEntity::getShowSummaryFlow, 0);
            // With a null entity, MyBatis-Plus builds the SET clause solely from the wrapper:
            // update time now and show_summary_flow 0.
            wflNoDisturbNumRUserDao.update(null, entityQueryWrapper);
            rtnFlag = Boolean.TRUE;
        } catch (Exception e) {
            logger.error(">>> 一键提交后，更改汇总审批生效状态失败： {}", e);
        }
        return rtnFlag;
    }

    /**
     * 描述 :  计算当前用户的免打扰数量，并判断是否触发提醒
     *
    */
    private void calculateNoDisturbNumAndTriggerRemind() {
        // Shared by the three write methods and called only after their command succeeded.
        try {
            // 计算免打扰统计结果
            calculateNoDisturbNumRUser(user);
            // 校验是否触发提醒
            if (verifyRemindByQuantitive(null, user)) {
                // Notifies the current user with their main user id as the operator. The command
                // is called directly rather than through remindByTimed.
                commandExecutor.execute(new WflSendNoDisturbRemindNotifyCmd(user, user.getMainUserId()));
            }
        } catch (Exception e) {
            // Errors from either step are logged with the user's name and id and not rethrown, so
            // the calling method's result is unaffected.
            String errInfo = ">>> 用户：" + user.getUserName() + ", 用户ID: " + user.getUserId() + " 免打扰数量计算和提醒通知存在异常！！";
            logger.error(errInfo, e);
        }
    }

    /**
     * 描述 : 修正免打扰的基础数量
     *
     * @param noDisturbNumber
     * @return WflCommonRtnDTO<Boolean>
     */
    @Override
    public WflCommonRtnDTO<Boolean> correctNoDisturbNum(Integer noDisturbNumber) {
        // The requested base number goes to the command as given, including null, since it is a
        // boxed Integer.
        return commandExecutor.execute(new WflCorrectNoDisturbNumCmd(noDisturbNumber, user));
    }

    /**
     * 描述 : 清除免打扰数据
     *
     * @param userIds
     * @param weaUser
     * @param openThread 是否在线程池中异步执行
     * @return boolean
     */
    @Override
    public boolean cleanNoDisturbDataByThread(List<Long> userIds, WeaUser weaUser, boolean openThread) {
        // With openThread the cleanup is queued and the method returns true at once. The command's
        // own result and any exception never reach the caller.
        if (openThread) {
            LocalRunnable localRunnable = new LocalRunnable() {
                @Override
                public void execute() throws Exception {
                    commandExecutor.execute(new WflCleanNoDisturbDataCmd(userIds, weaUser));
                }
            };

            // Runs on the WORKFLOW fixed pool under the task name clean_no_disturb_by_user, with
            // userIds and weaUser captured by the anonymous runnable.
            ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "clean_no_disturb_by_user", localRunnable);
            return Boolean.TRUE;
        } else {
            return commandExecutor.execute(new WflCleanNoDisturbDataCmd(userIds, weaUser));
        }
    }

}
