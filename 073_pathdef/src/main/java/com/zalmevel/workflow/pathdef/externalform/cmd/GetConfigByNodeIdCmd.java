/*
 * Resolves the external form configuration for one workflow and node, ready to be opened. It loads
 * the workflow's form and its display rows, prefers the row for the given node, then the default
 * row, and falls back to the form's own URLs for any value that is still blank. A blank mobile URL
 * falls back to the PC URL. Relative URLs are prefixed with the owning external system's PC or
 * mobile domain. The display row's URL parameters are merged over the form's parameters, and
 * everything is written back onto the returned form entity.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormDisplayEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDisplayDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.externalform.util.WfpExternalFormUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据流程id查询配置信息，需要考虑到是否按节点配置进行相关信息返回，会进行域名前缀的补充
 */
public class GetConfigByNodeIdCmd extends AbstractCommonCommand<WfpExternalFormEntity> {

    /**
     * A URL that starts with this text is treated as absolute and keeps its own domain; "https"
     * also matches.
     */
    private static final String URL_PREFIX = "http";

    /**
     * Workflow and node whose display settings are looked up.
     */
    private long workflowId;
    private long nodeId;

    @Autowired
    private ExternalFormDao externalFormDao;
    @Autowired
    private ExternalFormDisplayDao displayDao;
    @Autowired
    private WfpExternalFormUtil externalFormUtil;
    @Autowired
    private ExternalSystemDao externalSystemDao;

    public GetConfigByNodeIdCmd(long workflowId, long nodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpExternalFormEntity execute(CommandContext commandContext) {
        // A non-positive workflow id returns null without any query.
        if (workflowId <= 0) {
            return null;
        }
        String urlPc = null;
        String urlMobile = null;
        String urlParams = null;
        long formId = externalFormDao.selectFormIdByWfId(workflowId, user.getTenantKey());
        WfpExternalFormEntity formEntity = externalFormDao.selectById(formId, user.getTenantKey());
        // A workflow with no form, or a form missing in this tenant, gives null.
        if (formEntity == null) {
            return null;
        }
        WfpExternalFormDisplayEntity defaultEntity = null;
        WfpExternalFormDisplayEntity nodeEntity = null;
        List<WfpExternalFormDisplayEntity> displayList = displayDao.selectByWorkflowId(workflowId, user.getTenantKey());
        // Default rows are never compared with the node id. The loop stops at the first row whose
        // nodeId matches, so a default row after that match is not read, which does not matter
        // because the node row wins. For rows (default, node 5, node 7) and nodeId 7, nodeEntity
        // is the node 7 row.
        for (WfpExternalFormDisplayEntity displayEntity : displayList) {
            if (BoolTransUtil.toBool(displayEntity.getIsDefault())){
                defaultEntity = displayEntity;
            }
            else if (displayEntity.getNodeId() == nodeId) {
                nodeEntity = displayEntity;
                break;
            }
        }
        // Without a node row the default row is used, and without that the three values stay null
        // for the fallbacks below.
        if (nodeEntity == null) {
            // 使用默认数据
            if (defaultEntity != null) {
                urlPc = defaultEntity.getUrlPc();
                urlMobile = defaultEntity.getUrlMobile();
                urlParams = defaultEntity.getUrlParams();
            }
        }else {
            urlPc = nodeEntity.getUrlPc();
            urlMobile = nodeEntity.getUrlMobile();
            urlParams = nodeEntity.getUrlParams();
        }

        // 判断nodeEntity中是否只有部分有值，部分没值，没值的使用表单独立配置中的值
        if (DataTransUtil.null2String(urlPc).trim().isEmpty()){
            urlPc = formEntity.getUrlPc();
        }
        if (DataTransUtil.null2String(urlMobile).trim().isEmpty()){
            urlMobile = formEntity.getUrlMobile();
        }
        // Tried only after both the display row and the form gave no mobile URL.
        if (DataTransUtil.null2String(urlMobile).trim().isEmpty()){ // 表单、节点都没手机url地址是，使用pc端的url
            urlMobile = urlPc;
        }

        // 补齐域名
        WfpExternalSystemEntity systemEntity = externalSystemDao.selectById(formEntity.getTypeId(), user.getTenantKey());
        // Without an external system record the URLs are kept as they are, relative or not.
        if (systemEntity != null) {
            String domainPc = DataTransUtil.null2String(systemEntity.getDomainPc()).trim();
            String domainMobile = DataTransUtil.null2String(systemEntity.getDomainMobile()).trim();
            // A blank mobile domain uses the PC domain, so a mobile path "/m" with PC domain "D"
            // becomes "D/m".
            if (domainMobile.isEmpty()) domainMobile = domainPc;
            // Null URLs are skipped, so a form with no URL at all keeps null rather than just the
            // domain.
            if (urlPc != null && !urlPc.startsWith(URL_PREFIX)) {
                urlPc = domainPc + urlPc;
            }
            if (urlMobile != null && !urlMobile.startsWith(URL_PREFIX)) {
                urlMobile = domainMobile + urlMobile;
            }
        }
        // The loaded form entity is changed in place and returned, so its URL fields now hold the
        // resolved values, not the stored ones.
        formEntity.setUrlPc(urlPc);
        formEntity.setUrlMobile(urlMobile);
        // 参数也进行拼接
        formEntity.setUrlParamsMap(getParamasMap(urlParams, formEntity));
        return formEntity;
    }

    // 参数合并
    private Map<String, String> getParamasMap(String urlParams, WfpExternalFormEntity formEntity) {
        // Parameters from the chosen display row win for any key both sides share: if those give
        // a→1 and the form gives a→2, b→3, the result is a→1, b→3.
        Map<String, String> result = externalFormUtil.analyseParamas(urlParams, user);
        Map<String, String> formParams = externalFormUtil.analyseParamas(formEntity.getUrlParams(), user);
        for (String key : formParams.keySet()) {
            if (result.containsKey(key))
                continue;
            result.put(key, formParams.get(key));
        }
        return result;
    }
}
