/*
 * Returns the tabs shown on a workflow's detail page, sorted by order id. When saved tab rows
 * exist, missing system tabs for parallel workflows and related matters are appended. Each tab
 * then gets localized names and a multi-language custom name override, and custom tabs also get
 * their PC and mobile links. With no saved rows, default tabs are generated and converted to DTOs
 * instead. In both paths the related matters tab is dropped when the workflow's function config
 * disables it or the module type is EBUILDER.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabNameEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabTypeEnum;
import com.zalmevel.workflow.common.entity.formdef.external.ModuleCardPathConfig;
import com.zalmevel.workflow.common.entity.formmanager.WorkflowFunConfig;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.tab.WfpFlowPageEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.tab.dto.WfpFlowPageDto;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.util.WfExternalConfigUtil;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpFlowPageTabSetDao;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpTabCustomLinkDao;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpTabCustomLinkEntity;
import com.zalmevel.workflow.engine.pathset.util.WfpFlowPageTabUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultilangSetCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class DoGetFlowPageDtoCmd extends AbstractCommonCommand<List<WfpFlowPageDto>> {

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
    WfpTabCustomLinkDao wfpTabCustomLinkDao;

    @Autowired
    private WfExternalConfigUtil wfExternalConfigUtil;

    /**
     * Workflow whose tabs are read; it is also passed to the function config lookup and to default
     * tab generation.
     */
    private Long workflowId;
    public DoGetFlowPageDtoCmd(Long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }


    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpFlowPageDto> execute(CommandContext commandContext) {
        user.getLanguageId();

        List<WfpFlowPageDto> wfpFlowPageDtos = wfpFlowPageTabSetDao.selectFlowPageDtoByWorkflowId(workflowId,user.getTenantKey());
        // The function config is loaded for both branches; its related-matters flag decides
        // whether that tab is kept.
        WorkflowFunConfig workflowFunConfigs = wfExternalConfigUtil.getWorkflowFunConfigs(workflowId, user);
        ModuleCardPathConfig moduleCardPathConfig = workflowFunConfigs.getModuleCardPathConfig();
        if (null != wfpFlowPageDtos && !wfpFlowPageDtos.isEmpty()){
            // Tab type ids of the saved rows, used to detect which system tabs are absent.
            List<Integer> types = wfpFlowPageDtos.stream().map(t -> t.getTabIdShowId()).collect(Collectors.toList());
            if(!types.contains(WfpTabNameEnum.PARALLE_WF.getType())){
                // An absent parallel workflow tab is appended to the returned list with a freshly
                // generated id, the first row's workflow id and the enum's field order; nothing
                // here stores it.
                wfpFlowPageDtos.add(new WfpFlowPageDto(IdGenerator.generate(), wfpFlowPageDtos.get(0).getWorkflowId(),WfpTabNameEnum.PARALLE_WF.getFieldOrder(), WfpTabNameEnum.PARALLE_WF, WfpTabNameEnum.PARALLE_WF.getType(), SystemEnv.getHtmlLabelName(WfpTabNameEnum.PARALLE_WF.getLabelId(),user.getLanguageId(),WfpTabNameEnum.PARALLE_WF.getName())
                        ,"", WfpTabTypeEnum.SYSTEM.getType(),SystemEnv.getHtmlLabelName(WfpTabTypeEnum.SYSTEM.getLabelId(),user.getLanguageId(),WfpTabTypeEnum.SYSTEM.getName()) ,0,1,0,0,"parallewf"));
            }

            // The related matters tab is handled the same way and takes its key from the enum.
            if (!types.contains(WfpTabNameEnum.RELATEDMATTERS.getType())) {
                wfpFlowPageDtos.add(new WfpFlowPageDto(IdGenerator.generate(), wfpFlowPageDtos.get(0).getWorkflowId(),WfpTabNameEnum.RELATEDMATTERS.getFieldOrder(),
                        WfpTabNameEnum.RELATEDMATTERS, WfpTabNameEnum.RELATEDMATTERS.getType(),
                        SystemEnv.getHtmlLabelName(WfpTabNameEnum.RELATEDMATTERS.getLabelId(),user.getLanguageId(),WfpTabNameEnum.RELATEDMATTERS.getName()), "",
                        WfpTabTypeEnum.SYSTEM.getType(),SystemEnv.getHtmlLabelName(WfpTabTypeEnum.SYSTEM.getLabelId(),user.getLanguageId(),
                        WfpTabTypeEnum.SYSTEM.getName()) ,0,0,0,0, WfpTabNameEnum.RELATEDMATTERS.getKey()));
            }
            // Removes the related matters tab whether it was saved or just appended; under
            // EBUILDER, for example, it is removed even when the flag is enabled.
            if (!moduleCardPathConfig.getEnableWfRelateMatter() || ModuleUtil.getModuleType() == ModuleType.EBUILDER) {
                wfpFlowPageDtos = wfpFlowPageDtos.stream()
                        .filter(data -> data.getTabIdShowId() != WfpTabNameEnum.RELATEDMATTERS.getType())
                        .collect(Collectors.toList());
            }
            for (WfpFlowPageDto entity : wfpFlowPageDtos) {
                // Types with no enum constant get null here and keep the names read from the
                // database.
                WfpTabNameEnum wfpTabNameEnum = WfpTabNameEnum.getWfpTabNameEnumByType(entity.getTabIdShowId());
                if(null!= wfpTabNameEnum){
                    entity.setTabIdShowName(wfpTabNameEnum.getName(user));
                    entity.setCustomName(wfpTabNameEnum.getName(user));
                    entity.setTabId(wfpTabNameEnum);
                    entity.setTabKey(wfpTabNameEnum.getKey());
                }
                //这部分应该是用来适配多语言方案
                String mutiLangValue = multiLangUtil.getMutiLangValue(WfpMultiLangTableFieldConfEnum.wfp_flowpage_tab_name,  entity.getId() + "", user);
                if(StringUtils.isNoneBlank(mutiLangValue)){
                    entity.setCustomName(mutiLangValue);
                }
                // Each custom tab triggers its own link lookup, and its URLs are exposed under the
                // pcUrl and mobileUrl keys.
                if(entity.getTabType()==1){//自定义页签

                    WfpTabCustomLinkEntity tabCustomLinkEntity = wfpTabCustomLinkDao.getTabCustomLinkEntity(entity.getId(),user.getTenantKey());

                    Map<String, Object> customTabConfig = new HashMap<>();
                    customTabConfig.put("pcUrl",tabCustomLinkEntity.getPcUrl());
                    customTabConfig.put("mobileUrl",tabCustomLinkEntity.getMobileUrl());
                    entity.setCustomTabConfig(customTabConfig);

                }
            }
        }else{
            // No saved rows: default tabs are generated instead and sorted by order id before
            // conversion.
            List<WfpFlowPageEntity> wfpFlowPageEntitiesList = wfpFlowPageTabUtil.initTabData(0,workflowId,user);
            wfpFlowPageEntitiesList = wfpFlowPageEntitiesList.stream().sorted(Comparator.comparing(x -> x.getOrderId())).collect(Collectors.toList());
            wfpFlowPageDtos = new ArrayList<>();
            for (WfpFlowPageEntity entity : wfpFlowPageEntitiesList) {
                // Because && binds tighter than ||, a tab is kept when related matters is enabled
                // outside EBUILDER, or when it is any other tab, which matches the filter in the
                // saved-rows branch.
                if (moduleCardPathConfig.getEnableWfRelateMatter() && ModuleUtil.getModuleType() != ModuleType.EBUILDER
                        || entity.getTabShowId() != WfpTabNameEnum.RELATEDMATTERS.getType()) {
                    WfpFlowPageDto flowPageDto = new WfpFlowPageDto();
                    // The result is used without a null check, so each default tab type must map
                    // to an enum constant.
                    WfpTabNameEnum wfpTabNameEnum = WfpTabNameEnum.getWfpTabNameEnumByType(entity.getTabShowId());
                    flowPageDto.setTabId(wfpTabNameEnum);
                    flowPageDto.setTabIdShowName(wfpTabNameEnum.getName(user));
                    flowPageDto.setCustomName(wfpTabNameEnum.getName(user));
                    flowPageDto.setTabKey(wfpTabNameEnum.getKey());
                    flowPageDto.setDefOpen(entity.getDefOpen());
                    flowPageDto.setTabIdShowId(wfpTabNameEnum.getType());

                    flowPageDto.setWorkflowId(entity.getWorkflowId());
                    flowPageDto.setOrderId(entity.getOrderId());

                    flowPageDto.setShowInMobile(entity.getShowInMobile());
                    flowPageDto.setShowInPc(entity.getShowInPc());
                    flowPageDto.setShowInMobileMenu(entity.getShowInMobileMenu());
                    wfpFlowPageDtos.add(flowPageDto);
                }
            }

        }
        // Stream sorting is stable, so tabs with equal order ids keep their list order; this sort
        // places appended system tabs at their enum order among the saved ones.
        return wfpFlowPageDtos.stream().sorted(Comparator.comparing(x -> x.getOrderId())).collect(Collectors.toList());
    }
}
