/*
 * Serves field-info lookups for a workflow's add-action setup. Two of them are handed to command
 * objects run through CommandExecutorUtil, and the rest call remote services directly. Form option
 * data goes to the workflow engine's form REST client after conversion to FormDataOption, together
 * with an employee built from the user. Job-call names come from the HRM remote service and are
 * translated into the user's language. The form-type check asks WfpFmComponentUtil for the
 * workflow's first related form. The class keeps no state of its own beyond the injected clients.
 */
package com.zalmevel.workflow.pathdef.addaction.service.impl;

import cn.hutool.core.convert.Convert;

import com.alibaba.nacos.common.utils.CollectionUtils;
import com.zalmevel.common.form.data.option.FormDataOption;
import com.zalmevel.common.hrm.domain.multilang.HrmMultiLangType;
import com.zalmevel.common.hrm.dto.jobcall.HrmJobCallParam;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.common.hrm.remote.jobcall.HrmJobCallRemoteService;
import com.zalmevel.common.hrm.util.HrmI18nUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.addaction.cmd.ObtainDoubleFieldInfoCmd;
import com.zalmevel.workflow.pathdef.addaction.cmd.ObtainSingleFieldInfoCmd;
import com.zalmevel.workflow.pathdef.addaction.util.WfpFmComponentUtil;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.interfaces.FmFieldInfoService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.util.Strings;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FmFieldInfoServiceImpl implements FmFieldInfoService {

    /**
     * RPC client for the form REST API, resolved within the "workflow_engine" group rather than
     * the default one.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;

    @RpcReference
    HrmJobCallRemoteService hrmJobCallRemoteService;

    @Autowired
    WfpFmComponentUtil wfpFmComponentUtil;

    @Override
    public List<SingleFieldInfoDTO> obtainSingleFieldInfo(long workflowId, WeaUser user) {
        // The command object does the actual query; the executor only runs it, so the result and
        // any failure come from ObtainSingleFieldInfoCmd.
        return CommandExecutorUtil.execute(new ObtainSingleFieldInfoCmd(workflowId, user));
    }

    @Override
    public DoubleFieldInfoDTO obtainDoubleFieldInfo(long workflowId, WeaUser user) {
        return CommandExecutorUtil.execute(new ObtainDoubleFieldInfoCmd(workflowId, user));
    }

    @Override
    public List<FormDataOption> replaceEmployeeShareData(List<Map<String, Object>> datas, WeaUser user) {
        // Convert.toList maps each raw map onto a FormDataOption before the remote call, and the
        // WeaUser is turned into the employee form the remote method takes.
        return wfcFormRest.replaceEmployeeShareData(Convert.toList(FormDataOption.class, datas), OrgUtil.transWeaUser2Employee(user));
    }

    @Override
    public String getHrmJobcall(Long optionId, WeaUser user) {
        // Looks up a single job call by id and returns its name translated for the user's tenant
        // and language, or "" when the remote returns nothing or the translated name is empty.
        List<Long> ids = new ArrayList<>();
        ids.add(optionId);
        HrmJobCallParam hrmJobCallParam = new HrmJobCallParam();
        hrmJobCallParam.setIds(ids);
        hrmJobCallParam.setEmployeeId(user.getUserId());
        hrmJobCallParam.setTenantKey(user.getTenantKey());
        List<BrowserDataDto> browserDataDtos = hrmJobCallRemoteService.getJobCallBrowserByIds(hrmJobCallParam);
        if (CollectionUtils.isNotEmpty(browserDataDtos)) {
            // Only the first returned entry is used, even if more come back.
            BrowserDataDto browserDataDto = browserDataDtos.get(0);
            Map<Long, String> targetId2Original = new HashMap<>();
            // The translation map is keyed by the id the remote returned, while the lookup below
            // uses optionId; e.g. optionId 42 with a returned id "42" gives key 42L and the lookup
            // hits.
            targetId2Original.put(Convert.toLong(browserDataDto.getId()), browserDataDto.getName());
            Map<Long, String> dataMap = HrmI18nUtil.batchCovertMultiLang(targetId2Original, user.getTenantKey(), user.getLanguageId(), HrmMultiLangType.JOBCALL_NAME);
            // Strings.isNotEmpty treats null and "" alike, so a missing translation falls through
            // to the empty-string return.
            if (Strings.isNotEmpty(dataMap.get(optionId))) {
                return dataMap.get(optionId);
            }
        }
        return "";
    }

    @Override
    public boolean isWeaForm(long workflowId, WeaUser user, ModuleType moduleType) {
        // The answer depends only on the first related form found for the workflow and module
        // type.
        return wfpFmComponentUtil.getFirstRelateForm(workflowId, user, moduleType).isWeaForm();
    }

}
