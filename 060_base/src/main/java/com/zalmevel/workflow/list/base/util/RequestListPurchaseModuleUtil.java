/*
 * Decides which list search items, row operations, batch buttons and tabs to hide for a tenant
 * because the module behind them is not purchased. The getUnPurchase methods ask
 * BaseEnvInfoService for the tenant's displayed module names and add an enum entry, id or tab key
 * for each missing module. When enablePurchaseCheck is false they return empty lists and nothing
 * is hidden. The bean stores itself in a static field from init, which every static method reads.
 * checkPurchaseModule and isHaveWatchAuthority instead ask a service directly and fall back to a
 * fixed answer on errors.
 */
package com.zalmevel.workflow.list.base.util;

import com.zalmevel.common.baseserver.info.BaseEnvInfoService;
import com.zalmevel.my.api.watch.sdk.MyWatchService;
import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSearchAdItemEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/*
* description  待办新增获取模块是否采购，采购则显示按钮，未采购不显示按钮
* */
@Component
public class RequestListPurchaseModuleUtil {
    private static RequestListPurchaseModuleUtil purchaseModuleUtil;

    @PostConstruct
    public void init() {
        purchaseModuleUtil = this;
    }

    @Autowired
    private BaseEnvInfoService baseEnvInfoService;

    @Autowired
    MyWatchService myWatchService;

    /**
     * Defaults to false when the property is unset; then every getUnPurchase method returns an
     * empty list and checkPurchaseImModule(WeaUser) returns true.
     */
    @Value("${weaver.workflow.purchase.enableCheck:false}")
    private Boolean enablePurchaseCheck;

    private static final Logger logger = LoggerFactory.getLogger(RequestListPurchaseModuleUtil.class);
    /**
     * @description 搜索条件项的采购校验
     */
    public static List<RequestListSearchAdItemEnum> getUnPurchaseSearchAd(RequestListDimensionEnum dimension, WeaUser user){
        List<RequestListSearchAdItemEnum> unPurchaseSearchAd=new ArrayList<>();
        List<String> purchaseModuleList = purchaseModuleUtil.baseEnvInfoService.listDisplayModules(user.getTenantKey());
        if(purchaseModuleUtil.enablePurchaseCheck && !purchaseModuleList.contains("tag")) {
            unPurchaseSearchAd.add(RequestListSearchAdItemEnum.PERSONAL_TAG);
            unPurchaseSearchAd.add(RequestListSearchAdItemEnum.PUBLIC_TAG);
        }
        if(purchaseModuleUtil.enablePurchaseCheck && !purchaseModuleList.contains("mainline")) {
            unPurchaseSearchAd.add(RequestListSearchAdItemEnum.RELATE_PRJ);
        }
        return unPurchaseSearchAd;
    }
    /**
     * @description 搜索列表项的操作按钮采购校验
     */
    public static List<RequestListOperateEnum> getUnPurchaseListOpt(RequestListDimensionEnum dimension, WeaUser user){
        List<RequestListOperateEnum> unPurchaseListOpt=new ArrayList<>();
        List<String> purchaseModuleList = purchaseModuleUtil.baseEnvInfoService.listDisplayModules(user.getTenantKey());
        if(purchaseModuleUtil.enablePurchaseCheck && !purchaseModuleList.contains("watch")) {
            unPurchaseListOpt.add(RequestListOperateEnum.ATTENTION);
            unPurchaseListOpt.add(RequestListOperateEnum.CANCEL_ATTENTION);
        }
        if(purchaseModuleUtil.enablePurchaseCheck && !purchaseModuleList.contains("tag")) {
            unPurchaseListOpt.add(RequestListOperateEnum.MARKTAG);
        }

        if(purchaseModuleUtil.enablePurchaseCheck && !purchaseModuleList.contains("wait")) {
            unPurchaseListOpt.add(RequestListOperateEnum.MAKE_TODOITEM);
        }

        // Urge stays visible if any one of sms, email or an IM module is listed, and is hidden
        // only when all are missing. The list overload of checkPurchaseImModule returns false for
        // an empty list, so an empty module list hides urge.
        if(purchaseModuleUtil.enablePurchaseCheck
                && !purchaseModuleList.contains("sms")
                && !purchaseModuleList.contains("email")
                && !checkPurchaseImModule(purchaseModuleList)) {
            unPurchaseListOpt.add(RequestListOperateEnum.URGE);
        }

        // Unlike the other checks, this one is skipped for an empty module list, so print and
        // print log stay visible when the service lists no modules.
        if(purchaseModuleUtil.enablePurchaseCheck && !CollectionUtils.isEmpty(purchaseModuleList) && !purchaseModuleList.contains("prints")){
            unPurchaseListOpt.add(RequestListOperateEnum.PRINT);
            unPurchaseListOpt.add(RequestListOperateEnum.PRINT_LOG);

        }
        return unPurchaseListOpt;
    }

