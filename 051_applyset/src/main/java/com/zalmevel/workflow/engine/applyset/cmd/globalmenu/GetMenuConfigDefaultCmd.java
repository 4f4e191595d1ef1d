/*
 * Builds the default global menu list for the current user: one entity for each open menu type
 * that is not excluded, marked top or not, given an orderid and labelled in the user's language.
 * Static lists built once at class load decide which types are excluded, which start on top and in
 * what order, how the more menu is ordered, and which types have the custom name input disabled.
 * Types tied to unpurchased modules, WATCH without authority and DING when the base setting
 * forbids it are dropped. Layout configuration may hide more entries, then the list is sorted.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.applyset.GlobalMenuConfigDescEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpButtonStaticVariable;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.cmd.base.GetBaseSetInfoCmd;
import com.zalmevel.workflow.engine.applyset.entity.globalmenu.GlobalMenuConfigEntity;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.MyWatchUtil;
import com.zalmevel.workflow.pathdef.global.util.LayoutFormFiterConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取默认配置的 菜单配置信息
 **/
public class GetMenuConfigDefaultCmd extends AbstractCommonCommand<List<GlobalMenuConfigEntity>> {

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    @Autowired
    private MyWatchUtil myWatchUtil;

    /**
     * Position in this list, after filtering, becomes the orderid of a top menu. Like the other
     * static lists, it is mutable and shared by every instance.
     */
    public static List<WfpMenuType> defaultTopMenus=null;

    /**
     * Types never offered in the list at all.
     */
    public static List<WfpMenuType> excludeMenus=null;

    /**
     * Position in this list, after filtering, becomes the orderid of a non-top menu.
     */
    public static List<WfpMenuType> defaultMoreMenus=null;

    /**
     * Types in this list get the custom name input disabled.
     */
    public static List<WfpMenuType> disInputMenus = null;

