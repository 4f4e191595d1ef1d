/*
 * Chooses which implementation of each form bridge interface a caller gets, based on the related
 * form type. getRelateFormType takes the type straight from the condition when it is set.
 * Otherwise it looks up the workflow's first related form through RelateFormInstanceFactory and
 * falls back to WEA_FORM. Types accepted by WfpRelateFormType.formIsLocal get injected local
 * beans, and this check runs before the rpc one. WEA_EBUILDER gets an rpc proxy in the
 * "ebuildercard" group, routed by getEbServiceRpcInstance from ids in the condition. Most getters
 * return null for any other type.
 */
package com.zalmevel.workflow.bridge.form.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.print.mvc.service.export.PrintExportService;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.workflow.bridge.form.service.EsbAndSubBridgeFormService;
import com.zalmevel.workflow.bridge.form.service.FieldBridgeFormService;
import com.zalmevel.workflow.bridge.form.service.FormDataBridgeFormService;
import com.zalmevel.workflow.bridge.form.service.FormDefBridgeFormService;
import com.zalmevel.workflow.bridge.form.service.LayoutBridgeFormService;
import com.zalmevel.workflow.bridge.form.service.LinkageBridgeFormService;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormTypeCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 各类桥接接口工厂类
 */
@Component
public class BridgeFormServiceDispatchFactory {
    /**
     * Used only to log an rpc lookup that falls back to an arbitrary app without the defaultApp
     * flag.
     */
    private static final Logger logger = LoggerFactory.getLogger(BridgeFormServiceDispatchFactory.class);

    /**
     * Local bean names used for local form types. Several of these strings are repeated in
     * getEbDefaultService, so renaming a bean means changing both places.
     */
    @Resource(name = "workflowLocal_fieldBridgeFormService")
    private FieldBridgeFormService localfieldBridgeFormService;
    @Resource(name = "workflowLocal_layoutBridgeFormService")
    private LayoutBridgeFormService locallayoutBridgeFormService;
    @Resource(name = "workflowLocal_formDataBridgeFormService")
    private FormDataBridgeFormService localFormDataBridgeFormService;
    @Resource(name = "workflowLocal_formBridgeFormService")
    private FormDefBridgeFormService localFormDefBridgeFormService;
    @Resource(name = "workflowLocal_EsbAndSubBridgeFormService")
    private EsbAndSubBridgeFormService localEsbAndSubBridgeFormService;
    /**
     * Fallback ESB implementation, returned by getEsbAndSubBridgeFormService for form types that
     * are neither local nor rpc.
     */
    @Resource(name = "workflowLocal_EsbAndSubBridgeFormServiceDefImpl")
    private EsbAndSubBridgeFormService localDefImplEsbAndSubBridgeFormServiceDefImpl;
    /**
     * Unlike the other local beans, the print service is resolved by a name without the
     * workflowLocal_ prefix.
     */
    @Resource(name = "printExportService")
    private PrintExportService localPrintExportService;
    @Resource(name = "workflowLocal_linkageBridgeFormService")
    private LinkageBridgeFormService localLinkageBridgeFormService;

    /**
     * Used only when a condition has no explicit form type, to find the workflow's first related
     * form.
     */
    @Autowired
    private RelateFormInstanceFactory relateFormInstanceFactory;

    /**
     * Builds the rpc proxies, either routed by a workflow id and tenant key or bound to any
     * available app id.
     */
    @Autowired
    private PublishKitRuntimeUtil publishKitRuntimeUtil;

    /**
     * Lets getEbDefaultService look beans up by name at call time instead of using the injected
     * fields.
     */
    @Autowired
    private BeanFactory beanFactory;

    /**
     * 桥接流程和表单字段扩展接口
     * 自动分配对应的fieldService
     * @param relateFormTypeCondition -表单类型及附带条件
     * @param user-当前用户信息
     * @return-目标表单对应的桥接接口
     */
    public FieldBridgeFormService getFieldBridgeFormService(RelateFormTypeCondition relateFormTypeCondition, WeaUser user) {
        // getRelateFormType throws IllegalArgumentException if the condition has neither a type
        // nor a positive workflow id, so this getter can throw before any service is chosen.
        WfpRelateFormType relateFormType = getRelateFormType(relateFormTypeCondition, user);
        if (WfpRelateFormType.formIsLocal(relateFormType)) {
            return localfieldBridgeFormService;
        } else if (dispatchFormIsRpc(relateFormType)) {
            return getEbServiceRpcInstance(FieldBridgeFormService.class, "ebuildercard", relateFormTypeCondition, user);
        } else {
            // Callers must handle null for form types that are neither local nor rpc.
            return null;
        }
    }

