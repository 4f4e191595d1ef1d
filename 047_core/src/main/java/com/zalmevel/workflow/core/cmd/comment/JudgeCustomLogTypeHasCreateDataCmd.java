/*
 * Reports, for one tenant, which custom log types have any records. The DAO returns rows of
 * logtype and count, and each log type is mapped to true when its count is above zero. The tenant
 * key and user are supplied at construction; execute runs the query, converts the rows, and turns
 * any exception into a RuntimeException.
 */
package com.zalmevel.workflow.core.cmd.comment;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断自定义日志分类下是否有对应的数据
 *
 */
public class JudgeCustomLogTypeHasCreateDataCmd extends AbstractCommand<Map<Integer, Boolean>> {

    private static final Logger logger = LoggerFactory.getLogger(JudgeCustomLogTypeHasCreateDataCmd.class);

    private String tenantKey;

    @Autowired
    private RequestLogDao requestLogDao;

    public JudgeCustomLogTypeHasCreateDataCmd(String tenantKey, WeaUser user) {
        this.tenantKey = tenantKey;
        this.user = user;
    }

    @Override
    public Map<Integer, Boolean> execute(CommandContext commandContext) {
        logger.info("~~~~~~JudgeCustomLogTypeHasCreateDataCmd~~~~~~tenantKey:{}",this.tenantKey);
        // Left empty when the DAO returns null or no rows; a log type with no row is absent from
        // the map rather than mapped to false.
        Map<Integer, Boolean> result = new HashMap<>(8);
        try {
            List<Map<String, Object>> countList = requestLogDao.getCustomLogTypeCount(tenantKey);
            if (countList != null && countList.size() > 0) {
                // Rows are keyed by their 'logtype' column read as an int through DataTransUtil.
                // When two rows share a log type, the merge function keeps the first count, so a
                // duplicate does not cause toMap to throw IllegalStateException.
                Map<Integer, Integer> countMap = countList.stream().collect(Collectors.toMap(s -> {
                    return DataTransUtil.getIntValue(s.get("logtype"));
                }, e -> {
                    return DataTransUtil.getIntValue(e.get("count"));
                }, (k1, k2) -> k1));
                if (countMap.size() > 0) {
                    countMap.forEach((key, value) -> result.put(key, value > 0));
                }
            }
        } catch (Exception e) {
            // Any failure is logged at error level and rethrown, so callers do not mistake it for no data.
            logger.error("~~~~~~JudgeCustomLogTypeHasCreateDataCmd~~~~~error~~~tenantKey:{},message:{}", tenantKey, e.getMessage(), e);
            throw new RuntimeException(e);
        }
        return result;
    }
}
