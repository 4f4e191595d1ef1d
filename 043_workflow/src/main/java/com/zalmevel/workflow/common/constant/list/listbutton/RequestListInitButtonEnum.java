package com.zalmevel.workflow.common.constant.list.listbutton;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.ButtonTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListButtonEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.validation.constraints.NotNull;

import org.springframework.util.CollectionUtils;

/**
 * 请求列表按钮
 *
 */
public enum RequestListInitButtonEnum {

    // ----------------------------  待办菜单按钮 -------------------------
    BATCH_SUBMIT_TODO(1L,"batchSubmit","todo",57661L,0,0,"Icon-Batch-submission", ButtonTypeEnum.PRIMARY.getType(),"批量提交"),
    BATCH_ATTENTION_TODO(2L,"batchAttention","todo",57662L,1,0,"Icon-Batch-attention", ButtonTypeEnum.PRIMARY.getType(),"批量关注"),
    BATCH_AGENT_TODO(3L,"batchAgent","todo",28803L,2,0, "Icon-Batch-entrustment", ButtonTypeEnum.PRIMARY.getType(),"批量委托"),

    BATCH_URGE_TODO(4L,"batchUrge","todo",57663L,3,0, "Icon-Batch-urging", ButtonTypeEnum.PRIMARY.getType(),"批量催办"),

    BATCH_SHARE_TODO(5L,"batchShare","todo",57664L,4,0, "Icon-Batch-sharing", ButtonTypeEnum.PRIMARY.getType(),"批量共享"),
    BATCH_FROWARD_TODO(25L,"batchForward","todo",85994L,5,0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(),"批量转发"),

    BATCH_TURN_TODO(66L,"batchTurnTodo","todo",194259L,6,0, "Icon-Batch-transfer02", ButtonTypeEnum.PRIMARY.getType(),"批量转办"),

    BATCH_ASKAD_TODO(67L,"batchAskad","todo",194257L,7,0, "Icon-Batch-SMS", ButtonTypeEnum.PRIMARY.getType(),"批量征询"),

    BATCH_READ_TODO(33L,"batchRead","todo",92207L,8,0, "Icon-Batch-read", ButtonTypeEnum.PRIMARY.getType(),"批量已读"),
    BATCH_MARK_TAG_TODO(36,"batchTag","todo",101807L,9,0, "Icon-Batch-marking", ButtonTypeEnum.PRIMARY.getType(),"批量标记"),

    /**
     * The only constant with quickShow 1; it and BATCH_SUBMIT_ALL are the two constants whose
     * dsporder is -1.
     */
    ALL_READ_TODO(61L,"allRead","todo",181969L,-1,1, "Icon-Batch-read", ButtonTypeEnum.PRIMARY.getType(),"全部已读"),

    BATCH_DELETE_TODO(63L,"batchDelete","todo",53459L,11,0, "Icon-Batch-delete", ButtonTypeEnum.PRIMARY.getType(),"批量删除"),

    BATCH_INTO_NO_DISTURB_TODO(68L,"batchIntoNoDisturb","todo",230611L,12,0, "Icon-Notification-off", ButtonTypeEnum.PRIMARY.getType(),"批量移入免打扰"),

    // -------------------------  已办可设置的按钮 --------------------------
    BATCH_ATTENTION_DONE(6,"batchAttention","done",57662L,0,0, "Icon-Batch-attention", ButtonTypeEnum.PRIMARY.getType(),"批量关注"),
    BATCH_URGE_DONE(7,"batchUrge","done",57663L,1,0,"Icon-Batch-urging", ButtonTypeEnum.PRIMARY.getType(),"批量催办"),
    BATCH_SHARE_DONE(8,"batchShare","done",57664L,2,0, "Icon-Batch-sharing", ButtonTypeEnum.PRIMARY.getType(),"批量共享"),
    BATCH_FORWARD_DONE(26,"batchForward","done",85994L,3,0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(),"批量转发"),
    BATCH_READ_DONE(34,"batchRead","done",92207L,4,0,  "Icon-Batch-read", ButtonTypeEnum.PRIMARY.getType(),"批量已读"),
    BATCH_MARK_TAG_DONE(37,"batchTag","done",101807L,6,0, "Icon-Batch-marking", ButtonTypeEnum.PRIMARY.getType(),"批量标记"),


