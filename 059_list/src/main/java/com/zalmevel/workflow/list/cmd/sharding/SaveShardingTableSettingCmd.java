/*
 * Saves the sharding settings from a request DTO inside one Spring transaction taken from the
 * injected manager and definition. It first reads the current flag, migration time and sharding
 * years from ShardingTableUtil. It then refuses a non-positive new flag, opens the spare table
 * when sharding moves from off to on, updates the migration time if it changed, and updates the
 * years only when they shrink. If any setting changed, the tips custom setting is reset for all
 * teams. Every failed step rolls back and returns false; the commit happens only at the end.
 */
package com.zalmevel.workflow.list.cmd.sharding;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.dto.sharding.RequestShardingTableInfoDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.customset.dao.CustomSetDao;

import java.time.LocalDateTime;
import java.time.LocalTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

/**
 * @Description: 保存分表保存信息
 */
public class SaveShardingTableSettingCmd extends AbstractCommand<Boolean> {

    /**
     * Holds the requested settings; the command only reads it and never modifies it.
     */
    private RequestShardingTableInfoDto shardingTableInfoDto;
    /**
     * The constructor sets none of the autowired fields, so they are filled only when Spring
     * injects this instance.
     */
    @Autowired
    CustomSetDao customSetDao;
    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    private Logger logger = LoggerFactory.getLogger(SaveShardingTableSettingCmd.class);

    public SaveShardingTableSettingCmd(RequestShardingTableInfoDto shardingTableInfoDto, WeaUser user) {
        this.shardingTableInfoDto = shardingTableInfoDto;
        super.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long start = System.currentTimeMillis();
        // The transaction opens before anything is read, so every exit below must either roll it
        // back or commit it.
        TransactionStatus transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
        logger.info("流程大表分表设置修改--开启事务: {}", start);
        try {
            // 当前分表启用情况
            int currEnableShardingTable = ShardingTableUtil.enableShardingTable();
            LocalTime currShardingMigrationTime = ShardingTableUtil.getMigrationTime();
            double currShardingTime = ShardingTableUtil.getShardingTime();
            logger.info(
                    "保存分表设置信息--operator: {}, currEnableShardingTable: {}, currShardingMigrationTime: {}, currShardingTime: {}, shardingTableInfoDto: {}",
                    user.getUserName(), currEnableShardingTable, currShardingMigrationTime, currShardingTime, JSONObject.toJSONString(shardingTableInfoDto));

            // 参数校验
            if (shardingTableInfoDto.getEnableShardingTable() <= 0) {
                // A flag of 0 or below is refused even when sharding is on now, so this command
                // cannot switch sharding off.
                logger.info("分表设置修改失败，分表开关关闭状态下不允许保存！currEnableShardingTable: {}, newEnableShardingTable: {}",
                        currEnableShardingTable, shardingTableInfoDto.getEnableShardingTable());
                dataSourceTransactionManager.rollback(transactionStatus);
                return false;
            }

            // 分表之前未启用，需要开启分表功能，流程分表初始化创建
            if (currEnableShardingTable <= 0 && shardingTableInfoDto.getEnableShardingTable() > 0) {
                // This runs only on the off-to-on transition, since the current flag is at most 0
                // and the new one is positive.
                boolean openResult = ShardingTableUtil.openSpareTable();
                logger.info("开启流程大表分表！openResult: {}, currEnableShardingTable: {}, newEnableShardingTable: {}", openResult, currEnableShardingTable, shardingTableInfoDto.getEnableShardingTable());

                // 开启失败，回滚，保存失败
                if (!openResult) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                    return false;
                }
            }

            if (currEnableShardingTable > 0 || shardingTableInfoDto.getEnableShardingTable() > 0) {
                // This ends true only if an update ran and succeeded, because every failed update
                // returns early.
                boolean changeSetting = false;
                // 设置历史数据迁移时间
                if (shardingTableInfoDto.getShardingMigrationTime() != null && (currShardingMigrationTime == null || currShardingMigrationTime.compareTo(shardingTableInfoDto.getShardingMigrationTime()) != 0)) {
                    // Runs only for a non-null new time that differs from the current one; for
                    // example, current 02:00 and new 02:00 skip the update, while current null
                    // always updates.
                    changeSetting = ShardingTableUtil.updateMigrationTime(shardingTableInfoDto.getShardingMigrationTime());

                    logger.info(
                            "修改历史数据迁移时间！updateResult: {}, currEnableShardingTable: {}, newEnableShardingTable: {}, currShardingMigrationTime: {}, newShardingMigrationTime: {}",
                            changeSetting, currEnableShardingTable, shardingTableInfoDto.getEnableShardingTable(), currShardingMigrationTime, shardingTableInfoDto.getShardingMigrationTime());
                    // 更新失败，回滚，保存失败
                    if (!changeSetting) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                        return false;
                    }
                }
                // 设置历史数据分表限制年限
                if (shardingTableInfoDto.getShardingTime() > 0 && currShardingTime > 0 && shardingTableInfoDto.getShardingTime() < currShardingTime) {
                    // Years can only be lowered. With current 3, new 2 updates, but new 5 is
                    // ignored and the save still commits and returns true; a zero on either side
                    // also skips the update.
                    changeSetting = ShardingTableUtil.updateShardingTime(shardingTableInfoDto.getShardingTime());

                    logger.info(
                            "修改历史数据分表年限！updateResult: {}, currEnableShardingTable: {}, newEnableShardingTable: {}, currShardingTime: {}, newShardingTime: {}",
                            changeSetting, currEnableShardingTable, shardingTableInfoDto.getEnableShardingTable(), currShardingTime, shardingTableInfoDto.getShardingTime());
                    // 更新失败，回滚
                    if (!changeSetting) {
                        dataSourceTransactionManager.rollback(transactionStatus);
                        return false;
                    }
                }
                // 修改了任何分表的时间，都需要重新通知，将已推送标记去掉
                if (changeSetting) {
                    // Called with the current time and the tips-type code before the commit, so an
                    // exception here lands in the catch and rolls back.
                    customSetDao.recoveAllTeamsCusSet(LocalDateTime.now(), CustomSetTypeEnum.HAS_SHOW_SHARDING_TABLE_TIPS.getCode());
                }
            }
            // Reached only when no check or update failed, including the case where nothing needed
            // changing.
            dataSourceTransactionManager.commit(transactionStatus);
            logger.info("流程大表分表设置修改--提交事务，耗时：{}", System.currentTimeMillis() - start);
        } catch (Exception e) {
            // Any exception is logged and rolled back, and the method returns false instead of
            // propagating the exception.
            logger.error("分表设置修改异常：{}", e);
            dataSourceTransactionManager.rollback(transactionStatus);
            return false;
        }
        // True means saved without failure, not that a setting changed; an unchanged time with
        // larger years still returns true.
        return true;
    }
}