    /**
     * @description 根据button上传的按钮类型，去除未采购的按钮，返回未采购的id集合
     */
    public static List<Long> getUnPurchaseBatchBtnList(WeaUser user) {
        List<Long> unPurchaseBtnList = new ArrayList<>();
        List<String> purchaseModuleList = purchaseModuleUtil.baseEnvInfoService.listDisplayModules(user.getTenantKey());
        if(purchaseModuleUtil.enablePurchaseCheck && !purchaseModuleList.contains("watch")) {
            List<RequestListInitButtonEnum> attentionBtns = RequestListInitButtonEnum.getBatchBtnByKey(RequestListInitButtonEnum.BATCH_ATTENTION_TODO.getButtonKey());
            if(!CollectionUtils.isEmpty(attentionBtns)){
                unPurchaseBtnList.addAll(attentionBtns.stream().map(RequestListInitButtonEnum::getButtonid).collect(Collectors.toList()));
            }
        }
        if(purchaseModuleUtil.enablePurchaseCheck && !purchaseModuleList.contains("tag")) {
            List<RequestListInitButtonEnum> tagBtns = RequestListInitButtonEnum.getBatchBtnByKey(RequestListInitButtonEnum.BATCH_MARK_TAG_TODO.getButtonKey());
            if(!CollectionUtils.isEmpty(tagBtns)){
                unPurchaseBtnList.addAll(tagBtns.stream().map(RequestListInitButtonEnum::getButtonid).collect(Collectors.toList()));
            }
        }
        if(purchaseModuleUtil.enablePurchaseCheck
                && !purchaseModuleList.contains("sms")
                && !purchaseModuleList.contains("email")
                && !checkPurchaseImModule(purchaseModuleList)) {
            List<RequestListInitButtonEnum> urgeBtns = RequestListInitButtonEnum.getBatchBtnByKey(RequestListInitButtonEnum.BATCH_URGE_TODO.getButtonKey());
            if(!CollectionUtils.isEmpty(urgeBtns)){
                unPurchaseBtnList.addAll(urgeBtns.stream().map(RequestListInitButtonEnum::getButtonid).collect(Collectors.toList()));
            }
        }
        return unPurchaseBtnList;
    }

    /**
     * @description 根据button上传的按钮类型，去除未采购的按钮，返回未采购的按钮tabkey集合
     */
    public static List<String> getUnPurchaseTabList(WeaUser user) {
        List<String> unPurchaseTabList = new ArrayList<>();
        List<String> purchaseModuleList = purchaseModuleUtil.baseEnvInfoService.listDisplayModules(user.getTenantKey());
        if(purchaseModuleUtil.enablePurchaseCheck && !purchaseModuleList.contains("watch")) {
            unPurchaseTabList.add(RequestListInitDimensionTabEnum.TODO_ATTENTION.getTabkey());
            unPurchaseTabList.add(RequestListInitDimensionTabEnum.SUPERVISE_ATTENTION.getTabkey());
        }

        return unPurchaseTabList;
    }

    /**
     * @description 通用校验
     */
    public static Boolean checkPurchaseModule(String moduleMark,WeaUser user) {
        boolean result = false;
        try {
            result = purchaseModuleUtil.baseEnvInfoService.checkDisplayModule(moduleMark,user.getTenantKey());
        } catch (Exception e) {
            logger.error("err" , e);
        }
        if (!result) {
            logger.info("baseEnvInfoService校验模块{}未采购，TenantKey：{}", moduleMark, user.getTenantKey());
        }
        return result;
    }
    /**
     * @description IM校验
     */
    public static Boolean checkPurchaseImModule(WeaUser user) {
        List<String>  purchaseModuleList = purchaseModuleUtil.baseEnvInfoService.listDisplayModules(user.getTenantKey());
        if(purchaseModuleUtil.enablePurchaseCheck
                && !purchaseModuleList.contains("emmsg")
                && !purchaseModuleList.contains("ebridge")) {
            return false;
        }
        return true;
    }
    /**
     * Applies the same rule to an already fetched list, except that a null or empty list returns
     * false even with the check off.
     */
    public static Boolean checkPurchaseImModule(List<String> purchasedModules) {
        if(CollectionUtils.isEmpty(purchasedModules)){
            return false;
        }
        if(purchaseModuleUtil.enablePurchaseCheck
                && !purchasedModules.contains("emmsg")
                && !purchasedModules.contains("ebridge")) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否已购买关注对应的模块
     *
     * @param user 当前登录人
     * @param moduleName 关注模块名字
     *
     * @return 返回是否已购买
     */
    public static boolean isHaveWatchAuthority(WeaUser user, String moduleName) {
        // Starts true, so any exception below, including one from OrgUtil, leaves the watch
        // feature allowed. The logged-in user from OrgUtil replaces the argument when present, and
        // the module name ebuilder is sent as ebuilderform.
        boolean flag = true;
        try {
            WeaUser curUser = OrgUtil.getCurrentUser();
            if (curUser != null) {
                user = curUser;
            }
            if ("ebuilder".equals(moduleName)) {
                moduleName = "ebuilderform";
            }
            flag = purchaseModuleUtil.myWatchService.isHaveWatchAuthority(user.getUserId(), user.getTenantKey(), moduleName);
        } catch (Exception e) {
            logger.error("判断是否开启关注模块异常", e);
        }
        return flag;
    }
}
