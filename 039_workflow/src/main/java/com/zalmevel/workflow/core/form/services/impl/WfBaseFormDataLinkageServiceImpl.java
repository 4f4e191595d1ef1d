/*
 * Serves the data linkage copy endpoint by logging the request and handing it on to
 * FdLinkageCopyService, which builds the copied linkages.
 */
package com.zalmevel.workflow.core.form.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageCopyService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.core.api.rest.form.WfcFormDataLinkageRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class WfBaseFormDataLinkageServiceImpl implements WfcFormDataLinkageRest {
    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private FdLinkageCopyService fdLinkageCopyService;

    public List<FdLinkage> copyFormDataLinkageByFormId(FdLinkageDto param, SimpleEmployee user) {
        // Both arguments are serialized to JSON with fastjson only for the info log; the list
        // returned by the copy service is passed back unchanged.
        logger.info("param:{},employee:{}", JSONObject.toJSONString(param), JSONObject.toJSONString(user));
        return fdLinkageCopyService.copyFormDataLinkageByFormId(param, user);
    }
}
