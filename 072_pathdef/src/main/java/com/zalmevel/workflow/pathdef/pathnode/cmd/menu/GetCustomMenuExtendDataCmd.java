/*
 * Loads the function-extension rows for a set of menu ids and fills in extra data according to
 * each row's menu type. Rows are fetched by menu id for the user's tenant. The not-deleted menu
 * records (delete_type 0) are then loaded into a map keyed by id, and rows whose menu is not in
 * that map are returned unchanged. Custom menus get their signature flags reconciled with the
 * workflow's signature input config, a lock flag and their action list. Document-compare menus get
 * compare settings written into their business data map, and any exception during this work is
 * logged and rethrown unchecked.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.doc.client.compare.entity.DocCompareSourceFileSetting;
import com.zalmevel.doc.client.compare.entity.DocCompareSourceForm;
import com.zalmevel.doc.client.compare.entity.response.CompareSourceSearchResponse;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpOperationTypeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.OperationTypeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.CustomMenuExtendDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.NodeMenuDao;
import com.zalmevel.workflow.pathdef.pathnode.services.NodeMenuService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeMenuServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.CustomMenuUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.DocCompareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程自定义菜单的功能拓展表
 */
public class GetCustomMenuExtendDataCmd extends AbstractCommonCommand<List<WfpCustomMenuExtendEntity>> {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private CustomMenuExtendDao customMenuExtendDao;

    @Autowired
    DocCompareUtil docCompareUtil;

    @Autowired
    private NodeMenuDao nodeMenuDao;

    @Autowired
    private CustomMenuUtil customMenuUtil;

    @Autowired
    private OperationTypeUtil operationTypeUtil;

    /**
     * Ids whose extension rows are loaded; when null or empty, no query runs and an empty list is
     * returned.
     */
    private List<Long> menuIds;

    /**
     * The user is kept in the inherited field and supplies the tenant key and service lookups for
     * every query below.
     */
    public GetCustomMenuExtendDataCmd(List<Long> menuIds, WeaUser user) {
        this.menuIds = menuIds;
        this.user = user;
    }