    static {
        defaultTopMenus=new ArrayList<>();
        excludeMenus=new ArrayList<>();
        defaultMoreMenus=new ArrayList<>();
        disInputMenus=new ArrayList<>();
        disInputMenus.add(WfpMenuType.CUSTOM);
        disInputMenus.add(WfpMenuType.TRIGGER_SUBWF);

        //顶部默认按钮
        defaultTopMenus.add(WfpMenuType.SUBMIT);
        defaultTopMenus.add(WfpMenuType.AGREE);
        defaultTopMenus.add(WfpMenuType.VERIFY);
        defaultTopMenus.add(WfpMenuType.SUBMIT_REJECTNODE);
        defaultTopMenus.add(WfpMenuType.RESERVED_OPINIONS);
        defaultTopMenus.add(WfpMenuType.SAVE_DATA);
        defaultTopMenus.add(WfpMenuType.DELETE);
        // IMPORT_DETAIL is also in defaultMoreMenus. isTop comes from topMenus, so the type counts
        // as top, but it still takes an index in the more list.
        defaultTopMenus.add(WfpMenuType.IMPORT_DETAIL);
        defaultTopMenus.add(WfpMenuType.EXPORT_DETAIL);
        defaultTopMenus.add(WfpMenuType.REJECT);
        defaultTopMenus.add(WfpMenuType.TAKE_BACK);
        defaultTopMenus.add(WfpMenuType.ADD_STEP);
        defaultTopMenus.add(WfpMenuType.ADD_OPERATOR);
        defaultTopMenus.add(WfpMenuType.MINUS_OPERATOR);
        defaultTopMenus.add(WfpMenuType.INSTRUCTION);
        defaultTopMenus.add(WfpMenuType.POSTIL_FORWARD);
        defaultTopMenus.add(WfpMenuType.REPLY);
        defaultTopMenus.add(WfpMenuType.CIRCULATE_REC);
        defaultTopMenus.add(WfpMenuType.INTERVENE);
        defaultTopMenus.add(WfpMenuType.EXCEPTION_INTERVENE);
        defaultTopMenus.add(WfpMenuType.RECOVER_TODO);
        defaultTopMenus.add(WfpMenuType.FINISH_TODO);
        defaultTopMenus.add(WfpMenuType.FIELD_PERMISSION);

        // 添加自定义排除按钮类型
        List<WfpMenuType> customBtnList = WfpButtonStaticVariable.customBtnList;
        // Custom button types other than CUSTOM are excluded, so CUSTOM itself stays eligible. A
        // null list adds nothing.
        if (null != customBtnList) {
            for (WfpMenuType item : customBtnList) {
                if (item != WfpMenuType.CUSTOM) {
                    excludeMenus.add(item);
                }
            }
        }

        
        // 添加要排除的按钮类型
        for (WfpMenuType item : WfpButtonStaticVariable.notInitMenus) {
            // Every type in notInitMenus is excluded as well.
            excludeMenus.add(item);
        }


        // 默认更多菜单里的按钮

        defaultMoreMenus.add(WfpMenuType.IMPORT);
        defaultMoreMenus.add(WfpMenuType.WATCH);
        defaultMoreMenus.add(WfpMenuType.APPEAL);
        defaultMoreMenus.add(WfpMenuType.FORWARD);
        defaultMoreMenus.add(WfpMenuType.FORWARD_BACK);
        defaultMoreMenus.add(WfpMenuType.CIRCULATE);
        defaultMoreMenus.add(WfpMenuType.CIRCULATE_BACK);
        defaultMoreMenus.add(WfpMenuType.REMARKADVICE);
        defaultMoreMenus.add(WfpMenuType.REMARKADVICE_BACK);
        defaultMoreMenus.add(WfpMenuType.REMARKADVICE_END);
        defaultMoreMenus.add(WfpMenuType.REMARKADVICE_TURNTODO);
        defaultMoreMenus.add(WfpMenuType.AGENT);
        defaultMoreMenus.add(WfpMenuType.TURNTODO);
        defaultMoreMenus.add(WfpMenuType.REMIND);
        defaultMoreMenus.add(WfpMenuType.SUPERVISE);
        defaultMoreMenus.add(WfpMenuType.FLOW_SET);
        defaultMoreMenus.add(WfpMenuType.MESSAGE_SET);
        defaultMoreMenus.add(WfpMenuType.MATTERS_FORWARD);
        defaultMoreMenus.add(WfpMenuType.MATTERS_GROUP);
        defaultMoreMenus.add(WfpMenuType.PRINT);
        defaultMoreMenus.add(WfpMenuType.PRINT_LOG);
        defaultMoreMenus.add(WfpMenuType.CC);
        defaultMoreMenus.add(WfpMenuType.COPY_URL);
        defaultMoreMenus.add(WfpMenuType.WITHDRAW);
        defaultMoreMenus.add(WfpMenuType.OVERTIME_SET);
        defaultMoreMenus.add(WfpMenuType.SET_AS_TODO);
        defaultMoreMenus.add(WfpMenuType.IMPORT_DETAIL);
        defaultMoreMenus.add(WfpMenuType.EXPORT);
        defaultMoreMenus.add(WfpMenuType.VERSION);
        defaultMoreMenus.add(WfpMenuType.STOP);
        defaultMoreMenus.add(WfpMenuType.CANCEL);
        defaultMoreMenus.add(WfpMenuType.OPEN);
        defaultMoreMenus.add(WfpMenuType.DING);
        defaultMoreMenus.add(WfpMenuType.HELP);
        defaultMoreMenus.add(WfpMenuType.FLOW_INFO);
        defaultMoreMenus.add(WfpMenuType.APPEND_REMARK);
    }


    public GetMenuConfigDefaultCmd(Map<String,Object> params, WeaUser user) {
        this.params=params;
        this.user=user;
    }