    // ------------------------- 我的请求可设置的按钮 ---------------------------
    BATCH_ATTENTION_MINE(9,"batchAttention","mine",57662L,0,0, "Icon-Batch-attention", ButtonTypeEnum.PRIMARY.getType(),"批量关注"),
    BATCH_URGE_MINE(10,"batchUrge","mine",57663L,1,0, "Icon-Batch-urging", ButtonTypeEnum.PRIMARY.getType(),"批量催办"),
    BATCH_SHARE_MINE(11,"batchShare","mine",57664L,2,0, "Icon-Batch-sharing", ButtonTypeEnum.PRIMARY.getType(),"批量共享"),
    BATCH_FORWARD_MINE(27,"batchForward","mine",85994L,3,0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(),"批量转发"),
    BATCH_READ_MINE(35,"batchRead","mine",92207L,4,0, "Icon-Batch-read", ButtonTypeEnum.PRIMARY.getType(),"批量已读"),
    BATCH_MARK_TAG_MINE(38,"batchTag","mine",101807L,6,0, "Icon-Batch-marking", ButtonTypeEnum.PRIMARY.getType(),"批量标记"),

    // ------------------------- 共享请求可设置的按钮 ---------------------------
    BATCH_ATTENTION_SHARE(12,"batchAttention","share",57662L,0,0, "Icon-Batch-attention", ButtonTypeEnum.PRIMARY.getType(),"批量关注"),
    BATCH_URGE_SHARE(13,"batchUrge","share",57663L,1,0, "Icon-Batch-urging", ButtonTypeEnum.PRIMARY.getType(),"批量催办"),
    BATCH_MARK_TAG_SHARE(39,"batchTag","share",101807L,6,0, "Icon-Batch-marking", ButtonTypeEnum.PRIMARY.getType(),"批量标记"),


    // ------------------------- 关注的请求可设置的按钮 ---------------------------
    BATCH_URGE_ATTENTION(14,"batchUrge","attention",57663L,0,0, "Icon-Batch-urging", ButtonTypeEnum.PRIMARY.getType(),"批量催办"),
    BATCH_SHARE_ATTENTION(15,"batchShare","attention",57664L,1,0, "Icon-Batch-sharing", ButtonTypeEnum.PRIMARY.getType(),"批量共享"),
    BATCH_FORWARD_ATTENTION(29,"batchForward","attention",85994L,2,0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(),"批量转发"),
    BATCH_MARK_TAG_ATTENTION(40,"batchTag","attention",101807L,6,0, "Icon-Batch-marking", ButtonTypeEnum.PRIMARY.getType(),"批量标记"),

    // ------------------------- 附属下级可设置的按钮 ---------------------------
    BATCH_ATTENTION_SUBORDINATE(16,"batchAttention","subordinate",57662L,0,0, "Icon-Batch-attention", ButtonTypeEnum.PRIMARY.getType(),"批量关注"),
    BATCH_SHARE_SUBORDINATE(17,"batchShare","subordinate",57664L,1,0, "Icon-Batch-sharing", ButtonTypeEnum.PRIMARY.getType(),"批量共享"),
    BATCH_URGE_SUBORDINATE(18,"batchUrge","subordinate",57663L,2,0, "Icon-Batch-urging", ButtonTypeEnum.PRIMARY.getType(),"批量催办"),
    BATCH_MARK_TAG_SUBORDINATE(41,"batchTag","subordinate",101807L,6,0, "Icon-Batch-marking", ButtonTypeEnum.PRIMARY.getType(),"批量标记"),


