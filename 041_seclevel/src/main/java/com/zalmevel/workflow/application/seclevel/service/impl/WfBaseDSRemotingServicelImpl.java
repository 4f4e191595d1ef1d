/*
 * Answers the data-security platform's remote check of whether an approval request meets a
 * resource's security level. The single-item check rejects a blank resource id, converts the id to
 * a long and delegates to WfSecLevelUtil.checkResourceSecLevel. The item code is passed on as the
 * classification item, which decides the direction of the level comparison.
 */
package com.zalmevel.workflow.application.seclevel.service.impl;

import com.zalmevel.datasecurity.entity.CheckResourceSeclevel;
import com.zalmevel.datasecurity.remote.DSRemotingService;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WfBaseDSRemotingServicelImpl implements DSRemotingService {

    private static final Logger logger = LoggerFactory.getLogger(WfBaseDSRemotingServicelImpl.class);

    @Autowired
    WfSecLevelUtil wfSecLevelUtil;

    //校验审批 是否满足资源的密级要求
    @Override
    public boolean checkResourceSeclevel(CheckResourceSeclevel checkResourceSeclevel) {
        logger.info("密集校验,审批id=" + checkResourceSeclevel.getResourceid() + " 密级=" + checkResourceSeclevel.getSecLevel()+"module="+checkResourceSeclevel.getModule()+"Itemcode="+checkResourceSeclevel.getItemcode());
        // resourceid为空时 校验不通过
        if ("".equals(checkResourceSeclevel.getResourceid()) || checkResourceSeclevel.getResourceid() == null) {
            return false;
        }
        // The level comes from the resource, the request id from resourceid; the util loads the
        // request's own level and compares the two.
        boolean result = wfSecLevelUtil.checkResourceSecLevel(Integer.valueOf(checkResourceSeclevel.getSecLevel()), DataTransUtil.getLongValue(checkResourceSeclevel.getResourceid()),checkResourceSeclevel.getItemcode());
        logger.info("密集校验结果,审批id=" + checkResourceSeclevel.getResourceid() + " 密级=" + checkResourceSeclevel.getSecLevel()+"module="+checkResourceSeclevel.getModule() +"result="+ result);
        return result;
    }

    @Override
    public List<CheckResourceSeclevel> checkResourceSeclevel(List<CheckResourceSeclevel> checkResourceSeclevel) {
        return null;
    }
}