    /**
     * 特殊的接口 -桥接流程和表单字段扩展接口
     * 通过表单类型和参数动态获取对应的fieldService
     * @param relateFormType -表单类型定义
     * @param otherParams -其他可以获取正确服务的参数
     * @param user-当前用户信息
     * @return-目标表单对应的桥接接口
     */
    public FieldBridgeFormService getFieldBridgeFormService(WfpRelateFormType relateFormType, Map<String,Object> otherParams, WeaUser user) {
        // A missing map is replaced with an empty one so the containsKey checks below can run.
        if(otherParams == null){
            otherParams = new HashMap<>();
        }
        // Only WEA_EBUILDER needs an id for routing, and workflowId wins over formId. For example,
        // {"workflowId":5,"formId":9} builds its condition from workflow 5.
        if(relateFormType == WfpRelateFormType.WEA_EBUILDER){
            if(otherParams.containsKey("workflowId")){
                return getFieldBridgeFormService(new RelateFormTypeCondition(DataTransUtil.getLongValue(otherParams.get("workflowId")), relateFormType), user);
            }else{
                if(otherParams.containsKey("formId")){
                    return getFieldBridgeFormService(new RelateFormTypeCondition(relateFormType, DataTransUtil.getLongValue(otherParams.get("formId"))), user);
                }else{
                    // Neither id is present, so the call fails, and the message includes the
                    // parameters serialized as JSON.
                    throw new IllegalArgumentException("method:copyFieldPermission error:Missing required parameters info:otherParams:" + JSON.toJSONString(otherParams));
                }
            }
        }else{
            // With an explicit type the condition needs no id, because getRelateFormType returns
            // the type without any lookup.
            return getFieldBridgeFormService(new RelateFormTypeCondition(relateFormType), user);
        }

    }

    // 按约定的接口类型获取本地bean或低代码rpc服务
    public <T> T getEbDefaultService(Class<T> tClass, RelateFormTypeCondition relateFormTypeCondition, WeaUser user) {
        // Local beans are fetched by name from the BeanFactory on each call. The rpc branch
        // ignores workflow routing and binds to any app id.
        WfpRelateFormType relateFormType = getRelateFormType(relateFormTypeCondition, user);
        if (WfpRelateFormType.formIsLocal(relateFormType)) {
            // An empty string marks "no mapping". FormDataBridgeFormService and PrintExportService
            // are not in this list, so for local types they reach the exception below.
            String beanName = "";
            if(tClass.equals(FieldBridgeFormService.class)){
                beanName = "workflowLocal_fieldBridgeFormService";
            }
            if(tClass.equals(LayoutBridgeFormService.class)){
                beanName = "workflowLocal_layoutBridgeFormService";
            }
            if(tClass.equals(EsbAndSubBridgeFormService.class)){
                beanName = "workflowLocal_EsbAndSubBridgeFormService";
            }
            if(tClass.equals(LinkageBridgeFormService.class)){
                beanName = "workflowLocal_linkageBridgeFormService";
            }
            if(tClass.equals(FormDefBridgeFormService.class)){
                beanName = "workflowLocal_formBridgeFormService";
            }
            if("".equals(beanName)){
                throw new IllegalArgumentException("getEbDefaultService: the class with the input parameter does not have a corresponding instance configured");
            }
            // getBean with a required type also checks that the named bean is assignable to
            // tClass.
            return beanFactory.getBean(beanName, tClass);
        } else if (dispatchFormIsRpc(relateFormType)) {
            return publishKitRuntimeUtil.buildRpcService(tClass, "ebuildercard", publishKitRuntimeUtil.getAnyAppId());
        } else {
            // Other form types get null here, as in the typed getters.
            return null;
        }
    }
    /**
     * 桥接布局服务接口
     * 自动分配对应的服务
     * @param relateFormTypeCondition -表单类型及附带条件
     * @param user-当前用户信息
     * @return-目标表单对应的桥接接口
     */
    public LayoutBridgeFormService getLayoutBridgeFormService(RelateFormTypeCondition relateFormTypeCondition, WeaUser user) {
        WfpRelateFormType relateFormType = getRelateFormType(relateFormTypeCondition, user);
        if (WfpRelateFormType.formIsLocal(relateFormType)) {
            return locallayoutBridgeFormService;
        } else if (dispatchFormIsRpc(relateFormType)) {
            // The rpc proxy is routed by whichever id the condition carries; see
            // getEbServiceRpcInstance for the order.
            return getEbServiceRpcInstance(LayoutBridgeFormService.class, "ebuildercard", relateFormTypeCondition, user);
        } else {
            return null;
        }
    }