    // ------------------------- 所有请求可设置的按钮 ---------------------------
    BATCH_SUBMIT_ALL(60,"batchSubmit","all",57661L,-1,0, "Icon-Batch-submission", ButtonTypeEnum.PRIMARY.getType(),"批量提交"),
    BATCH_ATTENTION_ALL(19,"batchAttention","all",57662L,0,0, "Icon-Batch-attention", ButtonTypeEnum.PRIMARY.getType(),"批量关注"),
    BATCH_SHARE_ALL(20,"batchShare","all",57664L,1,0, "Icon-Batch-sharing", ButtonTypeEnum.PRIMARY.getType(),"批量共享"),
    BATCH_URGE_ALL(21,"batchUrge","all",57663L,2,0, "Icon-Batch-urging", ButtonTypeEnum.PRIMARY.getType(),"批量催办"),
    BATCH_FORWARD_ALL(31,"batchForward","all",85994L,3,0,  "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(),"批量转发"),
    BATCH_MARK_TAG_ALL(42,"batchTag","all",101807L,6,0, "Icon-Batch-marking", ButtonTypeEnum.PRIMARY.getType(),"批量标记"),

    // ------------------------- 草稿箱可设置的按钮 ---------------------------
    BATCH_ATTENTION_DRAFT(22,"batchAttention","draft",57662L,0,0, "Icon-Batch-attention", ButtonTypeEnum.PRIMARY.getType(),"批量关注"),
    BATCH_SHARE_DRAFT(23,"batchShare","draft",57664L,1,0, "Icon-Batch-sharing", ButtonTypeEnum.PRIMARY.getType(),"批量共享"),
    BATCH_FORWARD_DRAFT(32,"batchForward","draft",85994L,2,0, "Icon-Batch-forwarding", ButtonTypeEnum.PRIMARY.getType(),"批量转发"),
    BATCH_MARK_TAG_DRAFT(43,"batchTag","draft",101807L,6,0, "Icon-Batch-marking", ButtonTypeEnum.PRIMARY.getType(),"批量标记"),
    BATCH_SUBMIT_DRAFT(62L,"batchSubmit","draft",57661L,0,0, "Icon-Batch-submission", ButtonTypeEnum.PRIMARY.getType(),"批量提交"),
    BATCH_DELETE_DRAFT(64,"batchDelete","draft",53459L,7,0, "Icon-Batch-delete", ButtonTypeEnum.PRIMARY.getType(),"批量删除"),

    // ------------------------- 请求监控可设置的按钮 ---------------------------
    BATCH_INTERVENTION(69,"batchIntervention","monitor",230025L,0,0, "Icon-Batch-intervention", ButtonTypeEnum.PRIMARY.getType(),"批量干预"),
    BATCH_DELETE(24,"batchDelete","monitor",53459L,1,0, "Icon-Batch-delete", ButtonTypeEnum.PRIMARY.getType(),"批量删除"),
    BATCH_ARCHIVE(28,"batchArchive","monitor",121563L,2,0, "Icon-Archives-integration-o", ButtonTypeEnum.PRIMARY.getType(),"批量结束"),
    BATCH_SHARE_MONITOR(65,"batchShare","monitor",57664L,3,0, "Icon-Batch-sharing", ButtonTypeEnum.PRIMARY.getType(),"批量共享"),

    // ------------------------- 批量存为文档 ---------------------------
    BATCH_TODOC_BTD(47,"batchToDoc","batchToDoc",104808L,0,0, "Icon-Batch-attention", ButtonTypeEnum.PRIMARY.getType(),"批量存为文档"),

    // ------------------------- 审批规则设置 ---------------------------
    SMART_PROCESS_RULE_SETTING(48,"processRuleSet","smartProcess",133748L,0,0, "", ButtonTypeEnum.PRIMARY.getType(),"审批规则设置"),
    SMART_PROCESS_STAT_SETTING(49,"processStatSet","smartProcess",139842L,1,0, "", ButtonTypeEnum.PRIMARY.getType(),"统计项设置"),

    // 批量打印
    BATCH_PRINT_BAP(44,"batchPrint","batchPrint", 93264L,0,0, "Icon-Batch-delete", ButtonTypeEnum.PRIMARY.getType(),"批量打印"),
    BATCH_MARK_PRINTED_BAP(45,"markPrinted","batchPrint", 102917L,1,0, "Icon-Batch-delete", ButtonTypeEnum.PRIMARY.getType(),"设为已打印"),
    BATCH_MARK_UNPRINT_BAP(46,"markUnPrint","batchPrint",102918L,2,0, "Icon-Batch-delete", ButtonTypeEnum.PRIMARY.getType(),"设为未打印"),

    // 督办工作台相关
    ATTENTION_SUPERVISE(50,"batchAttention","supervise",57662L,0,0, "Icon-Batch-attention", ButtonTypeEnum.PRIMARY.getType(),"批量关注"),
    /**
     * Its dimension value is what getBtnEnumsByDimension compares against to recognise the
     * mobile-only dimension.
     */
    SUPERVISE_SUPERVISE(51,"batchSupervise","supervise",101160L,0,0, "Icon-Batch-attention", ButtonTypeEnum.PRIMARY.getType(),"批量督办")
    ;

    /**
     * Distinct for every constant, so getBtnEnumByBtnId finds at most one match; it also becomes
     * the entity id in getButtonsById.
     */
    private long buttonid;
    private String buttonKey;

    /**
     * Plain string compared with equals by every lookup, so matching is case-sensitive and exact.
     */
    private String dimension;

    /**
     * Passed with the user's language and tenant, plus defaultLabel, to SystemEnv.getHtmlLabelName
     * to build the button text.
     */
    private long labelid;

    /**
     * Order within one dimension; getButtonsById ignores it and numbers entities by their position
     * in the requested ids instead.
     */
    private int dsporder;

    /**
     * getButtonsById does not read this and sets quickShow to 1 on every entity it builds.
     */
    private int quickShow;

    private String icon;

    /**
     * Every constant uses ButtonTypeEnum.PRIMARY's type, and getButtonsById does not copy it to
     * the entity.
     */
    private String type;

    private String defaultLabel;


    RequestListInitButtonEnum(long buttonid, String buttonKey, String dimension, long labelid, int dsporder,int quickShow,String icon,String type,String defaultLabel) {
        this.buttonid = buttonid;
        this.buttonKey = buttonKey;
        this.dimension = dimension;
        this.labelid = labelid;
        this.dsporder = dsporder;
        this.quickShow = quickShow;
        this.icon = icon;
        this.type = type;
        this.defaultLabel = defaultLabel;
    }


    public long getButtonid() {
        return buttonid;
    }

    public String getButtonKey() {
        return buttonKey;
    }

    public String getDimension() {
        return dimension;
    }

    public long getLabelid() {
        return labelid;
    }

    public int getDsporder() {
        return dsporder;
    }

    public int getQuickShow() {
        return quickShow;
    }


    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public String getDefaultLabel() {
        return defaultLabel;
    }

    /**
     * Returns all constants of one dimension in declaration order, or an empty list when none
     * match; a null dimension matches nothing, but params must not be null.
     */
    public static List<RequestListInitButtonEnum> getBtnEnumsByDimension(String dimension, Map<String,Object> params){
        List<RequestListInitButtonEnum> results = new ArrayList<>();
        // Only the String "true" counts as mobile; a Boolean true or a missing key is treated as
        // not mobile.
        boolean isMobile = "true".equals(params.get("ismobile"));
        for(RequestListInitButtonEnum buttonEnum:values()){
            if(buttonEnum.getDimension().equals(dimension)){
                // 督办维度的按钮只在移动端返回
                if(!isMobile && dimension.equals(RequestListInitButtonEnum.SUPERVISE_SUPERVISE.getDimension())){
                    continue;
                }
                results.add(buttonEnum);
            }
        }
        return results;
    }

    /**
     * Linear scan of all constants; returns null when no id matches, so callers must check before
     * dereferencing.
     */
    public static RequestListInitButtonEnum getBtnEnumByBtnId(long btnId){
        for(RequestListInitButtonEnum requestListInitButtonEnum : RequestListInitButtonEnum.values()){
            if(btnId==requestListInitButtonEnum.getButtonid()){
                return requestListInitButtonEnum;
            }
        }
        return null;
    }

    /**
     * 获取按钮列表
     *
     * @param ids
     * @param dimensionStr
     * @param user
     */
    public static List<RequestListButtonEntity> getButtonsById(List<String> ids, String dimensionStr, WeaUser user) {
        // Builds one entity per id that resolves to a button of dimensionStr, in the order of ids;
        // user is only read once some id matches.
        List<RequestListButtonEntity> results = new ArrayList<>();
        // A null or empty id list returns an empty list at once, before any conversion.
        if(CollectionUtils.isEmpty(ids)){
            return new ArrayList<>();
        }
        // Counts accepted buttons only, so dspOrder stays contiguous even when ids are skipped.
        int i=0;
        for(String id:ids){
            RequestListInitButtonEnum buttonEnum = getBtnEnumByBtnId(DataTransUtil.getLongValue(id));
            if(buttonEnum!=null && buttonEnum.getDimension().equals(dimensionStr) && ids.contains(buttonEnum.getButtonid()+"")){
                RequestListButtonEntity buttonEntity = new RequestListButtonEntity();
                buttonEntity.setId(buttonEnum.getButtonid());
                buttonEntity.setButtonKey(buttonEnum.getButtonKey());
                buttonEntity.setContent(SystemEnv.getHtmlLabelName(buttonEnum.getLabelid(),user.getLanguageId(),user.getTenantKey(),buttonEnum.getDefaultLabel()));
                buttonEntity.setDimension(buttonEnum.getDimension());
                // Forced to 1 for every selected button, whatever the enum's quickShow holds.
                buttonEntity.setQuickShow(1);
                buttonEntity.setDefaultLabel(buttonEnum.getDefaultLabel());
                buttonEntity.setLabelid(buttonEnum.getLabelid());
                // From the ids example above, BATCH_ATTENTION_TODO gets 0 and BATCH_SUBMIT_TODO
                // gets 1.
                buttonEntity.setDspOrder(i);
                buttonEntity.setIcon(buttonEnum.getIcon());
                results.add(buttonEntity);
                i++;
            }
        }
        return results;
    }

    /**
     * 根据按钮key获取按钮Enum
     * @param buttonKey
     * @return
     */
    public static List<RequestListInitButtonEnum> getBatchBtnByKey(String buttonKey) {
        List<RequestListInitButtonEnum> orginBtns = new ArrayList<>(Arrays.asList(values()));
        return orginBtns.stream()
                .filter(child -> buttonKey.equals(child.getButtonKey()))
                .collect(Collectors.toList());
    }

    /**
     * Returns the single constant matching both key and dimension, or null when none does; null
     * arguments simply match nothing here because equals is called on the constant's fields.
     */
    public static RequestListInitButtonEnum getButtonEnumByKeyAndDimension(@NotNull String buttonKey, @NotNull String dimension) {
        return Arrays.stream(values())
                .filter(item -> item.getButtonKey().equals(buttonKey) && item.getDimension().equals(dimension))
                .findFirst()
                .orElse(null);
    }

    /**
     * Null returns an empty list; otherwise collects the ids of constants whose dimension string
     * equals dimension.getDimension(), in declaration order.
     */
    public static List<Long> getButtonIdsByDimension(RequestListDimensionEnum dimension) {
        if (dimension == null) {
            return new ArrayList<>();
        }
        List<Long> results = new ArrayList<>();
        Stream.of(values()).forEach(child -> {
            if (child.getDimension().equals(dimension.getDimension())) {
                results.add(child.getButtonid());
            }
        });
        return results;
    }
}