    @Override
    public List<WfpCustomMenuExtendEntity> execute(CommandContext commandContext) {
        List<WfpCustomMenuExtendEntity> list = new ArrayList<>();
        // Stays null when there are no ids or the menu query returns null, and is then replaced by
        // an empty map so the loop can look it up without checks.
        Map<Long, WfpNodeMenuEntity> menuMap = null;
        //被锁定的操作类型,如果操作类型在这些列表中,则返回被锁定
        List<Integer> lockedCodeList = operationTypeUtil.getSystemAndCustomOperaionTypeBySrc("customMenu", user).stream()
            .filter(entity -> {
                // Only operation types whose lock flag equals 1 contribute their type code to the
                // locked list.
                return entity.getIsLock()==1;
            }).map(WfpOperationTypeEntity::getTypeCode).collect(Collectors.toList());
        if (null != menuIds && menuIds.size() > 0) {
            // Each batch of ids handed to the callback is queried for the tenant and appended, so
            // the list gathers rows for all of menuIds.
            WorkflowPageUtil.wrapperPageExecute(this.menuIds, tempIds -> {
                List<WfpCustomMenuExtendEntity> tempList = customMenuExtendDao.getCustomMenuExtendSetByMenuIds(tempIds, this.user.getTenantKey());
                list.addAll(tempList);
            });

            QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<Map<String, Object>>();
            queryWrapper.eq("tenant_key", this.user.getTenantKey());
            queryWrapper.eq("delete_type", 0);
            // Adds an id IN condition built from all of menuIds to the tenant and not-deleted
            // filters.
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", menuIds);
            List<WfpNodeMenuEntity> wfpNodeMenuEntityList = this.nodeMenuDao.getNodeMenuInfoByCondition(queryWrapper);
            if (null != wfpNodeMenuEntityList)
                menuMap = wfpNodeMenuEntityList.stream().collect(Collectors.toMap(WfpNodeMenuEntity::getId, e -> e, (t1, t2) -> t1));
        }

        if (null == menuMap) {
            menuMap = new HashMap<>();
        }

        try {
            if (null != list) {
                WfpSignInputConfigDto signInputConfigDto = null;
                for (WfpCustomMenuExtendEntity entity : list) {
                    // A row whose menu is deleted or not found is skipped here but still stays in
                    // the returned list.
                    WfpNodeMenuEntity menuEntity = menuMap.get(entity.getMenuId());
                    if (null == menuEntity)
                        continue;

                    if (menuEntity.getMenutype() == WfpMenuType.CUSTOM) {
                        // The signature config is fetched only once, for the workflow of the first
                        // custom-menu row, and reused for later rows.
                        if (null == signInputConfigDto) {
                            signInputConfigDto = this.customMenuUtil.getSignInputConfig(menuEntity.getWorkflowId(), this.user);
                        }

                        // When the config needs no signature at all, both flags are cleared before
                        // the per-device checks.
                        if (!this.customMenuUtil.needMustSignature(signInputConfigDto)) {
                            entity.setMustSignature(0);
                            entity.setMustSignatureMobile(0);
                        }

                        // The mobile flag starts as a copy of the PC flag and is then narrowed on
                        // its own. For example, with mustSignature 1, needSignaturePc false,
                        // needUserSignature false and needSignatureMobile true, the row ends with
                        // mustSignature 0 and mustSignatureMobile 1.
                        entity.setMustSignatureMobile(entity.getMustSignature());
                        if (BoolTransUtil.toBool(entity.getMustSignature())) {

                            if (!signInputConfigDto.getNeedSignaturePc() && !signInputConfigDto.getNeedUserSignature()) {
                                entity.setMustSignature(0);
                            }
                            if (!signInputConfigDto.getNeedSignatureMobile() && !signInputConfigDto.getNeedUserSignature()) {
                                entity.setMustSignatureMobile(0);
                            }
                        }
                        // The lock flag is only ever set to 1; a type code not in the locked list
                        // leaves the value as loaded.
                        if(lockedCodeList.contains(entity.getOperationType())){
                          entity.setOperationTypeIsLock(1);
                        }
                        // Makes one service call per custom-menu row to attach that menu's action
                        // list.
                        entity.setCustomMenuActionEntityList(this.getNodeMenuService().getCustomMenuActionList(entity.getMenuId()));
                    } else if (menuEntity.getMenutype() == WfpMenuType.DOC_COMPARE) {

                        // A businessKey of 0 or below means no compare setting is referenced, so
                        // only the default keys are written.
                        if (entity.getBusinessKey() <= 0) {
                            setDefaultData(entity);
                            continue;
                        }
                        // The setting is looked up by businessKey and the entity type name of the
                        // current module.
                        CompareSourceSearchResponse response = this.docCompareUtil.getDocCompareSetting(entity.getBusinessKey(), ModuleUtil.getModuleType().getEntityType().name(), this.user);
                        if(null == response) {
                            setDefaultData(entity);
                            this.logger.error("CompareSourceSearchResponse is null ,businessKey:{}",entity.getBusinessKey());
                            continue;
                        }
                        String compareModule = response.getCompareModule();
                        String settingsId = response.getSettingsId();
                        String baseType = response.getBaseType();
                        String compareType = response.getCompareType();
                        List<DocCompareSourceForm> baseForm = response.getBaseForm();
                        List<DocCompareSourceForm> compareForm = response.getCompareForm();
                        List<DocCompareSourceFileSetting> baseFileSources = response.getBaseFileSources();
                        List<DocCompareSourceFileSetting> compareFileSources = response.getCompareFileSources();


                        // Existing business data entries are kept; only the eight compare keys
                        // below are overwritten.
                        Map<String, Object> data = entity.getBusinessData();

                        if (null == data) {
                            data = new HashMap<>();
                            entity.setBusinessData(data);
                        }
                        data.put("compareModule", compareModule);
                        data.put("settingsId", settingsId);
                        data.put("baseType", baseType);
                        data.put("compareType", compareType);
                        data.put("baseForm", baseForm);
                        data.put("compareForm", compareForm);
                        data.put("baseFileSources", baseFileSources);
                        data.put("compareFileSources", compareFileSources);

                    }
                }
            }
        } catch (Exception e) {
            // Any failure stops processing of the remaining rows and is passed on to the caller.
            this.logger.error("err",e);
            throw new RuntimeException(e);
        }
        return list;
    }

    /**
     * Writes only the four basic compare keys, so the form and file-source keys stay absent. For
     * example, businessKey 0 gives settingsId "0" and both types "3".
     */
    private void setDefaultData(WfpCustomMenuExtendEntity entity){
        Map<String, Object> data = entity.getBusinessData();

        if (null == data) {
            data = new HashMap<>();
            entity.setBusinessData(data);
        }
        data.put("compareModule", ModuleUtil.getModuleType().toString());
        data.put("settingsId", String.valueOf(entity.getBusinessKey()));
        data.put("baseType", "3");
        data.put("compareType", "3");
    }

    /**
     * Resolves the service for the current user on each call; it is called once per custom-menu
     * row.
     */
    public NodeMenuService getNodeMenuService() {
        return ServiceUtil.getService(NodeMenuServiceImpl.class, this.user);
    }


    public BizLogContext getLogContext() {
        return null;
    }


}
