/*
 * Handles batch maintenance of node second-verification and data-protection settings. The layout
 * loads the application-level second-verification settings and builds the node setting form by
 * command. It then trims that form to eight fields. A save copies whichever of those fields are
 * present into one entity, records which of the three main switches were sent, and applies
 * everything to all listed nodes with a single command. Whether the card is shown is decided by
 * secondVerifySetUtil for the current user.
 */
package com.zalmevel.workflow.pathdef.handler.maintain.node.base;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.dto.pathdef.maintain.WfpMaintainNodeDataDTO;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.secondverify.WfpNodeSecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.SecondVerifySetService;
import com.zalmevel.workflow.engine.applyset.service.impl.SecondVerifySetServiceImpl;
import com.zalmevel.workflow.engine.applyset.util.secondverify.SecondVerifySetUtil;
import com.zalmevel.workflow.engine.maintain.annotation.WfpBatchMaintainImpl;
import com.zalmevel.workflow.engine.maintain.constant.WfpBatchMaintainCardEnum;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainBaseParamsEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutConfigEntity;
import com.zalmevel.workflow.engine.maintain.entity.WfpMaintainLayoutDataEntity;
import com.zalmevel.workflow.engine.maintain.handler.WfpBatchMaintainBaseHandler;
import com.zalmevel.workflow.engine.maintain.util.WfpBatchMaintainUtil;
import com.zalmevel.workflow.engine.nodeset.cmd.secondverify.GetNodeSecondVerifySetFormCmd;
import com.zalmevel.workflow.engine.nodeset.cmd.secondverify.MaintainSecondVerifySetCmd;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@WfpBatchMaintainImpl(moduleType = ModuleType.WORKFLOW, card = WfpBatchMaintainCardEnum.NODE_BASE_SECONDVERIFY, enable = true, desc = "节点设置-基础设置-二次验证及数据保护设置，批量维护实现类")
public class WfpBatchMaintainSecondVerifySetImpl extends WfpBatchMaintainBaseHandler {

    /**
     * Both utilities are injected by Spring, so this handler only works when it is created as a
     * Spring bean.
     */
    @Autowired
    private WfpBatchMaintainUtil maintainUtil;

    @Autowired
    private SecondVerifySetUtil secondVerifySetUtil;

    /**
     * No layout configuration is built for this card.
     */
    public WfpMaintainLayoutConfigEntity doGetCfg(WfpMaintainBaseParamsEntity requestParams) {
        return null;
    }

    @Override
    public Object doGetLayout(WfpMaintainBaseParamsEntity requestParams) {
        // 应用设置
        WfpApplySecondVerifySetEntity secondVerifySetInfo = getSerivce().getSecondVerifySetInfo(OrgUtil.getCurrentUser());
        // 节点设置
        WeaForm oldForm = CommandExecutorUtil.execute(new GetNodeSecondVerifySetFormCmd(-1L, -1L, secondVerifySetInfo, OrgUtil.getCurrentUser(), true));

        // These eight keys are the same keys doSaveLayout reads from formDatas, so adding or
        // renaming a field means changing both places.
        String[] itemNames = new String[] { "enableViewAuth", "enableDoubleAuth", "authVerifierBrowser", "enableHandleAuth", "enableDataProtect", "enableSignatures", "enableHandDoubleAuth",
                "handAuthVerifierBrowser" };
        oldForm = maintainUtil.filter(oldForm, itemNames, OrgUtil.getCurrentUser());

        return oldForm;
    }

    @Override
    public Map<String, Object> doSaveLayout(WfpMaintainLayoutDataEntity layoutDataEntity, WfpMaintainLayoutConfigEntity layoutConfig) throws Exception {
        Map<String, Object> formDatas = layoutDataEntity.getFormDatas();
        List<WfpMaintainNodeDataDTO> nodeList = layoutDataEntity.getNodeList();

        WfpNodeSecondVerifySetEntity wfpNodeSecondVerifySetEntity = new WfpNodeSecondVerifySetEntity();
        // Only the three top-level switches set a flag; the sub-fields never do. For example, a
        // form that sends only enableDoubleAuth=true leaves all three flags false.
        boolean isChangeViewSet = false;
        boolean isChangeHandleSet = false;
        boolean isChangeDataProtectSet = false;

        // A key that is missing or null leaves that field unset on the entity. A present value is
        // cast to Boolean, so a non-Boolean value throws ClassCastException.
        if (formDatas.get("enableViewAuth") != null) {
            wfpNodeSecondVerifySetEntity.setEnableViewAuth(BoolTransUtil.toInt((Boolean) formDatas.get("enableViewAuth")));
            isChangeViewSet = true;
        }
        if (formDatas.get("enableDoubleAuth") != null) {
            wfpNodeSecondVerifySetEntity.setEnableDoubleAuth(BoolTransUtil.toInt((Boolean) formDatas.get("enableDoubleAuth")));
        }
        if (formDatas.get("authVerifierBrowser") != null) {
            // Uses a raw List cast; the elements are passed on unchecked.
            wfpNodeSecondVerifySetEntity.setAuthVerifierBrowser((List) formDatas.get("authVerifierBrowser"));
        }
        if (formDatas.get("enableHandleAuth") != null) {
            wfpNodeSecondVerifySetEntity.setEnableHandleAuth(BoolTransUtil.toInt((Boolean) formDatas.get("enableHandleAuth")));
            isChangeHandleSet = true;
        }
        if (formDatas.get("enableHandDoubleAuth") != null) {
            wfpNodeSecondVerifySetEntity.setEnableHandDoubleAuth(BoolTransUtil.toInt((Boolean) formDatas.get("enableHandDoubleAuth")));
        }
        if (formDatas.get("handAuthVerifierBrowser") != null) {
            wfpNodeSecondVerifySetEntity.setHandAuthVerifierBrowser((List) formDatas.get("handAuthVerifierBrowser"));
        }
        if (formDatas.get("enableDataProtect") != null) {
            wfpNodeSecondVerifySetEntity.setEnableDataProtect(BoolTransUtil.toInt((Boolean) formDatas.get("enableDataProtect")));
            isChangeDataProtectSet = true;
        }
        if (formDatas.get("enableSignatures") != null) {
            wfpNodeSecondVerifySetEntity.setEnableSignatures(BoolTransUtil.toInt((Boolean) formDatas.get("enableSignatures")));
        }

        // The node list and the flags go into one command, which runs once for all nodes. Its
        // result map is returned unchanged.
        Map<String, Object> result = CommandExecutorUtil.execute(
                new MaintainSecondVerifySetCmd(nodeList, wfpNodeSecondVerifySetEntity, isChangeViewSet, isChangeHandleSet, isChangeDataProtectSet, OrgUtil.getCurrentUser()));

        return result;
    }

    public boolean needEnable() {
        // 应用设置中开启了二次验证才需要展示此Card
        return secondVerifySetUtil.getIsViewBatchMaintain(OrgUtil.getCurrentUser());
    }

    /**
     * 
     * @方法名称: getSerivce </br>
     * @功能描述: <二次验证设置>
     */
    public SecondVerifySetService getSerivce() {
        // The service is fetched again on every call and bound to the current user.
        return (SecondVerifySetService) ServiceUtil.getService(SecondVerifySetServiceImpl.class, OrgUtil.getCurrentUser());
    }

}