    /**
     * 桥接表单数据操作接口
     * 自动分配对应的服务
     * @param relateFormTypeCondition -表单类型及附带条件
     * @param user-当前用户信息
     * @return-目标表单对应的桥接接口
     */
    public FormDataBridgeFormService getFormDataBridgeFormService(RelateFormTypeCondition relateFormTypeCondition, WeaUser user) {
        WfpRelateFormType relateFormType = getRelateFormType(relateFormTypeCondition, user);
        if (WfpRelateFormType.formIsLocal(relateFormType)) {
            return localFormDataBridgeFormService;
        } else if (dispatchFormIsRpc(relateFormType)) {
            return getEbServiceRpcInstance(FormDataBridgeFormService.class, "ebuildercard", relateFormTypeCondition, user);
        } else {
            return null;
        }
    }

    /**
     * 桥接表单对象信息接口
     * 自动分配对应的服务
     * @param relateFormTypeCondition -表单类型及附带条件
     * @param user-当前用户信息
     * @return-目标表单对应的桥接接口
     */
    public FormDefBridgeFormService getFormBridgeFormService(RelateFormTypeCondition relateFormTypeCondition, WeaUser user) {
        WfpRelateFormType relateFormType = getRelateFormType(relateFormTypeCondition, user);
        if (WfpRelateFormType.formIsLocal(relateFormType)) {
            return localFormDefBridgeFormService;
        } else if (dispatchFormIsRpc(relateFormType)) {
            return getEbServiceRpcInstance(FormDefBridgeFormService.class, "ebuildercard", relateFormTypeCondition, user);
        } else {
            return null;
        }
    }

    /**
     * 桥接表单ESB和组件接口
     * 自动分配对应的服务
     * @param relateFormTypeCondition -表单类型及附带条件
     * @param user-当前用户信息
     * @return-目标表单对应的桥接接口，其他表单类型返回默认实现
     */
    public EsbAndSubBridgeFormService getEsbAndSubBridgeFormService(RelateFormTypeCondition relateFormTypeCondition, WeaUser user) {
        WfpRelateFormType relateFormType = getRelateFormType(relateFormTypeCondition, user);
        if (WfpRelateFormType.formIsLocal(relateFormType)) {
            return localEsbAndSubBridgeFormService;
        } else if (dispatchFormIsRpc(relateFormType)) {
            return getEbServiceRpcInstance(EsbAndSubBridgeFormService.class, "ebuildercard", relateFormTypeCondition, user);
        }else{
            // This is the only getter that falls back to a default implementation instead of null
            // for other form types.
            return localDefImplEsbAndSubBridgeFormServiceDefImpl;
        }
    }

    /**
     * 桥接打印服务接口
     * 自动分配对应的服务
     * @param relateFormTypeCondition -表单类型及附带条件
     * @param user-当前用户信息
     * @return-目标表单对应的桥接接口
     */
    public PrintExportService getPrintExportService(RelateFormTypeCondition relateFormTypeCondition, WeaUser user) {
        WfpRelateFormType relateFormType = getRelateFormType(relateFormTypeCondition, user);
        if (WfpRelateFormType.formIsLocal(relateFormType)) {
            return localPrintExportService;
        } else if (dispatchFormIsRpc(relateFormType)) {
            return getEbServiceRpcInstance(PrintExportService.class, "ebuildercard", relateFormTypeCondition, user);
        } else {
            return null;
        }
    }

    /**
     * 桥接联动服务接口
     * 自动分配对应的服务
     * @param relateFormTypeCondition -表单类型及附带条件
     * @param user-当前用户信息
     * @return-目标表单对应的桥接接口
     */
    public LinkageBridgeFormService getLinkageBridgeFormService(RelateFormTypeCondition relateFormTypeCondition, WeaUser user) {
        WfpRelateFormType relateFormType = getRelateFormType(relateFormTypeCondition, user);
        if (WfpRelateFormType.formIsLocal(relateFormType)) {
            return localLinkageBridgeFormService;
        } else if (dispatchFormIsRpc(relateFormType)) {
            return getEbServiceRpcInstance(LinkageBridgeFormService.class, "ebuildercard", relateFormTypeCondition, user);
        } else {
            return null;
        }
    }

    /**
     * 判断当前关联表单类型是否为低代码表单类型
     *
     * @param relateFormType-表单类型定义
     * @return-是否是低代码表单类型
     */
    private boolean dispatchFormIsRpc(WfpRelateFormType relateFormType) {
        // Only WEA_EBUILDER is served over rpc, and only after formIsLocal has already returned
        // false for it.
        return relateFormType == WfpRelateFormType.WEA_EBUILDER;
    }

