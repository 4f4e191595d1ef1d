/*
 * Builds the front-end bridge plugin info for a workflow entry. getPluginInfoByWorkflow looks up
 * the workflow's first related form and passes it to appendPluginInfo. appendPluginInfo turns the
 * workflow and form into entry props: workflow id, form id, a relate-card flag and a relate-card
 * type. It hands those props, with the workflow's bridge service and the plugin scene, to
 * BridgePluginUtil. The caller then copies the "bridgeService" and "bridgePlugin" entries of the
 * plugin map into a FrontPluginInfo.
 */
package com.zalmevel.workflow.pathdef.global.util.path;

import com.zalmevel.workflow.common.bridge.util.BridgePluginUtil;
import com.zalmevel.workflow.common.constant.bridge.ExtendPluginScene;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.entity.bridge.FrontPluginInfo;
import com.zalmevel.workflow.common.entity.component.WeappCompEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 工作流入口桥接插件获取工具类
 */
@Component
public class WfpBridgePluginUtil {

    @Autowired
    private BridgePluginUtil bridgePluginUtil;

    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;


    /**
     * @param wfpBaseInfoEntity 工作流基本信息
     * @param user              当前人员
     * @Description 查询工作流引入桥接插件
     */
    public FrontPluginInfo getPluginInfoByWorkflow(WfpBaseInfoEntity wfpBaseInfoEntity, ExtendPluginScene extendPluginScene, WeaUser user) {
        //获取工作流关联表单信息
        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(wfpBaseInfoEntity.getId(), user);
        // A new map is made on each call, so plugin entries never carry over between workflows.
        Map<String, Object> pluginMap = new HashMap<>();
        // The related form can be null here; appendPluginInfo then falls back to its no-form
        // defaults. The returned map is ignored, and the result is read from this local map.
        this.appendPluginInfo(pluginMap, extendPluginScene, wfpBaseInfoEntity, wfpRelateFormEntity, user);

        // Any key missing from the map leaves the matching field of the result unset.
        FrontPluginInfo result = new FrontPluginInfo();
        // The casts assume the String and WeappCompEntity value types; a value of another type
        // throws ClassCastException.
        if (pluginMap.containsKey("bridgeService")) {
            result.setBridgeService((String) pluginMap.get("bridgeService"));
        }
        if (pluginMap.containsKey("bridgePlugin")) {
            result.setBridgePlugin((WeappCompEntity) pluginMap.get("bridgePlugin"));
        }
        return result;


    }


    /**
     * @param pluginMap         插件信息保存Map
     * @param extendPluginScene 扩展插件场景
     * @param baseInfoEntity    工作流基本信息
     * @param relateForm        工作流关联表单
     * @param user              当前人员
     * @Description 传入插件信息Map，根据工作流入参信息追加插件信息
     */
    public Map<String, Object> appendPluginInfo(Map<String, Object> pluginMap, ExtendPluginScene extendPluginScene, WfpBaseInfoEntity baseInfoEntity, WfpRelateFormEntity relateForm, WeaUser user) {
        //流程入口参数
        Map<String, Object> compProps = new HashMap<>();
        // Appending "" turns the id into a String, so an id of 123 is stored as "123".
        compProps.put("workflowId", baseInfoEntity.getId() + "");

        // Defaults for a workflow without a related form: formId null, isRelateCard 1,
        // relateCardType empty.
        String formId = null;
        int isRelateCard = 1;
        String relateCardType = "";
        if (relateForm != null) {
            formId = relateForm.getRelateKey() + "";
            // isRelateCard is 0 for a WeaForm and 1 for any other related form.
            isRelateCard = relateForm.isWeaForm() ? 0 : 1;
            relateCardType = relateForm.getRelateType().getCode();
        }
        compProps.put("formId", formId);
        compProps.put("isRelateCard", isRelateCard);
        compProps.put("relateCardType", relateCardType);
        // BridgeServiceEnum.getBridge maps the workflow's stored bridgeService value to the enum.
        // The method returns the map that BridgePluginUtil gives back.
        pluginMap = bridgePluginUtil.appendPluginInfo(pluginMap, BridgeServiceEnum.getBridge(baseInfoEntity.getBridgeService()), extendPluginScene, compProps, user);
        return pluginMap;
    }
}
