/*
 * Builds the sharding-table info shown to a user and returns it as a RequestShardingTableInfoDto.
 * The enable flag always comes from ShardingTableUtil. Only when that flag equals 2 does the DTO
 * also get the migration time, the sharding and cache years, and a two-entry option list labelled
 * in the user's language and tenant. The cost and the result are then logged as JSON.
 */
package com.zalmevel.workflow.list.cmd.sharding;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.dto.sharding.RequestShardingTableInfoDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 获取分表当前信息
 */
public class GetShardingTableInfoCmd extends AbstractCommand<RequestShardingTableInfoDto> {

    private Logger logger = LoggerFactory.getLogger(GetShardingTableInfoCmd.class);

    /**
     * The user is kept on the base command; execute reads its language and tenant key for the
     * labels, so it must be non-null whenever the flag is 2.
     */
    public GetShardingTableInfoCmd(WeaUser user) {
        super.user = user;
    }

    @Override
    public RequestShardingTableInfoDto execute(CommandContext commandContext) {
        long start = System.currentTimeMillis();

        RequestShardingTableInfoDto shardingTableInfoDto = new RequestShardingTableInfoDto();
        // Every other field depends on this flag; for any value other than 2 the DTO carries the
        // flag alone.
        shardingTableInfoDto.setEnableShardingTable(ShardingTableUtil.enableShardingTable());
        // 可维护分表时间
        if (shardingTableInfoDto.getEnableShardingTable() == 2) {
            double shardingTime = ShardingTableUtil.getShardingTime();
            double shardingCacheTime = ShardingTableUtil.getShardingCacheTime();
            // 控制小数位数
            DecimalFormat decimalFormat = new DecimalFormat("#.#");

            shardingTableInfoDto.setShardingMigrationTime(ShardingTableUtil.getMigrationTime());

            // The order is fixed: the recent-years option first, then the all-data option.
            List<WeaFormOption> shardingTimeOptions = new ArrayList<>();
            // The "#.#" format keeps at most one decimal and drops a trailing zero, so
            // shardingTime 2.0 fills {0} as "2" and 1.5 as "1.5".
            shardingTimeOptions.add(new WeaFormOption(WorkflowTimeShardingTableEnum.RECENT_YEAR.getKey(),
                    SystemEnv.getHtmlLabelName(157539L, user.getLanguageId(), user.getTenantKey(), "近{0}年的数据", new String[]{decimalFormat.format(shardingTime)})));
            shardingTimeOptions.add(new WeaFormOption(WorkflowTimeShardingTableEnum.ALL.getKey(),
                    SystemEnv.getHtmlLabelName(157540L, user.getLanguageId(), user.getTenantKey(), "全部数据（耗时较长）")));

            shardingTableInfoDto.setShardingTime(shardingTime);
            shardingTableInfoDto.setShardingCacheTime(shardingCacheTime);
            shardingTableInfoDto.setShardingTimeOptions(shardingTimeOptions);
            // The recent-years key is preselected, turned into a String to match the option value.
            shardingTableInfoDto.setShardingOptionValue(String.valueOf(WorkflowTimeShardingTableEnum.RECENT_YEAR.getKey()));
        }

        // Logs the elapsed milliseconds since start together with the whole DTO serialized as
        // JSON.
        logger.info("sharingInfoCost: {}, shardingTableInfo: {}", System.currentTimeMillis() - start, JSONObject.toJSONString(shardingTableInfoDto));
        return shardingTableInfoDto;
    }
}
