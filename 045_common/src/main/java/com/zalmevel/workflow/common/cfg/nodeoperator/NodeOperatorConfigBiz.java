package com.zalmevel.workflow.common.cfg.nodeoperator;

import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.workflow.common.cfg.nodeoperator.item.AbstractItem;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSettingEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point of the node-operator items: picks the item class of an operator type
 * (OperatorItemType.clazz), sets it up and lets it build its settings layout, its display
 * information or the operators of an operator set.
 * The layout (big type -> its item types) and the item classes are shared by every instance, so
 * extension types added at run time stay; the builder flags (isCreate, showName, formId) belong to
 * the instance that getInstance hands out.
 */
public class NodeOperatorConfigBiz {

    private static final Logger logger = LoggerFactory.getLogger(NodeOperatorConfigBiz.class);

    /** big type (as text) -> its item types in declaration order */
    private static final Map<String, List<OperatorItemType>> LAYOUT_CONFIG = new ConcurrentHashMap<>();

    /** item type (as text) -> its item class */
    private static final Map<String, Class<? extends AbstractItem>> ITEM_CONFIG = new ConcurrentHashMap<>();

    static {
        for (OperatorBigType bigType : OperatorBigType.values()) {
            // Extension big types (extendType != 0) are added by the extension registration.
            if (bigType.getExtendType() != 0) {
                continue;
            }
            List<OperatorItemType> itemTypes = new ArrayList<>();
            for (OperatorItemType itemType : OperatorItemType.values()) {
                if (itemType.getBigType() == bigType.getBigType()) {
                    itemTypes.add(itemType);
                }
            }
            LAYOUT_CONFIG.put(String.valueOf(bigType.getBigType()), itemTypes);
        }
        for (OperatorItemType itemType : OperatorItemType.values()) {
            if (itemType.getClazz() == null) {
                continue;
            }
            try {
                ITEM_CONFIG.put(itemType.getType(), Class.forName(itemType.getClazz()).asSubclass(AbstractItem.class));
            } catch (Exception | LinkageError e) {
                logger.error("NodeOperatorConfigBiz-item class {} of type {} not loaded", itemType.getClazz(), itemType.getType(), e);
            }
        }
    }

    private boolean isCreate;

    private boolean showName;

    private long formId;

    public static NodeOperatorConfigBiz getInstance() {
        return new NodeOperatorConfigBiz();
    }

    public NodeOperatorConfigBiz setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
        return this;
    }

    public NodeOperatorConfigBiz setShowName(boolean showName) {
        this.showName = showName;
        return this;
    }

    public NodeOperatorConfigBiz setFormId(long formId) {
        this.formId = formId;
        return this;
    }

    public Map<String, List<OperatorItemType>> getLayoutConfig() {
        return LAYOUT_CONFIG;
    }

    public Map<String, Class<? extends AbstractItem>> getItemConfig() {
        return ITEM_CONFIG;
    }

    /**
     * A new item of the given type, with the user and the isCreate flag ("1": the create node /
     * rule settings) set; null for a type without an item class.
     */
    public AbstractItem getItemInstance(String itemType, WeaUser user, String isCreate) {
        Class<? extends AbstractItem> clazz = ITEM_CONFIG.get(itemType);
        if (clazz == null) {
            logger.error("NodeOperatorConfigBiz-no item class for type {}", itemType);
            return null;
        }
        AbstractItem item;
        try {
            java.lang.reflect.Constructor<? extends AbstractItem> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            item = constructor.newInstance();
        } catch (Exception e) {
            logger.error("NodeOperatorConfigBiz-item {} not created", clazz.getName(), e);
            return null;
        }
        item.setItemType(itemType);
        item.setUser(user);
        item.setIsCreate(isCreate);
        item.setFormId(formId);
        return item;
    }

    /** The settings layout of one item type. */
    public OperatorSettingEntity getOperatorSettingInfo(String itemType, WeaUser user, String isCreate, long workflowId,
                                                        long nodeId, boolean isSubSupport, OperatorSourceType sourceType,
                                                        boolean enableSecurityLevel, boolean isSuportVirtualId,
                                                        WeaFormItem levelItem, WeaFormItem virtualItem, boolean privateDeploy,
                                                        int isPub, long pubSegmentId) {
        AbstractItem item = getItemInstance(itemType, user, isCreate);
        if (item == null) {
            return new OperatorSettingEntity();
        }
        item.init(user, isCreate, workflowId, nodeId);
        item.setSubCompanySupport(isSubSupport);
        if (sourceType != null) {
            item.setSourceType(sourceType);
        }
        item.setEnableSecurityLevel(enableSecurityLevel);
        item.setSuportVirtualId(isSuportVirtualId);
        item.setLevelItem(levelItem);
        item.setVirtualItem(virtualItem);
        item.setPrivateDeploy(privateDeploy);
        item.setIsPub(isPub);
        item.setPubSegmentId(pubSegmentId);
        OperatorSettingEntity setting = item.getSettingInfo();
        // The item's linkage settings go out with its layout.
        setting.setLinkAge(item.linkAge());
        return setting;
    }

    /** Fills in the display information (object names ...) of an operator set. */
    public OperatorSetEntity fullOperatorShowInfo(OperatorSetEntity operatorSet) {
        if (operatorSet == null || operatorSet.getType() == null) {
            return operatorSet;
        }
        AbstractItem item = getItemInstance(operatorSet.getType().getType(), null, isCreate ? "1" : "0");
        if (item == null) {
            return operatorSet;
        }
        item.setWorkflowid(operatorSet.getWorkflowId());
        item.setNodeid(operatorSet.getNodeId());
        if (operatorSet.getSourceType() != null) {
            item.setSourceType(operatorSet.getSourceType());
        }
        return item.fullOperatorShowInfo(operatorSet);
    }

    /**
     * Works out the operators of one operator set for a request; the item adds them to
     * operatorSet.getOperatorInfos() (and its error information when none is found).
     */
    public OperatorSetEntity getOperatorEntity(OperatorSetEntity operatorSet, RequestRuntimeDataEntity requestInfo, WeaUser user,
                                               Map<Long, List<WfFieldValueEntity>> requestContext, Map<String, Object> otherInfo) {
        if (operatorSet.getOperatorInfos() == null) {
            operatorSet.setOperatorInfos(new ArrayList<>());
        }
        if (operatorSet.getType() == null) {
            return operatorSet;
        }
        AbstractItem item = getItemInstance(operatorSet.getType().getType(), user, isCreate ? "1" : "0");
        if (item == null) {
            return operatorSet;
        }
        item.init(user, isCreate ? "1" : "0", operatorSet.getWorkflowId(), operatorSet.getNodeId());
        item.setShowName(showName);
        item.setRequestInfo(requestInfo);
        item.setRequestContext(requestContext);
        if (operatorSet.getSourceType() != null) {
            item.setSourceType(operatorSet.getSourceType());
        }
        return item.getNodeOperator(operatorSet, otherInfo == null ? new java.util.HashMap<>() : otherInfo);
    }
}
