/*
 * Recomputes a user's count of pending requests under do-not-disturb and stores it in one
 * count-remind row per tenant, module and user. execute counts the request rows that are flagged
 * for counting. When exactly one count-remind row exists, it moves that row's stored count into
 * the previous-count column. When there are zero or several rows, it soft-deletes any existing
 * ones and inserts a fresh row. Both paths call isShowSummaryFlow, which reads the user's
 * do-not-disturb setting to set the summary-flow flag from the new count.
 */
package com.zalmevel.workflow.list.listener.cmd.nodisturb;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.nodisturb.WflNoDisturbRemindStatusEnum;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbSetEntity;
import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbUserRRequestEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbNumRUserDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbSetDao;
import com.zalmevel.workflow.list.base.dao.nodisturb.WflNoDisturbUserRRequestDao;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WflCalculateNoDisturbNumRUserCmd extends AbstractCommand<Boolean> {

  @Autowired
  private WflNoDisturbUserRRequestDao wflNoDisturbUserRRequestDao;
  @Autowired
  private WflNoDisturbNumRUserDao wflNoDisturbNumRUserDao;
  @Autowired
  private WflNoDisturbSetDao wflNoDisturbSetDao;

  /**
   * User whose counts and settings are read and written; its main user ID is a filter in every
   * query here.
   */
  private WeaUser weaUser;
  /**
   * Used only as the creator of a newly inserted row; the one-argument constructor sets it to the
   * same user as weaUser.
   */
  private WeaUser operateUser;
  private static final Logger logger = LoggerFactory.getLogger(WflCalculateNoDisturbNumRUserCmd.class);

  public WflCalculateNoDisturbNumRUserCmd(WeaUser weaUser,WeaUser operateUser ){
    this.weaUser = weaUser;
    this.operateUser = operateUser;
  }

  public WflCalculateNoDisturbNumRUserCmd(WeaUser weaUser){
    this.weaUser = weaUser;
    this.operateUser = weaUser;
  }


  @Override
  public Boolean execute(CommandContext commandContext) {
    // 校验当前对象
    if (weaUser == null || operateUser == null  || weaUser.getMainUserId() == null){
      logger.error(">>> 获取免打扰信息错误，传递的参数非法！！！");
      // Returns FALSE before any database access; the main user ID is required because every query
      // filters on it.
      return Boolean.FALSE;
    }

    // 步骤一：根据查询当前用户的待办流程，并获取待办数量
    QueryWrapper<WflNoDisturbUserRRequestEntity> rRequestEntityQueryWrapper = new QueryWrapper<>();
    rRequestEntityQueryWrapper.eq("delete_type", 0);
    rRequestEntityQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
    rRequestEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
    rRequestEntityQueryWrapper.eq("user_id", weaUser.getMainUserId());
    // Only request rows that are not deleted and are flagged for counting add to the total.
    rRequestEntityQueryWrapper.eq("count_flag", 1);

    final int totalReqNum = wflNoDisturbUserRRequestDao.selectCount(rRequestEntityQueryWrapper);

    // 步骤二： 判断表中是否含有当前用户的数量提醒信息
    QueryWrapper<WflNoDisturbNumRUserEntity> numRUserEntityQueryWrapper = new QueryWrapper<>();
    numRUserEntityQueryWrapper.eq("delete_type", 0);
    numRUserEntityQueryWrapper.eq("tenant_key", weaUser.getTenantKey());
    numRUserEntityQueryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
    numRUserEntityQueryWrapper.eq("user_id", weaUser.getMainUserId());

    List<WflNoDisturbNumRUserEntity> wflNoDisturbNumRUserEntities = wflNoDisturbNumRUserDao.selectList(numRUserEntityQueryWrapper);

    // One timestamp is shared by the create and update times, so a freshly inserted row has equal
    // values.
    LocalDateTime currDt = LocalDateTime.now();

    if (wflNoDisturbNumRUserEntities.size() == 1){
      WflNoDisturbNumRUserEntity updateEntity = wflNoDisturbNumRUserEntities.get(0);
      // The old current count becomes the previous count before it is replaced, so a later check
      // can see whether the threshold was just crossed; for example, a stored 5 and a new total of
      // 8 give preRemindNum 5 and remindNum 8.
      updateEntity.setPreRemindNum(updateEntity.getRemindNum());
      updateEntity.setRemindNum(totalReqNum);
      updateEntity.setUpdateTime(currDt);
      // 只要提醒失败，不去触发重置通知状态
      if (updateEntity.getRemindStatus() != WflNoDisturbRemindStatusEnum.FAILURE.getStatusCode()){
        updateEntity.setRemindStatus(WflNoDisturbRemindStatusEnum.WAITING.getStatusCode());
      }
      // 判断当前是否满足通知汇总流程的触发条件
      updateEntity.setShowSummaryFlow( isShowSummaryFlow(updateEntity)?1:0);
      wflNoDisturbNumRUserDao.updateById(updateEntity);
    }
    else{
      // 无数据或存在多条数据时，重新生成一条
      int preRemindNum = 0;
      // With no existing row, the previous count starts at 0 and the status at WAITING, so any new
      // total at or above the threshold looks like a fresh crossing.
      int remindStatus = WflNoDisturbRemindStatusEnum.WAITING.getStatusCode();
      if(wflNoDisturbNumRUserEntities.size() > 1){
        // With duplicate rows, only the first returned row supplies the previous count and a
        // carried-over FAILURE status; the values of the other rows are dropped.
        preRemindNum = wflNoDisturbNumRUserEntities.get(0).getRemindNum();

        if (wflNoDisturbNumRUserEntities.get(0).getRemindStatus() == WflNoDisturbRemindStatusEnum.FAILURE.getStatusCode()){
          remindStatus = wflNoDisturbNumRUserEntities.get(0).getRemindStatus();
        }
        // 将历史数据清空掉
        LambdaUpdateWrapper<WflNoDisturbNumRUserEntity> entityQueryWrapper = new LambdaUpdateWrapper<>();
        entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getDeleteType, 0);
        entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getTenantKey,weaUser.getTenantKey());
        entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getModuleType,ModuleUtil.getModule());
        entityQueryWrapper.eq(WflNoDisturbNumRUserEntity::getUserId,weaUser.getMainUserId());
        entityQueryWrapper.in(WflNoDisturbNumRUserEntity::getId,
                wflNoDisturbNumRUserEntities.stream().map(WflNoDisturbNumRUserEntity::getId).collect(Collectors.toList()));
        entityQueryWrapper.set(WflNoDisturbNumRUserEntity::getUpdateTime,LocalDateTime.now());
        // Setting delete_type to 3 soft-deletes the rows, which also removes them from the
        // delete_type 0 filters used by the queries here.
        entityQueryWrapper.set(WflNoDisturbNumRUserEntity::getDeleteType,3);
        wflNoDisturbNumRUserDao.update(null,entityQueryWrapper);
      }
      WflNoDisturbNumRUserEntity insertEntity = new WflNoDisturbNumRUserEntity();
      // The replacement row gets a newly generated ID and is inserted after the old rows are
      // marked deleted, so later runs find a single live row.
      insertEntity.setId(IdGenerator.generate());
      insertEntity.setCreateTime(currDt);
      insertEntity.setUpdateTime(currDt);
      insertEntity.setCreator(operateUser.getUserId());
      insertEntity.setDeleteType(0);
      insertEntity.setTenantKey(weaUser.getTenantKey());
      insertEntity.setUserId(weaUser.getMainUserId());
      insertEntity.setRemindNum(totalReqNum);
      insertEntity.setPreRemindNum(preRemindNum);
      insertEntity.setRemindStatus(remindStatus);
      insertEntity.setModuleType(ModuleUtil.getModule());
      // 判断当前是否满足通知汇总流程的触发条件
      insertEntity.setShowSummaryFlow( isShowSummaryFlow(insertEntity)?1:0);
      wflNoDisturbNumRUserDao.insert(insertEntity);
    }
    return Boolean.TRUE;
  }

  /**
   * 是否显示免打扰通知汇总流程
   *
   * @param numRUserEntity 用户数量提醒表维度数据
   * @return 是::否
   */
  private boolean isShowSummaryFlow(WflNoDisturbNumRUserEntity numRUserEntity){
    // 判断当前用户是否设置了免打扰设置
    QueryWrapper<WflNoDisturbSetEntity> queryWrapper = new QueryWrapper<>();
    queryWrapper.eq("delete_type", 0);
    queryWrapper.eq("module_type", ModuleUtil.getModuleType().getType());
    queryWrapper.eq("tenant_key", weaUser.getTenantKey());
    queryWrapper.eq("user_id", weaUser.getMainUserId());

    List<WflNoDisturbSetEntity> wflNoDisturbSetEntities = wflNoDisturbSetDao.selectList(queryWrapper);
    // The summary flow is shown only when exactly one active setting row exists for the user; zero
    // or several rows yield false.
    if(wflNoDisturbSetEntities.size() != 1) return Boolean.FALSE;

    WflNoDisturbSetEntity noDisturbSetEntity = wflNoDisturbSetEntities.get(0);

    // 开启了汇总流程和数量提醒，且待办数量达到设置的提醒数量
    if (Objects.equals(noDisturbSetEntity.getOpenSummaryFlow(),1) && noDisturbSetEntity.getRemindByQuantitive() == 1){
      // The check uses the new count, not the previous one; for example, with quantitiveNum 10, a
      // remindNum of 10 or 12 yields true and 9 yields false.
      if (numRUserEntity.getRemindNum() >= noDisturbSetEntity.getQuantitiveNum()){
        return Boolean.TRUE;
      }
    }

    return Boolean.FALSE;
  }

}
