/*
 * Deletes a list of number definitions by id, first writing a log entry for each definition as it
 * stands before deletion. The SDK service is taken from the factory on each execute and used for
 * those log calls. The return value is the DAO's delete result, or true when the id list is empty.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 删除所有相关编号定义信息
 */
public class DoDeleteMarkDefCmd implements Command<Boolean> {
    private List<Long> markDefIds;
    WeaUser user;
    @Autowired
    private MarkSDKServiceFactoryImpl markSDKServiceFactory;
    private MarkSDKService markSdkService = null;

    @Autowired
    private MarkDefDao markDefDao;

    public DoDeleteMarkDefCmd(List<Long> markDefIds) {
        this.markDefIds = markDefIds;
    }
    public DoDeleteMarkDefCmd(){}

    public DoDeleteMarkDefCmd(List<Long> markDefIds, WeaUser user) {
        this.markDefIds = markDefIds;
        this.user =user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
        // 记录删除最后的操作日志
        if (markDefIds.size() > 0) {
            // Definitions are loaded in one call so each can be logged before the rows are
            // removed; ids that match nothing simply produce no log entry.
            List<MarkDefEntity> markDefEntities = markDefDao.getMarkDefListByMarkDefIds(markDefIds, user.getTenantKey());
            for (MarkDefEntity markDefEntity : markDefEntities) {
                markSdkService.writeMarkDefLog(markDefEntity, null);
            }
        }


        // An empty list skips both the log lookup and the delete call and returns true; the user's
        // tenant key is read only when the list is non-empty.
        return markDefIds.size() > 0 ? markDefDao.deleteMarkDefByIdList(markDefIds, user.getTenantKey(), LocalDateTime.now()) : true;
    }

}