    /**
     * 通过流程id或表单信息获取表单的类型信息
     * 1.有直接的表单类型信息,直接通过表单类型来确定服务
     * 2.没有直接的表单类型信息，根据当前流程id获取对应的服务
     *
     * @param relateFormTypeCondition -表单类型及附带条件
     * @param user-当前用户信息
     * @return-目标表单类型
     */
    public WfpRelateFormType getRelateFormType(RelateFormTypeCondition relateFormTypeCondition, WeaUser user) {
        // 1.有直接的表单类型信息,直接通过表单类型来确定服务
        if (relateFormTypeCondition.getRelateFormType() != null) {
            // An explicit type wins even when a workflow id is also set, and no remote lookup is
            // made.
            return relateFormTypeCondition.getRelateFormType();
        }
        // 2.没有直接的表单类型信息，根据当前流程id获取对应的服务
        if (relateFormTypeCondition.getWorkflowId() > 0L) {
            WfpRelateFormEntity firstRelateForm = relateFormInstanceFactory.getRelateFormEntity(relateFormTypeCondition.getWorkflowId(), user);
            // A workflow with no related form is treated as WEA_FORM. For example, a null entity
            // for workflow 42 yields WEA_FORM.
            return firstRelateForm != null ? firstRelateForm.getRelateType() : WfpRelateFormType.WEA_FORM;
        } else {
            // A zero or negative workflow id with no type is rejected, and the message includes
            // the user serialized as JSON.
            throw new IllegalArgumentException("relateType condition invalid. workflowId:" + relateFormTypeCondition.getWorkflowId() + ", user:" + JSON.toJSONString(user));
        }
    }

    /**
     * 获取调用低代码远程接口实例
     * 注意传入的id均按流程id处理
     *
     * @param tClass -约定接口类型
     * @param rpcGroup -rpc服务所属group
     * @param  condition -条件参数
     * @return rpc对应的服务连接
     */
    private <T> T getEbServiceRpcInstance(Class<T> tClass, String rpcGroup, RelateFormTypeCondition condition, WeaUser user){
        // A missing map becomes an empty one so the lookups below do not run against a null map.
        Map<String, Object> otherParams = condition.getOtherParams() == null? new HashMap<>(): condition.getOtherParams();
        // Routing ids are tried in this order: the condition's workflowId, otherParams workflowId,
        // relateKey, then otherParams formId. Each is passed with the key name "workflowId" and
        // the user's tenant key. For example, workflowId 0, relateKey 0 and {"formId":9} route
        // with 9.
        if(condition.getWorkflowId() > 0){
            return publishKitRuntimeUtil.buildRpcService(tClass, rpcGroup, null, condition.getWorkflowId(), "workflowId", user.getTenantKey());
        }else{
            if(DataTransUtil.getLongValue(otherParams.get("workflowId")) > 0){
                return publishKitRuntimeUtil.buildRpcService(tClass, rpcGroup, null, DataTransUtil.getLongValue(otherParams.get("workflowId")), "workflowId", user.getTenantKey());
            }else{
                if(condition.getRelateKey() > 0){
                    // 此时认为relateKey等同于流程id
                    return publishKitRuntimeUtil.buildRpcService(tClass, rpcGroup, null, condition.getRelateKey(), "workflowId", user.getTenantKey());
                }
                if(DataTransUtil.getLongValue(otherParams.get("formId")) > 0){
                    // The form id is also sent under the "workflowId" routing key name.
                    return publishKitRuntimeUtil.buildRpcService(tClass, rpcGroup, null, DataTransUtil.getLongValue(otherParams.get("formId")), "workflowId", user.getTenantKey());
                }
                else{
                    // 以上条件都不满足时，使用任意低代码appId获取服务；未声明defaultApp时记录错误日志
                    try {
                        // defaultApp must be present and Boolean true. Otherwise the exception is
                        // thrown and caught at once, so it is only logged. A non-Boolean value
                        // raises ClassCastException and a null value raises NullPointerException,
                        // and the catch handles neither.
                        if(otherParams == null || !otherParams.containsKey("defaultApp") || !(Boolean)otherParams.get("defaultApp")){
                            throw new IllegalArgumentException("method:getEbAppRpcInstance error:Missing required parameters");
                        }
                    }catch (IllegalArgumentException e){
                        logger.error("ebRuntimeError condition:" + JSON.toJSONString(condition));
                    }
                    // Reached whenever no positive id was found, with or without the defaultApp
                    // flag, and binds to an arbitrary app id.
                    return publishKitRuntimeUtil.buildRpcService(tClass, rpcGroup, publishKitRuntimeUtil.getAnyAppId());
                }
            }
        }
    }
}
