/*
 * Spring component that turns reserved-mark entities into log entities by copying their fields,
 * then stamps each with a generated id and the current time. It stores them through
 * MarkReservedLogDao via WorkflowPageUtil with 100 as the size argument. Failures are logged, not
 * thrown, so callers carry on whether or not the log was written.
 */
package com.zalmevel.workflow.mark.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.mark.dao.MarkReservedLogDao;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedLogEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MarkReservedLogUtils {
    private static Logger logger = LoggerFactory.getLogger(MarkReservedLogUtils.class);
    @Autowired
    private MarkReservedLogDao markReservedLogDao;


    /**
     * 添加-标记预留记录日志
     */
    public void addMarkReservedLog(List<MarkReservedEntity> markReservedEntityList) {
        try {

            // A null or empty list returns before any id is generated or any database work is
            // done.
            if (markReservedEntityList == null || markReservedEntityList.size() == 0) {
                return;
            }

            // Each reserved entity maps to exactly one log entity, so the log list keeps the
            // input's size and order.
            List<MarkReservedLogEntity> markReservedLogEntities = markReservedEntityList
                    .stream()
                    .map(item -> {
                        return new MarkReservedLogEntity(
                                item.getMarkDefId(),
                                item.getMarkSeqId(),
                                item.getReservedId(),
                                item.getReservedDesc(),
                                item.getReservedMark(),
                                item.getUsed(),
                                item.getReservedType(),
                                item.getReservedTypeLog(),
                                item.getRequestId(),
                                item.getRequestName(),
                                item.getRequestCreator(),
                                item.getCreator(),
                                item.getDeleteType(),
                                item.getTenantKey()
                        );
                    })
                    .collect(Collectors.toList());

            if (markReservedLogEntities.size() > 0) {
                markReservedLogEntities.forEach(item -> {
                    item.setId(IdGenerator.generate());
                    // Create and update times come from two separate now() calls, so they can
                    // differ by a tiny amount.
                    item.setCreateTime(LocalDateTime.now());
                    item.setUpdateTime(LocalDateTime.now());
                });

                WorkflowPageUtil.wrapperInsertPageExecute(markReservedLogEntities,
                        (tempList) -> markReservedLogDao.addMarkReservedLogList(tempList), 100);
            }

        } catch (Exception ex) {
            // Every exception raised in this method, including DAO failures, ends here and is only
            // logged with its stack trace.
            logger.error("==MarkReservedLogUtils===addMarkReservedLog", ex);
        }


    }

}
