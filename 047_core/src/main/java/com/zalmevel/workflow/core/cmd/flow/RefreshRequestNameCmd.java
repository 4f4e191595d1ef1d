/*
 * Updates request titles for a list of base-info entities in batches of 300, scoped to the calling
 * user's tenant, and returns a result map. The map always carries "now" (the run's ISO date-time)
 * and "updateTotal". A null or empty list returns early with a message and a total of zero.
 * Otherwise the start and end are logged, and the end log lists every request id joined by commas.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.log.RequestWriteLogUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class RefreshRequestNameCmd extends AbstractCommand<Map<String, Object>> {

    private static final Logger logger = LoggerFactory.getLogger(RefreshRequestNameCmd.class);

    /**
     * Entities whose titles are to be written; null or empty means there is nothing to update.
     */
    private List<RequestBaseInfoEntity> baseList;

    @Resource
    private RequestBaseDao requestBaseDao;

    @Resource
    private RequestWriteLogUtil requestWriteLogUtil;


    public RefreshRequestNameCmd(List<RequestBaseInfoEntity> baseList, WeaUser user) {
        this.baseList = baseList;
        // user is inherited from the base command; its tenant key scopes every batch update.
        this.user = user;
    }


    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // 处理时间
        Map<String, Object> map = new HashMap<>();
        // One timestamp is taken, so the logs, the result map and every batch get the same value.
        LocalDateTime now = LocalDateTime.now();
        map.put("now", now.format(DateTimeFormatter.ISO_DATE_TIME));

        if (CollectionUtils.isEmpty(baseList)) {
            requestWriteLogUtil.writeLogByCongfigLevel(logger,
                    "-----> 没有需要更新的流程标题数据：now = {}", now.format(DateTimeFormatter.ISO_DATE_TIME));
            map.put("msg1", "没有需要更新的流程标题数据");
            map.put("updateTotal", 0);
            return map;
        }

        int total = baseList.size();
        requestWriteLogUtil.writeLogByCongfigLevel(logger,
                "-----> 更新流程标题开始：now = {}，count = {}", now.format(DateTimeFormatter.ISO_DATE_TIME), total);

        // 数据较多，分批处理
        int pagesize = 300;
        // Ceiling division: 650 rows gives 650 / 300 = 2, plus 1 for the remainder of 50, so 3
        // pages, while 600 rows gives exactly 2.
        int pageCount = total % pagesize > 0 ? total / pagesize + 1 : total / pagesize;
        for (int i = 0; i < pageCount; i++) {
            // Each page re-streams the full list and skips i * 300 entries, so page 2 covers
            // entries 600 to 899.
            List<RequestBaseInfoEntity> tempList = baseList.stream()
                    .skip(i * pagesize)
                    .limit(pagesize)
                    .collect(Collectors.toList());

            if (CollectionUtils.isEmpty(tempList)) {
                continue;
            }
            // 更新
            requestBaseDao.updateRequestNames(tempList, user.getTenantKey(), now);
        }

        requestWriteLogUtil.writeLogByCongfigLevel(logger,
                "-----> 更新流程标题完成：now = {}，count = {},requestId = {}",
                now.format(DateTimeFormatter.ISO_DATE_TIME),
                total,
                baseList.stream().map(RequestBaseInfoEntity::getRequestId)
                        .map(DataTransUtil::null2String).collect(Collectors.joining(",")));
        // The total is the input size, not a row count returned by the DAO.
        map.put("updateTotal", total);
        return map;
    }
}