    @Override
    public List<GlobalMenuConfigEntity> execute(CommandContext commandContext) {

        List<GlobalMenuConfigEntity> entityList=new ArrayList<>();
        // Candidate menus keep enum declaration order, and after the stable sort that order breaks
        // ties between equal orderids.
        List<WfpMenuType> menus = Arrays.stream(WfpMenuType.values()).filter((item) -> {
            return item.isOpen() && !excludeMenus.contains(item);
        }).collect(Collectors.toList());
        // distinct and the same open/excluded filter are applied, so indexOf below counts only
        // eligible types.
        List<WfpMenuType> topMenus = defaultTopMenus.stream().distinct().filter((item) -> {
            return item.isOpen() && !excludeMenus.contains(item);
        }).collect(Collectors.toList());
        List<WfpMenuType> moreMenus = defaultMoreMenus.stream().distinct().filter((item) -> {
            return item.isOpen() && !excludeMenus.contains(item);
        }).collect(Collectors.toList());

        //更多按钮默认排序
        int moreOrderId=0;
        // Non-top types missing from moreMenus are numbered from this count, placing them after
        // every listed more menu.
        int defaultCount= moreMenus.size();
        // Purchase checks run once here rather than once per menu type in the loop.
        boolean watchPurchased = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("watch", user));
        boolean waitPurchased = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("wait", user));
        boolean wechatEnterprisePurchased = ModulePurchasedEnum.isPurchased(modulePurchasedUtil.isPurchasedModule("wechatEnterprise", user));
        ModulePurchasedEnum imMPEnum = modulePurchasedUtil.isPurchasedModule("im", user);
        boolean imPurchased = ModulePurchasedEnum.isPurchased(imMPEnum);
        ModulePurchasedEnum emailMPEnum = modulePurchasedUtil.isPurchasedEmail(user);
        boolean emailPurchased = ModulePurchasedEnum.isPurchased(emailMPEnum);
        ModulePurchasedEnum smsMPEnum = modulePurchasedUtil.isPurchasedSms(user);
        boolean smsPurchased = ModulePurchasedEnum.isPurchased(smsMPEnum);

        // 获取基本设置信息
        WfpApplyBaseSetEntity baseSetnfo = getBaseSetnfo(user);
        // A missing base setting is treated as ding not allowed.
        boolean allowDing = null != baseSetnfo && BoolTransUtil.toBool(baseSetnfo.getAllowDing());

        for (WfpMenuType item : menus) {
            GlobalMenuConfigEntity entity = new GlobalMenuConfigEntity();
            GlobalMenuConfigDescEnum descEnum = GlobalMenuConfigDescEnum.getMenuDesc(item.getType());

            // Id 0 is a placeholder that GetMenuConfigDataCmd replaces with a stored or newly
            // generated id.
            entity.setId(0L);
            entity.setCustomName("");
            entity.setCustomSign("");
            // Desc is empty when the type has no description enum. Otherwise it comes from the
            // enum's label id and the user's language id.
            String desc = null == descEnum ? "" : SystemEnv.getHtmlLabelName(descEnum.getLabelId(), user.getLanguageId(), descEnum.getDesc());
            entity.setDesc(desc);
            entity.setMenuType(item.getType());
            entity.setName(SystemEnv.getHtmlLabelName(item.getLabelId(), user.getLanguageId(), item.getTitle()));
            // isTop is set from whether the filtered topMenus contains the type, so membership in
            // moreMenus does not affect it.
            entity.setIsTop(BoolTransUtil.toInt(topMenus.contains(item)));
            entity.setSdkModule(ModuleUtil.getModule());

            // 排除未购买的模块及第三方配置参数未开启的按钮数据
            if (WfpMenuType.WATCH == item) {
                // Authority is checked only after the purchase check passes, so it is never
                // queried for an unpurchased watch module.
                if (!watchPurchased) {
                    continue;
                }
                boolean isHaveWatchAuthority = myWatchUtil.isHaveWatchAuthority(user.getUserId(), user.getTenantKey());
                if (!isHaveWatchAuthority) {
                    continue;
                }
            }
            // SET_AS_TODO needs "wait", both matters types need "im", REMIND needs at least one of
            // im, sms, email or wechatEnterprise, and DING needs allowDing. These skips happen
            // before orderid assignment, so skipped types never advance moreOrderId.
            if ((!waitPurchased && WfpMenuType.SET_AS_TODO == item)
                || (!imPurchased && (WfpMenuType.MATTERS_FORWARD == item || WfpMenuType.MATTERS_GROUP == item))
                || (!imPurchased && !smsPurchased && !emailPurchased && !wechatEnterprisePurchased && WfpMenuType.REMIND == item)
                || (!allowDing && WfpMenuType.DING == item)
            ) {
                continue;
            }

            if (disInputMenus.contains(item)) {
                entity.setDisCustomNameInput(true);
            }

            // The sign input is disabled by default and enabled only for types in defaultSignMenu.
            entity.setDisCustomSignInput(true);
            if (WfpButtonStaticVariable.defaultSignMenu.contains(item)) {
                entity.setDisCustomSignInput(false);
            }

            //按钮排序
            if (BoolTransUtil.toBool(entity.getIsTop())) {
                // A top menu's orderid is its index in topMenus, so SUBMIT, listed first, gets 0
                // if it is open and not excluded.
                entity.setOrderid(topMenus.indexOf(item));
            } else {
                int index = moreMenus.indexOf(item);
                if (index > -1) {
                    entity.setOrderid(index);
                } else {
                    // For example, with 30 filtered more menus the first kept non-top type absent
                    // from that list gets 30 and the next gets 31. Listed types that were skipped
                    // leave gaps in the numbering.
                    entity.setOrderid(defaultCount + moreOrderId);
                    moreOrderId++;
                }
            }

            entityList.add(entity);
        }
        // Hiding is applied before sorting.
        filterMenu(entityList);
        // Entries are sorted by isTop descending, then by orderid ascending. List.sort is stable,
        // so equal keys keep enum order.
        entityList.sort(Comparator.comparing(GlobalMenuConfigEntity::getIsTop, Comparator.reverseOrder()).thenComparing((Function<GlobalMenuConfigEntity, Integer>) WfpGlobalMenuConfigEntity::getOrderid));
        return entityList;
    }

    /**
     * Hidden menu types come from layout configuration for the module type. The top list removes
     * only top entries and the more list only non-top entries, matched by menu type string. A null
     * or empty array removes nothing.
     */
    private void filterMenu(List<GlobalMenuConfigEntity> menus) {
        Map<FormCardEnum, String[]> formCardEnumMap = LayoutFormFiterConfig.getCfg(ModuleUtil.getModuleType());
        String[] topMenuHide = formCardEnumMap.get(FormCardEnum.NODESET_TOPMENU_SET);
        String[] moreMenuHide = formCardEnumMap.get(FormCardEnum.NODESET_MOREMENU_SET);
        if (Objects.nonNull(topMenuHide) && topMenuHide.length > 0) {
            List<String> hideItemList = Arrays.asList(topMenuHide);
            menus.removeIf(menu -> BoolTransUtil.toBool(menu.getIsTop()) && hideItemList.indexOf(menu.getMenuType()) != -1);
        }
        if (Objects.nonNull(moreMenuHide) && moreMenuHide.length > 0) {
            List<String> hideItemList = Arrays.asList(moreMenuHide);
            menus.removeIf(menu -> !BoolTransUtil.toBool(menu.getIsTop()) && hideItemList.indexOf(menu.getMenuType()) != -1);
        }
    }
    
    private WfpApplyBaseSetEntity getBaseSetnfo(WeaUser user) {
        // Delegates to GetBaseSetInfoCmd with the user and false. The caller accepts a null
        // result.
        return CommandExecutorUtil.execute(new GetBaseSetInfoCmd(user, false));

    }


    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }
}
