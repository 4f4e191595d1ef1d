/*
 * Overwrites a request's number with a given value in all three mark columns, then updates the
 * request's name title.
 */
package com.zalmevel.workflow.core.cmd.mark;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 更新流程编号
 */
public class DoUpdateMark extends AbstractCommonCommand<Boolean> {


    private String requestId;
    private String requestMark;

    /**
     * 流程数据  DAO
     */
    @Autowired
    private RequestBaseDao requestBaseDao;

    public DoUpdateMark(String requestId,String requestMark) {
        this.requestId = requestId;
        this.requestMark = requestMark;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext)  {
        // One timestamp is taken so that all four updates carry the same time.
        LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
        requestBaseDao.updateRequestMark1(requestId, requestMark, currentDate);
        requestBaseDao.updateRequestMark2(requestId, requestMark, currentDate);
        requestBaseDao.updateRequestMark3(requestId, requestMark, currentDate);
        // requestId is parsed only here, so a non-numeric id fails after the three mark updates
        // have already run; otherwise the result is always true.
        requestBaseDao.updateNameTitleByRequestId(Long.parseLong(requestId), currentDate);
        return true;
    }
}
