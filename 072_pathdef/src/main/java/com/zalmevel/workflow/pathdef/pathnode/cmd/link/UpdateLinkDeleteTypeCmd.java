/*
 * Moves a request's links from one delete type to another, sending the ids to FreeNodeLinkDao in
 * batches of at most 998 with one shared timestamp, and returns true only when every batch reports
 * success. A null or non-positive request id, or a null or empty id list, is logged and returns
 * false without calling the DAO.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.link;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.FreeNodeLinkDao;

import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class UpdateLinkDeleteTypeCmd extends AbstractCommonCommand<Boolean> {


    private final static Logger logger = LoggerFactory.getLogger(UpdateLinkDeleteTypeCmd.class);

    @Autowired
    private FreeNodeLinkDao freeNodeLinkDao;

    private Long requestId;
    private List<Long> linkIds;
    private int oldDeleteType;
    private  int newDeleteType;

    public UpdateLinkDeleteTypeCmd(Long requestId, List<Long> linkIds,int oldDeleteType,int newDeleteType, WeaUser user) {
        this.requestId = requestId;
        this.linkIds = linkIds;
        this.oldDeleteType = oldDeleteType;
        this.newDeleteType = newDeleteType;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (requestId!=null && requestId>0 && linkIds!=null && !linkIds.isEmpty()) {
            boolean result = true;
            // One timestamp for all batches, so every row updated in this call gets the same time.
            LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
            int size = linkIds.size();
            // 分批更新，每批最多998条
            int times = size / 998 + 1;
            for (int i = 0; i < times; i++) {
                int start = i * 998;
                int end = (i * 998) + 998;
                if(end > size){
                    end = size;
                }
                List<Long> tempList = linkIds.subList(start, end);
                if(!tempList.isEmpty()) {
                    boolean updateResult = freeNodeLinkDao.updateLinkDeleteType(requestId, tempList, oldDeleteType, newDeleteType, user.getTenantKey(), currentDate);
                    // A failed batch makes the result false, but the later batches still run.
                    result = result && updateResult;
                }
            }
            return result;
        }else{
            logger.info("args err  requestId:{},linkIds:{}",requestId,linkIds);
            return false;
        }
    }
}
