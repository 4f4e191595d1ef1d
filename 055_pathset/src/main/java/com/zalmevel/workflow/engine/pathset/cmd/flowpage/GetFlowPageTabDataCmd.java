/*
 * Builds the ordered list of flow-page tab DTOs for a workflow's settings page. Tab rows come from
 * the module cache when it holds a non-empty list, otherwise from the DAO. When the workflow has
 * no rows at all, a default tab set from initTab is used instead and converted back to entities.
 * Each tab is turned into a DTO; custom-link tabs receive their PC and mobile URLs, and every tab
 * gets its multilingual custom name and multilingual component parameters. The result is sorted by
 * order id, and the entity list is cached after a DAO or default load. Any exception yields an
 * empty list.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabNameEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.util.WfExternalConfigUtil;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpFlowPageTabSetDao;
import com.zalmevel.workflow.engine.pathset.dto.flowpage.WfpFlowPageTabDTO;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpFlowPageTabEntity;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpTabCustomLinkEntity;
import com.zalmevel.workflow.engine.pathset.util.WfpFlowPageTabUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangInputValueEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetFlowPageTabDataCmd extends AbstractCommonCommand <List<WfpFlowPageTabDTO>> {

    private final Logger logger = LoggerFactory.getLogger(GetFlowPageTabDataCmd.class);

    @Autowired
    WfpFlowPageTabSetDao wfpFlowPageTabSetDao;

    @Autowired
    WfpFlowPageTabUtil wfpFlowPageTabUtil;

    @Autowired
    WfpMultilangSetCache wfpMultilangSetCache;

    @Autowired
    WfpMultiLangUtil multiLangUtil;

    @Autowired
    BaseCache baseCache;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    @Autowired
    private WfExternalConfigUtil wfExternalConfigUtil;

    private Long workflowId;
    private boolean isGlobal;

    public GetFlowPageTabDataCmd(Long workflowId,boolean isGlobal,WeaUser user){
        this.workflowId = workflowId;
        this.user = user;
        this.isGlobal = isGlobal;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpFlowPageTabDTO> execute(CommandContext commandContext) {
        try{
            List<WfpFlowPageTabEntity> tabDataList = null;
            boolean needSetCache = false;
            // A cached null or empty list counts as a miss, because the check below reloads from
            // the DAO in either case.
            if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "FLOWPAGE_TAB_CUSTOMLINK", DataTransUtil.null2String(workflowId))){
                Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "FLOWPAGE_TAB_CUSTOMLINK", DataTransUtil.null2String(workflowId));
                if(cache != null){
                    tabDataList = (List)cache;
                }
            }
            if(null == tabDataList || tabDataList.isEmpty()){
                tabDataList = wfpFlowPageTabSetDao.selectByWorkflowId(workflowId,user.getTenantKey());
                // Marks that the list came from the DAO or defaults and must be written to the
                // cache at the end.
                needSetCache = true;
            }

            WorkflowFunConfig workflowFunConfigs = wfExternalConfigUtil.getWorkflowFunConfigs(workflowId, user);
            ModuleCardPathConfig moduleCardPathConfig = workflowFunConfigs.getModuleCardPathConfig();
            List<WfpFlowPageTabDTO> tabDTOS = new ArrayList<>();

            if(null != tabDataList && !tabDataList.isEmpty()){
                // The related-matters tab is dropped when the workflow does not enable related
                // matters or the module type is EBUILDER. The same test is repeated after
                // appendsNewTab and after initTab, so tabs produced there are filtered too.
                if(!moduleCardPathConfig.getEnableWfRelateMatter() || ModuleUtil.getModuleType() == ModuleType.EBUILDER){
                    tabDataList = tabDataList.stream().filter(data->data.getTabId() != WfpTabNameEnum.RELATEDMATTERS.getType()).collect(Collectors.toList());
                }
                for(WfpFlowPageTabEntity wfpApprovalDetailTabEntity:tabDataList){
                    WfpFlowPageTabDTO tabDTO = wfpFlowPageTabUtil.transTabEntity2DTO(wfpApprovalDetailTabEntity,user);
                    //自定义业务的页签配置设置进来
                    if(wfpApprovalDetailTabEntity.getTabType()==1){
                        WfpTabCustomLinkEntity tabCustomLink = CommandExecutorUtil.execute(new GetTabCustomLinkInfoCmd(wfpApprovalDetailTabEntity.getId(),user));
                        Map<String,Object> customTabConfig = new HashMap<>();
                        customTabConfig.put("pcUrl",tabCustomLink.getPcUrl());
                        customTabConfig.put("mobileUrl",tabCustomLink.getMobileUrl());
                        tabDTO.setCustomTabConfig(customTabConfig);
                    }
                    tabDTOS.add(tabDTO);
                }

                //追加新的页签
                wfpFlowPageTabUtil.appendsNewTab(tabDTOS,user);
                if(!moduleCardPathConfig.getEnableWfRelateMatter() || ModuleUtil.getModuleType() == ModuleType.EBUILDER){
                    tabDTOS = tabDTOS.stream().filter(data->data.getFlowPageTabId() != WfpTabNameEnum.RELATEDMATTERS.getType()).collect(Collectors.toList());
                }
            }else{
                // No stored rows: the page shows the default tab set, and each DTO is converted
                // back to an entity so the name lookup and the cache below have a list to work
                // from.
                tabDTOS = wfpFlowPageTabUtil.initTab(user);
                if(!moduleCardPathConfig.getEnableWfRelateMatter() || ModuleUtil.getModuleType() == ModuleType.EBUILDER){
                    tabDTOS = tabDTOS.stream().filter(data->data.getFlowPageTabId() != WfpTabNameEnum.RELATEDMATTERS.getType()).collect(Collectors.toList());
                }

                tabDataList = new ArrayList<>();
                for(WfpFlowPageTabDTO tabDTO : tabDTOS){
                    tabDataList.add(wfpFlowPageTabUtil.transTabDTOToEntity(tabDTO,workflowId,user));
                }
            }
            // Maps each row id to its custom name, with null names passed through null2String. A
            // duplicate id makes toMap throw IllegalStateException, which the catch below turns
            // into an empty result.
            Map<Long,String> customNameMap = tabDataList.stream().collect(Collectors.toMap(BaseEntity::getId, entity -> DataTransUtil.null2String(entity.getCustomName())));
            // 查询自定义名称
            Map<Long, WfpMultilangInputValueEntity>customNameMultilangInputValueMap = wfpMultiLangUtil.getListMutiLangInputValue4Set(customNameMap,WfpMultiLangTableFieldConfEnum.wfp_flowpage_tab_name,user);
            for (WfpFlowPageTabDTO tabDTO:tabDTOS) {
                // DTOs are matched to multilingual values by DTO id. A DTO with no entry keeps the
                // custom name set during conversion.
                WfpMultilangInputValueEntity customNameMultilangInputValueEntity = customNameMultilangInputValueMap.get(tabDTO.getId());
                if(null != customNameMultilangInputValueEntity){
                    tabDTO.setCustomName(customNameMultilangInputValueEntity.getInputValue());
                    tabDTO.setCustomNameOtherParams(customNameMultilangInputValueEntity.getOtherParams());
                }

                // 多语言组件必要信息
                WfpMultilangCommonParam wfpMultilangCommonParam = new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_flowpage_tab_name, tabDTO.getId()+"");
                Map<String, Object> wfpMultilangCommonParamMap = new HashMap<>();
                wfpMultilangCommonParamMap.put("multiLangCommon", wfpMultilangCommonParam);
                tabDTO.setWfpMultilangCommonParamMap(wfpMultilangCommonParamMap);
            }

            // Sorts ascending by order id. A null order id makes the comparator throw, which also
            // ends in the empty list returned by the catch.
            tabDTOS = tabDTOS.stream().sorted(Comparator.comparing(WfpFlowPageTabDTO::getOrderId)).collect(Collectors.toList());
            // Cache writes happen only after a DAO load or default build, never when the list was
            // served from the cache.
            if(needSetCache){
                baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "FLOWPAGE_TAB_SET", DataTransUtil.null2String(workflowId), tabDataList, WfpCacheKey.getTableName("FLOWPAGE_TAB_SET"));
            }

            return tabDTOS;
        }catch (Exception e){
            logger.error("get flow page tab error",e);
            return new ArrayList<>();
        }
    }
}
