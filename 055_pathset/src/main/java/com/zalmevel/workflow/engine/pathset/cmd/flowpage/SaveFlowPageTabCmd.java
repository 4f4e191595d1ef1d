/*
 * Saves the ordered tab list of one workflow's flow page. Each raw map in data becomes a
 * WfpFlowPageTabDTO through a JSON round trip and gets an order id from its list position. Nested
 * commands then insert it or update it, depending on whether a tab row with its id already exists.
 * Type 1 tabs also get their PC and mobile URLs saved through SaveTabCustomLinkCmd. After the loop
 * the workflow's cached tab set is deleted. Any exception stops the remaining rows and yields -1;
 * otherwise the result is 1, including when data is null.
 */
package com.zalmevel.workflow.engine.pathset.cmd.flowpage;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabNameEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpFlowPageTabSetDao;
import com.zalmevel.workflow.engine.pathset.dao.flowpage.WfpTabCustomLinkDao;
import com.zalmevel.workflow.engine.pathset.dto.flowpage.WfpFlowPageTabDTO;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpFlowPageTabEntity;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpTabCustomLinkEntity;
import com.zalmevel.workflow.engine.pathset.util.WfpFlowPageTabUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveFlowPageTabCmd extends AbstractCommonCommand<Integer> {

    private static Logger logger = LoggerFactory.getLogger(SaveFlowPageTabCmd.class);

    /**
     * tab数据
     */
    private List<Map<String, Object>> data;

    /**
     * 流程id
     */
    private long workflowId;
    
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    
    @Autowired
    private WfpFlowPageTabUtil wfpFlowPageTabUtil;

    @Autowired
    private BaseCache baseCache;

    @Autowired
    private WfpTabCustomLinkDao tabCustomLinkDao;

    @Autowired
    private WfpFlowPageTabSetDao wfpFlowPageTabSetDao;


    public SaveFlowPageTabCmd(List<Map<String, Object>> data, long workflowId, WeaUser user) {
        this.data = data;
        this.workflowId = workflowId;
        this.user = user;
    }
    @Override
    public BizLogContext getLogContext() {
       return null;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        try {
            if (data != null) {
                //查询当前流程tab相关
                List<WfpFlowPageTabEntity> allList = wfpFlowPageTabSetDao.selectByWorkflowId(workflowId, user.getTenantKey());
                // Collects the tab ids of this workflow's existing system tabs (type 0), so a new
                // system tab with an id already present can be skipped below.
                List<Integer> sysTabList = allList.stream().filter(item -> item.getTabType() == 0).map(item -> item.getTabId()).collect(Collectors.toList());
                for (int i = 0; i < data.size(); i++) {
                    // Serialising the map and parsing it back fills the DTO by matching property
                    // names.
                    WfpFlowPageTabDTO tabDTO = JSON.parseObject(JSON.toJSONString(data.get(i)), WfpFlowPageTabDTO.class);
                    // Order ids are 1-based list positions, so index 0 gets 1. A row skipped later
                    // still uses its position, so gaps can appear.
                    tabDTO.setOrderId(i + 1);
                    int tabType = tabDTO.getFlowPageTabType();
                    //非系统tab，tab_id 设为自定义类型
                    if (tabType != 0) {
                        // Every nonzero type, not only 1, gets the CUSTOMSET tab id, but only type
                        // 1 has URLs saved further down.
                        tabDTO.setFlowPageTabId(WfpTabNameEnum.CUSTOMSET.getType());
                    }
                    //多语言设置
                    Map<String,Object> cusNameMap = (Map<String,Object>)data.get(i).get("wfpMultilangCommonParamMap");
                    // The map only has to be present. The saved value is the DTO's custom name,
                    // keyed by the DTO id as a string.
                    if(null != cusNameMap){
                    	WfpMultilangSetDto cusNameMapDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_flowpage_tab_name,tabDTO.getId()+"",tabDTO.getCustomName());
                    	wfpMultiLangUtil.saveMultiLangInputValue(cusNameMapDto, user);
                    }
                    //查询是否存在
                    WfpFlowPageTabEntity oldValue = CommandExecutorUtil.execute(new DoQueryTabDataByIdCmd(tabDTO.getId(), user));
                    if(null != oldValue){
                        // The stored link is looked up by the existing row's id. Its URLs are
                        // copied onto oldValue, so the old value handed to DoUpdateTabDataCmd
                        // carries them too.
                        WfpTabCustomLinkEntity tabCustomLinkEntity =tabCustomLinkDao.getTabCustomLinkEntity(oldValue.getId(),user.getTenantKey());
                        if(null != tabCustomLinkEntity){
                        	oldValue.setPcUrl(tabCustomLinkEntity.getPcUrl());
                            oldValue.setMobileUrl(tabCustomLinkEntity.getMobileUrl());
                        }
                    }else if(tabDTO.getFlowPageTabType() == 0 ){
                        // Example: the workflow already has a system tab with tab id 3, and a new
                        // type 0 row with tab id 3 arrives. That row is logged and skipped, with
                        // no insert and no link save.
                        if(sysTabList.contains(tabDTO.getFlowPageTabId())){
                            logger.error("多窗口保存，跳过==workflowId:"+workflowId+"=tab_id:"+tabDTO.getFlowPageTabId());
                            continue;
                        }
                    }
                    WfpFlowPageTabEntity flowPageTabEntity = wfpFlowPageTabUtil.transTabDTOToEntity(tabDTO, workflowId, user);
                    Map<String, Object> customTabConfig = tabDTO.getCustomTabConfig();
                    // Only type 1 rows with a non-null customTabConfig reach here. Missing URL
                    // values go through null2String before being put on both the link entity and
                    // the tab entity.
                    if (tabType == 1 && customTabConfig != null) {
                        //存到自定义链接表
                        WfpTabCustomLinkEntity tabCustomLink = new WfpTabCustomLinkEntity(DataTransUtil.null2String(customTabConfig.get("pcUrl")), DataTransUtil.null2String(customTabConfig.get("mobileUrl"))
                                , tabDTO.getId(), workflowId);
                        flowPageTabEntity.setPcUrl(DataTransUtil.null2String(customTabConfig.get("pcUrl")));
                        flowPageTabEntity.setMobileUrl(DataTransUtil.null2String(customTabConfig.get("mobileUrl")));
                        // The link row is saved before the tab row is inserted or updated. It is
                        // keyed by the DTO id and carries the workflow id.
                        CommandExecutorUtil.execute(new SaveTabCustomLinkCmd(tabCustomLink, user));
                    }
                    if(null == oldValue){
                        CommandExecutorUtil.execute(new DoInsertTabDataCmd(flowPageTabEntity, user));
                    }else {
                        CommandExecutorUtil.execute(new DoUpdateTabDataCmd(flowPageTabEntity, oldValue, user));
                    }
                }
                // The cache is cleared only after every row is processed. On an exception the
                // catch returns first, so the cached tab set is not deleted.
                baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "FLOWPAGE_TAB_SET", DataTransUtil.null2String(workflowId));
            }
        } catch (Exception e) {
            logger.error("save tab error", e);
            return -1;
        }
        return 1;
    }
}
