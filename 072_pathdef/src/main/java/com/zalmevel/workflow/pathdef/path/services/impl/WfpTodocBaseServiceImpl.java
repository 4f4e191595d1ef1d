/*
 * Supplies lookups for the workflow-to-document setup. One method resolves a document folder ID
 * through the remote browser service. The other resolves a form field ID into its
 * WfFormFieldEntity through WfpFormUtil.
 */
package com.zalmevel.workflow.pathdef.path.services.impl;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.BrowserParam;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.path.services.WfpTodocBaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class WfpTodocBaseServiceImpl extends WeaService implements WfpTodocBaseService {
    @RpcReference
    private RemoteBrowserService remoteBrowserService;

    @Autowired
    WfpFormUtil wfpformutil;

    @Autowired
    UserService userService;

    @Override
    public Map<String, List<BrowserEntity>> getDirectoryById(Long saveDirectoryBrowser) {
        // The request is a one-element list asking the DOCUMENT module's "folder" browser for
        // exactly one ID.
        List<BrowserParam> paramList = new ArrayList<>();
        BrowserParam param =new BrowserParam();
        param .setModule("DOCUMENT");
        param .setFromModule(ModuleUtil.getModuleName());
        param .setBrowserType("folder");
        param .setIds(Arrays .asList (saveDirectoryBrowser));
        // The acting user comes from the user field inherited from WeaService, not from a
        // parameter, and is turned into a simple employee through UserService.
        param.setUser(userService.getSimpleEmployeeById(user.getUserId()));
        paramList .add(param);
        // The remote result map is returned unchanged.
        return remoteBrowserService.queryBrowserByParam(paramList);
    }

    @Override
    public WfFormFieldEntity getCNNameById(long fileCoverFieldValue , WeaUser user) {
        // An ID of zero or less returns null without any lookup.
        if (fileCoverFieldValue>0) {
            List<Long> fileCoverFieldValues = new ArrayList<>();
            fileCoverFieldValues.add(fileCoverFieldValue);
            // The single ID is converted as a FORM_FIELD, with the caller's user ID.
            List<Object> formFieldEntity = wfpformutil.convertIdsToEntity(fileCoverFieldValues, FormBrowserTypeEnum.FORM_FIELD, user.getUserId());
            if (formFieldEntity != null && formFieldEntity.size() > 0) {
                List<WfFormFieldEntity> resultEntity =new ArrayList<>();
                // Each element is cast, and a ClassCastException is thrown if any element is not a
                // WfFormFieldEntity. Only the first one is returned.
                for (Object o : formFieldEntity) {
                    resultEntity.add(WfFormFieldEntity.class.cast(o));
                }
                return resultEntity.get(0);
            }
        }
        return null;
    }

}
