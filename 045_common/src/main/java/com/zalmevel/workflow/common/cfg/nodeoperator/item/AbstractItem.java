/*
 * Shared base for the operator-setting items that build configuration forms for workflow node
 * operators. Callers fill the context through init and the setters (user, create flag, workflow,
 * node, form, publish state, source type, feature switches). Subclasses then build their settings
 * forms from that context and the helpers here: getSignOrder for the countersign-order select,
 * getExcludeItem for a multi-type exclusion browser, and getLevel for the security-level range.
 * The options of the exclusion browser depend on item type, source and publish state.
 * getNodeOperator hands runtime resolution to the concrete item's getOperator, and the hooks near
 * the end return default maps that subclasses can override.
 */
package com.zalmevel.workflow.common.cfg.nodeoperator.item;

import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.entity.WeaTypesBrowserBean;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExcludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析视角设置简单属性类
 */
public abstract class AbstractItem implements ItemInterface {

    /**
     * 调试标记
     */
    protected boolean isdebug = true;

    /**
     * 当前用户
     */
    protected WeaUser user;

    /**
     * 数据来源
     */
    protected String isCreate;

    /**
     * 当前工作流ID
     */
    protected long workflowid;

    /**
     * 当前节点Id
     */
    protected long nodeid;

    /**
     * 当前发布段ID
     */
    protected long pubSegmentId;

    /**
     * 请求运行时信息
     */
    protected RequestRuntimeDataEntity requestInfo;

    /**
     * 是否返回被解析出来的显示名称
     */
    protected boolean isShowName = false;

    /**
     * 表单Id;
     */
    protected long formId;

    /**
     * 请求参数；
     */
    protected Map<Long, List<WfFieldValueEntity>> requestContext;

    /**
     * 是否开启分部；
     */
    protected boolean isSubCompanySupport = false;

    /**
     * 是否支持将id转换为稳定id
     */
    protected boolean isSuportVirtualId = false;

    /**
     * 是否开启安全级别
     */
    protected boolean enableSecurityLevel = false;

    /**
     * 是否私有化部署
     */
    protected boolean privateDeploy = false;

    /**
     * 数据来源;
     */
    protected OperatorSourceType sourceType = OperatorSourceType.NODE_OPERATOR;




    /**
     * 视角类型
     */
    protected String itemType;

    /**
     * 稳定Id
     */
    protected WeaFormItem virtualItem;

    /**
     * 安全级别
     */
    protected WeaFormItem levelItem;

    /**
     * 0:未发布，1：已发布;
     */
    protected int isPub;

    public int getIsPub() {
        return isPub;
    }

