/*
 * Assembles what a settings page needs to show how a workflow opens its external form. It loads
 * the workflow's URL display rows, creating and saving a default one when none exist, and keeps
 * only the default row and one node's rows when a node is given. Each row becomes a map that
 * carries its node as browser data. Workflow-level config adds apiParams and enableCustomUrl. When
 * the workflow's first related form is external, that form's display type is added, and its
 * external system's PC and mobile domains are copied into every row.
 */
package com.zalmevel.workflow.pathdef.externalform.cmd;

import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfBrowserTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormConfigEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormDisplayEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormConfigDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalFormDisplayDao;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.WfBrowserDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GeExternalFormDisplayListCmd extends AbstractCommonCommand<Map<String, Object>> {


    private final static Logger logger = LoggerFactory.getLogger(GeExternalFormDisplayListCmd.class);


    /**
     * Must be positive, otherwise execute returns a result holding only an empty datas list.
     */
    private long workflowId;
    //节点id
    private long nodeId;
    /**
     * Despite its name, this holds the display-settings DAO; the forms themselves are read through
     * externalDao.
     */
    @Autowired
    private ExternalFormDisplayDao externalFormDao;
    @Autowired
    private ExternalFormConfigDao configDao;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    @Autowired
    private ExternalFormDao externalDao;

    @Autowired
    private ExternalSystemDao externalSystemDao;


    public GeExternalFormDisplayListCmd(long workflowId, long nodeId, WeaUser user) {

        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        Map<String, Object> result = new HashMap<>();
        List<Map<String, Object>> datas = new ArrayList<>();
        result.put("datas", datas);

        // This early return carries only the datas key, so callers get no apiParams,
        // enableCustomUrl, isExternalForm or displayType in this case.
        if (this.workflowId <= 0) {
            return result;
        }

        List<WfpExternalFormDisplayEntity> entityList = this.externalFormDao.selectByWorkflowId(this.workflowId, this.user.getTenantKey());

        //没有初始化数据，则初始化一条默认的
        if (entityList.size() == 0) {
            // initDefaultSet also inserts the row, so the next call finds it in the database and
            // does not create another default.
            entityList.add(this.initDefaultSet());
        }

        //若节点id大于0，则筛选默认的数据，以及节点id等于该节点id的数据
        if (this.nodeId > 0) {

            // A default row passes whatever its node. For example, rows (default, node 5, node 7)
            // with nodeId 5 leave the default row and node 5. With nodeId zero or below, every row
            // is kept.
            entityList = entityList.stream().filter(item -> BoolTransUtil.toBool(item.getIsDefault()) || item.getNodeId() == this.nodeId).collect(Collectors.toList());

        }


        for (WfpExternalFormDisplayEntity entity : entityList) {

            Map<String, Object> data = new HashMap<>();
            data.put("id", entity.getId() + "");
            data.put("isDefault", BoolTransUtil.toBool(entity.getIsDefault()));
            data.put("workflowId", this.workflowId + "");
            // Null URLs become empty strings through null2String, so each of these three keys
            // always holds a string.
            data.put("urlPc", DataTransUtil.null2String(entity.getUrlPc()));
            data.put("urlMobile", DataTransUtil.null2String(entity.getUrlMobile()));
            data.put("urlParams", DataTransUtil.null2String(entity.getUrlParams()));

            List<BrowserEntity> browserList = new ArrayList<>();

            // A row whose node id is not positive keeps an empty refNode list; initDefaultSet sets
            // no node id.
            long refNode = entity.getNodeId();

            if (refNode > 0) {
                browserList = WfBrowserDataUtil.transformToBrowserData(Arrays.asList(refNode), WfBrowserTypeEnum.PATH_NODE, this.user);
            }

            data.put("refNode", browserList);

            datas.add(data);
        }

        //判断是否有设置过
        WfpExternalFormConfigEntity configEntity = this.configDao.selectByWorkflowId(this.workflowId, this.user.getTenantKey());
        // A missing config row means nothing was saved yet, so apiParams falls back to an empty
        // string and enableCustomUrl to false.
        String apiParams = configEntity == null ? "" : DataTransUtil.null2String(configEntity.getApiParams());
        result.put("apiParams", apiParams);

        boolean enableCustomUrl = configEntity == null ? false : BoolTransUtil.toBool(configEntity.getEnableCustomUrl());
        result.put("enableCustomUrl", enableCustomUrl);


        //0. 查询第一个关联的表单
        WfpRelateFormEntity wfpRelateFormEntity = this.wfpRelateFormUtil.getFirstRelateForm(this.workflowId, OrgUtil.getCurrentUser());

        // No related form counts as not external, and wfpRelateFormEntity is dereferenced below
        // only when this is true.
        boolean isExternalForm = wfpRelateFormEntity == null ? false : wfpRelateFormEntity.isExternalForm();
        result.put("isExternalForm", isExternalForm);

        // Stays 0 unless the related external form is found.
        int displayType = 0;

        if (isExternalForm) {

            // The related form's relate key is used as the external form id.
            WfpExternalFormEntity formEntity = this.externalDao.selectById(wfpRelateFormEntity.getRelateKey(), this.user.getTenantKey());

            if (formEntity != null) {

                displayType = formEntity.getDisplayType();

                //换取 域名
                WfpExternalSystemEntity systemEntity = this.externalSystemDao.selectById(formEntity.getTypeId(), this.user.getTenantKey());
                // A missing system leaves both domains empty, but the form's own urlParams are
                // still added to each row.
                String domainPc = systemEntity == null ? "" : DataTransUtil.null2String(systemEntity.getDomainPc());
                String domainMobile = systemEntity == null ? "" : DataTransUtil.null2String(systemEntity.getDomainMobile());

                //参数
                for (Map<String, Object> data : datas) {

                    // Every row gets the same domains and form params, because they come from the
                    // workflow's single related form and not from the row.
                    data.put("domainPc", domainPc);
                    data.put("domainMobile", domainMobile);
                    data.put("formUrlParams", formEntity.getUrlParams());

                }
            }
        }

        result.put("displayType", displayType);

        return result;
    }


    /**
     * Builds the default display row for this workflow and inserts it before returning it. The row
     * is marked isDefault 1 and gets an empty JSON object as its URL parameters, a newly generated
     * id, the tenant, the creator and both timestamps.
     */
    private WfpExternalFormDisplayEntity initDefaultSet() {

        WfpExternalFormDisplayEntity defaultSet = new WfpExternalFormDisplayEntity();
        defaultSet.setWorkflowId(this.workflowId);
        defaultSet.setIsDefault(1);
        defaultSet.setUrlParams("{}");
        defaultSet.setId(IdGenerator.generate());
        defaultSet.setTenantKey(this.user.getTenantKey());
        defaultSet.setCreateTime(DateTimeUtil.getCurrentDate());
        defaultSet.setUpdateTime(DateTimeUtil.getCurrentDate());
        defaultSet.setCreator(this.user.getUserId());
        this.externalFormDao.insert(defaultSet);
        return defaultSet;
    }

}
