/*
 * Serves the tab-page settings of a workflow path by handing each request to a command run through
 * CommandExecutorUtil and, for some methods, reshaping the result. Reads return forms, entities or
 * maps built by the commands, while saves and deletes pass the request data straight on.
 * getTabCustomLinkForm calls getTabCustomLinkInfo first, so the form is built from the loaded link
 * entity. getFlowPageTabInfo reuses the tab-data command of getFlowPageTabData with the global
 * flag fixed to false, then converts each tab to the RPC shape.
 */
package com.zalmevel.workflow.engine.pathset.service.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfpTabNameEnum;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpFlowPageTabRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.cmd.flowpage.DeleteCustomTabCmd;
import com.zalmevel.workflow.engine.pathset.cmd.flowpage.DoGetDetailTabFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.flowpage.GetFlowPageTabDataCmd;
import com.zalmevel.workflow.engine.pathset.cmd.flowpage.GetTabCustomLinkFormCmd;
import com.zalmevel.workflow.engine.pathset.cmd.flowpage.GetTabCustomLinkInfoCmd;
import com.zalmevel.workflow.engine.pathset.cmd.flowpage.SaveFlowPageTabCmd;
import com.zalmevel.workflow.engine.pathset.dto.flowpage.WfpFlowPageTabDTO;
import com.zalmevel.workflow.engine.pathset.entity.flowpage.WfpTabCustomLinkEntity;
import com.zalmevel.workflow.engine.pathset.service.WfpFlowPageTabService;
import com.zalmevel.workflow.engine.pathset.util.WfpFlowPageTabUtil;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WfpFlowPageTabServiceImpl implements WfpFlowPageTabService {

    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;
    /**
     * Supplies the custom tab type options for getFlowPageTabData and the DTO-to-RPC conversion in
     * getFlowPageTabInfo.
     */
    @Autowired
    private WfpFlowPageTabUtil wfpFlowPageTabUtil;

    /**
     * @param workflowId
     * @param user
     * @return WeaForm
     * @description 获取审批详情的标签页设置form
     **/
    @Override
    public WeaForm getApprovalTabForm(Long workflowId, WeaUser user) {
        return CommandExecutorUtil.execute(new DoGetDetailTabFormCmd(workflowId, user));
    }

    /**
     * @param objectMap
     * @param user
     * @return int
     * @description 调用命令保存标签页设置信息
     **/
    @Override
    public int saveTabConfigData(Map<String, Object> objectMap, WeaUser user) {
        // The payload must hold its tab rows under the key "list". The unchecked cast throws
        // ClassCastException if that value is not a List, and a missing key passes null on to the
        // save command.
        List<Map<String, Object>> records = (List<Map<String, Object>>) objectMap.get("list");
        Long workflowId = DataTransUtil.getLongValue(objectMap.get("workflowId"));
        // The command's result is cast to int to give this method's int return value.
        return (int) CommandExecutorUtil.execute(new SaveFlowPageTabCmd(records, workflowId, user));
    }

    /**
     * @param workflowId
     * @param isGlobal
     * @param user
     * @return
     * @description 获取标签页设置数据
     **/
    @Override
    public Map<String, Object> getFlowPageTabData(Long workflowId, boolean isGlobal, WeaUser user) {
        Map<String, Object> result = new HashMap<>();
        // isNew is always true here, and tabList holds whatever the tab-data command returns for
        // this path or for the global setting.
        result.put("isNew", true);
        result.put("tabList", CommandExecutorUtil.execute(new GetFlowPageTabDataCmd(workflowId, isGlobal, user)));
        result.put("customTabOption", wfpFlowPageTabUtil.getCustomTabTypeOption());
        return result;
    }

    /**
     * @param num
     * @return
     * @description 生成对应个数的自定义标签页ID
     **/
    @Override
    public Map<String, Object> getCustomTabParam(int num) {
        Map<String, Object> param = new HashMap<>();
        List<String> idList = new ArrayList<>();
        // Makes one fresh ID per requested tab, turned into a string. For example, num = 3 yields
        // three IDs under customTabIds, while a num of zero or less leaves the list empty.
        for (int i = 0; i < num; i++) {
            idList.add(DataTransUtil.null2String(IdGenerator.generate()));
        }
        param.put("customTabIds", idList);
        return param;
    }

    /**
     * @param tabConfigId
     * @param user
     * @return
     * @description 根据标签页设置id获取标签页链接信息
     **/
    @Override
    public WfpTabCustomLinkEntity getTabCustomLinkInfo(long tabConfigId, WeaUser user) {
        return CommandExecutorUtil.execute(new GetTabCustomLinkInfoCmd(tabConfigId, user));
    }

    /**
     * @param tabConfigId
     * @param user
     * @return
     * @description 获取标签页链接设置 form
     **/
    @Override
    public WeaForm getTabCustomLinkForm(long tabConfigId, WeaUser user) {
        // Loads the link entity through this class's own method, so the form command receives the
        // same data getTabCustomLinkInfo would return.
        WfpTabCustomLinkEntity tabCustomLinkInfo = getTabCustomLinkInfo(tabConfigId, user);
        return CommandExecutorUtil.execute(new GetTabCustomLinkFormCmd(tabCustomLinkInfo, user));
    }

    /**
     * 删除标签页
     *
     * @param tabConfigIds 删除标签页数据主键
     * @param user         当前用户信息
     * @return map
     */
    @Override
    public Map<String, Object> deleteCustomTab(String tabConfigIds, WeaUser user) {
        // Comma-separated IDs become a list of longs in input order, e.g. "12,34" gives [12, 34].
        // null2String is applied first, so a null argument is not split directly.
        List<Long> customTabIds = Arrays.stream(DataTransUtil.null2String(tabConfigIds).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        return CommandExecutorUtil.execute(new DeleteCustomTabCmd(customTabIds, user));
    }

    /**
     * @param workflowId
     * @param user
     * @return
     * @description rpc接口：获取标签页设置信息
     **/
    @Override
    public List<WfpFlowPageTabRpcDTO> getFlowPageTabInfo(long workflowId, WeaUser user) {
        // Same command as getFlowPageTabData, but always for the single path, with isGlobal false.
        List<WfpFlowPageTabDTO> tabDTOList = CommandExecutorUtil.execute(new GetFlowPageTabDataCmd(workflowId, false, user));
        List<WfpFlowPageTabRpcDTO> result = new ArrayList<>();
        // An empty tab list skips the loop and returns an empty list.
        if (tabDTOList.size() > 0) {
            for (WfpFlowPageTabDTO tabDTO : tabDTOList) {
                WfpFlowPageTabRpcDTO rpcDTO = wfpFlowPageTabUtil.transTabDTO2Rpc(tabDTO);
                // Type 1 is the custom tab. Its config is cut down to the pc and mobile URLs, so
                // any other keys are dropped before it goes out over RPC.
                if (rpcDTO.getTabType() == 1) {
                    // 自定义标签页只返回pc端与移动端链接
                    Map<String, Object> config = new HashMap<>();
                    config.put("pcUrl", tabDTO.getCustomTabConfig().get("pcUrl"));
                    config.put("mobileUrl", tabDTO.getCustomTabConfig().get("mobileUrl"));
                    rpcDTO.setCustomTabConfig(config);
                }
                // Type 0 tabs take the key of their tab enum, and every other type gets the
                // CUSTOMSET key plus "_" and the tab ID. A custom tab with ID 42 is keyed as that
                // key followed by "_42", which keeps several custom tabs distinct.
                rpcDTO.setTabKey(rpcDTO.getTabType() == 0 ? rpcDTO.getTab().getKey() : WfpTabNameEnum.CUSTOMSET.getKey() + "_" + tabDTO.getId());
                result.add(rpcDTO);
            }
        }
        return result;
    }

}