    /**
     * An isPub of 1 means the settings are published, and getExcludeItem then drops the
     * node-operator exclusion option.
     */
    public void setIsPub(int isPub) {
        this.isPub = isPub;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public String getIsCreate() {
        return isCreate;
    }

    /**
     * A value of "1" marks create mode: getExcludeItem then omits the node-operator exclusion, and
     * CustomFieldItem skips its sign-order select.
     */
    public void setIsCreate(String isCreate) {
        this.isCreate = isCreate;
    }

    public void setShowName(boolean showName) {
        isShowName = showName;
    }

    public long getWorkflowid() {
        return workflowid;
    }

    /**
     * CustomFieldItem scopes its field browser by this id when it is positive, and falls back to
     * formId only when it is negative.
     */
    public void setWorkflowid(long workflowid) {
        this.workflowid = workflowid;
    }

    public long getNodeid() {
        return nodeid;
    }

    public void setNodeid(long nodeid) {
        this.nodeid = nodeid;
    }

    public long getPubSegmentId() {
        return pubSegmentId;
    }

    public void setPubSegmentId(long pubSegmentId) {
        this.pubSegmentId = pubSegmentId;
    }

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public void setRequestInfo(RequestRuntimeDataEntity requestInfo) {
        this.requestInfo = requestInfo;
    }

    /**
     * Maps an object id to runtime field values; CustomFieldItem reads it to name a field-based
     * operator set, and leaves the name untouched while this is null.
     */
    public void setRequestContext(Map<Long, List<WfFieldValueEntity>> requestContext) {
        this.requestContext = requestContext;
    }

    public String getItemType() {
        return itemType;
    }

    /**
     * Expected to hold a number: getExcludeItem converts it with DataTransUtil.getIntValue to find
     * the OperatorItemType that decides which exclusion options appear.
     */
    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public boolean isSuportVirtualId() {
        return isSuportVirtualId;
    }

    /**
     * When this is true, CustomFieldItem appends virtualItem to its field data as-is, so
     * virtualItem should be set before settings are built.
     */
    public void setSuportVirtualId(boolean suportVirtualId) {
        isSuportVirtualId = suportVirtualId;
    }

    public boolean isEnableSecurityLevel() {
        return enableSecurityLevel;
    }

    /**
     * When this is true, CustomFieldItem adds levelItem to its level data as-is, so levelItem
     * should be set first.
     */
    public void setEnableSecurityLevel(boolean enableSecurityLevel) {
        this.enableSecurityLevel = enableSecurityLevel;
    }

    public boolean isPrivateDeploy() {
        return privateDeploy;
    }

    /**
     * On a private deployment the all-users item type stops offering the external-user exclusion
     * in getExcludeItem.
     */
    public void setPrivateDeploy(boolean privateDeploy) {
        this.privateDeploy = privateDeploy;
    }

    public WeaFormItem getVirtualItem() {
        return virtualItem;
    }

    public void setVirtualItem(WeaFormItem virtualItem) {
        this.virtualItem = virtualItem;
    }

    public WeaFormItem getLevelItem() {
        return levelItem;
    }

    public void setLevelItem(WeaFormItem levelItem) {
        this.levelItem = levelItem;
    }

    /**
     * Stores the basic context in one call. The user must be set before getExcludeItem reaches the
     * subcompany check and before getLevel runs, because both read its tenant key.
     */
    public void init(WeaUser user, String isCreate, long workflowid, long nodeid) {
        this.isCreate = isCreate;
        this.workflowid = workflowid;
        this.nodeid = nodeid;
        setUser(user);
    }

    /**
     * Same as the long-id overload, with the int ids widened to long when stored.
     */
    public void init(WeaUser user, String isCreate, String isDataRange, int workflowid, int nodeid) {
        this.isCreate = isCreate;
        this.workflowid = workflowid;
        this.nodeid = nodeid;
        setUser(user);
    }

    /**
     * 获取节点操作者信息
     */
    public OperatorSetEntity getNodeOperator(OperatorSetEntity operatorSet, Map<String, Object> otherinfo) {
        // Delegates to getOperator, which each concrete item supplies; CustomFieldItem's version
        // hands back the set it receives.
        return getOperator(operatorSet, otherinfo);
    }


    /**
     * Builds a one-element list holding a select of sign orders, leaving out OR_SIGN and
     * disabledItem and preselecting the SIGN option. With disabledItem null, every order except
     * OR_SIGN is listed and SIGN is the value; with disabledItem SIGN, nothing matches the default
     * branch, so the value stays null.
     */
    protected List<WeaFormItem> getSignOrder(SignOrder disabledItem) {
        List<WeaFormItem> signOrder = new ArrayList<>();

        WeaFormItem weaFormItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> options = new ArrayList<>();
        weaFormItem.setSelectWidth("100");
        SignOrder[] signOrdersList = SignOrder.values();
        WeaFormOption defaultFormItem = null;
        for (SignOrder signOrderItem : signOrdersList) {
            if (signOrderItem == disabledItem || signOrderItem == SignOrder.OR_SIGN) {
                continue;
            }
            // The option value is the order's value as a string, and the label is the localized
            // text with the enum description as fallback.
            WeaFormOption weaFormOption = new WeaFormOption(
                    DataTransUtil.null2String(signOrderItem.getValue()),
                    SystemEnv.getHtmlLabelName(signOrderItem.getLabelId(), signOrderItem.getDesc())
            );
            if (signOrderItem == SignOrder.SIGN) {
                defaultFormItem = weaFormOption;
            }
            options.add(weaFormOption);
        }
        weaFormItem.setOptions(options);
        weaFormItem.setHelpfulTip("signOrder");
        weaFormItem.setRequired(false);
        weaFormItem.setValue(defaultFormItem);
        signOrder.add(weaFormItem);
        return signOrder;
    }

    /**
     * 获取剔除框
     *
     * @param isCreate
     * @param disabledTypes 不在剔除框中提供的剔除类型
     * @return
     */
    public List<WeaFormItem> getExcludeItem(String isCreate, List<OperatorExcludeType> disabledTypes) {
        // Supervisor-sourced settings get no exclusion box at all: an empty list is returned
        // instead of a list holding a browser item.
        if (sourceType == OperatorSourceType.SUPERVISOR_OPERATOR) {
            return Collections.emptyList();
        }
        // The item type is resolved once, before the loop, and every exclusion type is checked
        // against it.
        OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(DataTransUtil.getIntValue(itemType));
        OperatorExcludeType[] values = OperatorExcludeType.values();
        List<WeaFormItem> excludeItem = new ArrayList<>();
        List<TypesBrowserOption> typesBrowserOptions = new ArrayList<>();
        Map<String, WeaBrowserBean> browserBeanMap = new HashMap<>();

        // Each exclusion type passes a chain of filters. A survivor becomes one option of the
        // types browser and, when getExcludeBrowser supplies a browser, an entry keyed by the same
        // id string.
        for (OperatorExcludeType value : values) {
            // A null disabledTypes is treated as empty: the parameter is replaced on the first
            // pass and the empty list is reused after that.
            if (disabledTypes == null) {
                disabledTypes = new ArrayList<>();
            }
            if (disabledTypes.contains(value)) {
                continue;
            }
            // The node-operator exclusion is dropped in create mode, once the settings are
            // published, or when the source is an operator rule.
            if (value == OperatorExcludeType.EXCLUDE_NODEOPERATOR
                    && ("1".equals(isCreate) || isPub == 1
                    || sourceType == OperatorSourceType.OPERATOR_RULE)) {
                continue;
            }
            // External users can be excluded only for the all-users, all-external-users and
            // free-choice item types, and not for all-users on a private deployment. For example,
            // HRM_GENERAL_ALL_USER with privateDeploy false keeps the option, while the same type
            // with privateDeploy true skips it.
            if (value == OperatorExcludeType.EXCLUDE_OUTTER
                    && !((operatorItemType == OperatorItemType.HRM_GENERAL_ALL_USER
                    || operatorItemType == OperatorItemType.HRM_GENERAL_ALL_OUT_USER
                    || operatorItemType == OperatorItemType.FREE_CHOSE)
                    && !(operatorItemType == OperatorItemType.HRM_GENERAL_ALL_USER
                    && isPrivateDeploy()))) {
                continue;
            }

            // For the all-external-users type, the external exclusion is the only option that
            // survives.
            if (operatorItemType == OperatorItemType.HRM_GENERAL_ALL_OUT_USER && value != OperatorExcludeType.EXCLUDE_OUTTER) {
                continue;
            }
            // The subcompany option depends on the tenant's subcompany support, which is queried
            // through OrgConfig here rather than read from the isSubCompanySupport field.
            if (value == OperatorExcludeType.EXCLUDE_SUBCOMPANY) {
                boolean subCompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey());
                if (!subCompanySupport) {
                    continue;
                }
            }
            TypesBrowserOption typesBrowserOption = new TypesBrowserOption();
            typesBrowserOption.setId(DataTransUtil.null2String(value.getExcludeType()));
            typesBrowserOption.setContent(SystemEnv.getHtmlLabelName(value.getLabelId(), value.getDesc()));
            typesBrowserOptions.add(typesBrowserOption);
            // Types without a browser, such as the node-operator exclusion, still appear as an
            // option but get no entry in browserBeanMap.
            WeaBrowserBean browser = getExcludeBrowser(value);
            if (browser != null) {
                browserBeanMap.put(DataTransUtil.null2String(value.getExcludeType()), browser);
            }
        }
        // All options go into a single multi-select types browser, so the returned list holds one
        // item even when every type was filtered out.
        WeaFormItem item = new WeaFormItem(WeaFormItemType.TYPESBROWSER);
        WeaTypesBrowserBean weaTypesBrowserBean = new WeaTypesBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(),
                "hrmcombination",
                typesBrowserOptions, browserBeanMap
        );
        weaTypesBrowserBean.setMultiple(true);
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        associativeProps.put("disabledClearBtn", "true");
        weaTypesBrowserBean.setBrowserAssociativeProps(associativeProps);
        item.setTypesBrowserBean(weaTypesBrowserBean);
        item.setRequired(false);
        item.setHelpfulTip("exclude_objs");
        excludeItem.add(item);
        return excludeItem;
    }


    /**
     * Builds a new multi-select browser for each call and maps the exclusion type to a browser
     * type string. Department and subcompany browsers also pass virtualType All in commonParams.
     * The node-operator exclusion, and any type not listed, yields null.
     */
    private WeaBrowserBean getExcludeBrowser(OperatorExcludeType excludeType) {
        WeaBrowserBean weaBrowserBean = new WeaBrowserBean();
        weaBrowserBean.setMultiple(true);
        weaBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718L, "请选择"));
        weaBrowserBean.setBrowserAssociativeProps(associativeProps);
        switch (excludeType) {
            case EXCLUDE_HRMRESOURCE:
                weaBrowserBean.setType("resource");
                return weaBrowserBean;
            case EXCLUDE_DEPARTMENT:
                weaBrowserBean.setType("department");
                Map<String, Object> commonParams = new HashMap<>();
                commonParams.put("virtualType", "All");
                weaBrowserBean.setCommonParams(commonParams);
                return weaBrowserBean;
            case EXCLUDE_SUBCOMPANY:
                weaBrowserBean.setType("subcompany");
                Map<String, Object> subcompanyCommonParams = new HashMap<>();
                subcompanyCommonParams.put("virtualType", "All");
                weaBrowserBean.setCommonParams(subcompanyCommonParams);
                return weaBrowserBean;
            case EXCLUDE_ROLE:
                weaBrowserBean.setType("role");
                return weaBrowserBean;
            case EXCLUDE_GROUP:
                weaBrowserBean.setType("channel");
                return weaBrowserBean;
            case EXCLUDE_OUTTER:
                weaBrowserBean.setType("external");
                return weaBrowserBean;
            case EXCLUDE_NODEOPERATOR:
                return null;
        }
        return null;
    }

    /**
     * 获取安全级别控件，取值范围使用租户配置的级别
     */
    protected WeaFormItem getLevel(int min, int max, int minScope, int maxScope) {
        // The value map gets the tenant's configured min and max, overriding the min and max
        // passed in. otherParams gets the tenant's allowed min and max. Each value is read from
        // the user service for the current user's tenant, so user must be set.
        Map<String, Object> valueParams = new HashMap<>(16);
        max = OrgConfig.getUserService().getConfigMaxLevel(user.getTenantKey());
        min = OrgConfig.getUserService().getConfigMinLevel(user.getTenantKey());
        valueParams.put("min", min);
        valueParams.put("max", max);

        Map<String, Object> otherParams = new HashMap<>(16);
        otherParams.put("allowMinLevel", OrgConfig.getUserService().getAllowMinLevel(user.getTenantKey()));
        otherParams.put("allowMaxLevel", OrgConfig.getUserService().getAllowMaxLevel(user.getTenantKey()));
        WeaFormItem formItem = new WeaFormItem(WeaFormItemType.SCOPE);
        formItem.setHelpfulTip("level");
        formItem.setSelectWidth("100");
        formItem.setRequired(false);
        formItem.setValue(valueParams);
        formItem.setOtherParams(otherParams);
        return formItem;
    }

    /**
     * 小类是否需要给出会签顺序
     *
     * @return
     */
    public boolean isSignOrder() {
        // Defaults to true, so every item offers a sign order unless a subclass overrides this.
        return true;
    }


    /**
     * 类型 - 是否支持安全级别
     */
    public Map<String, String> isLevel(String type) {
        // Marks only the given type as supporting a security level, using the value "1".
        Map<String, String> links = new HashMap<>(16);
        links.put(type, "1");
        return links;
    }


    /**
     * 类型 - 是否支持稳定id
     */
    public Map<String, String> isVirtual(String type) {
        // By default no type supports stable ids; subclasses override this to add entries.
        return new HashMap<>(16);
    }

    /**
     * 类型 - 提示信息
     */
    public Map<String, Map<String, Object>> hasHelpfulTips(String type) {
        // By default no type carries extra tip data.
        return new HashMap<>(16);
    }

    /**
     * 联动配置，默认为空
     */
    public Map<String, Object> linkAge() {
        // By default no linkage rules apply.
        return new HashMap<>(16);
    }

    public boolean isSubCompanySupport() {
        return isSubCompanySupport;
    }

    public void setSubCompanySupport(boolean subCompanySupport) {
        isSubCompanySupport = subCompanySupport;
    }

    public OperatorSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(OperatorSourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * The ids a set names: those of its hrmSetList, or its objectId when the list is null or
     * empty (the single-object shape).
     */
    protected List<Long> getObjIds(List<HrmOperatorSetEntity> hrmSetList, long objectId) {
        List<Long> objIds = new ArrayList<>();
        if (hrmSetList == null || hrmSetList.isEmpty()) {
            objIds.add(objectId);
        } else {
            for (HrmOperatorSetEntity hrmOperatorSetEntity : hrmSetList) {
                // The ids keep list order, and duplicates are kept.
                objIds.add(hrmOperatorSetEntity.getObjId());
            }
        }
        return objIds;
    }
}
