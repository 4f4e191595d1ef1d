/*
 * Builds the card detail form for related matters and trims its layout grid in two passes. The
 * inherited builder produces the full grid, and an optional showCardIds request parameter then
 * narrows the first row to the listed card ids. Afterwards every row is filtered to cards whose
 * module, mapped from the card id, is in the current tenant's display module list. Rows emptied by
 * that pass are removed, so the returned grid may have no rows at all.
 */
package com.zalmevel.workflow.engine.applyset.util.relatematter;

import com.zalmevel.common.component.carddetailform.api.AbstractCardDetailFormProvider;
import com.zalmevel.common.component.carddetailform.register.annotation.WeaCardDetailForm;
import com.zalmevel.common.component.form.CardDetailForm;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: 关联事项
 */
@WeaCardDetailForm(module = "workflow", type = "relateMatter")
@Component
public class RelateMatterCardDetailForm extends AbstractCardDetailFormProvider {
    private final Logger logger = LoggerFactory.getLogger(this.getClass());
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    private LogTenantUtil logTenantUtil;

    /**
     * The custom filter runs first and reads getLayout().get(0), so it needs the inherited builder
     * to leave at least one row. The module filter that follows can then empty the grid
     * completely.
     */
    @Override
    public CardDetailForm buildCardDetailForm(Map<String, Object> param) {
        WeaUser user = OrgUtil.getCurrentUser();
        CardDetailForm cardDetailForm = super.buildCardDetailForm(param);
        customFilterCardDetailForm(cardDetailForm, param);
        List<String> displayModules = this.modulePurchasedUtil.listDisplayModules(user.getTenantKey());
        if(logTenantUtil.needPrint(user.getTenantKey())) {
            logger.info("displayModules:{}", displayModules);
        }
        filterDisplayModules(cardDetailForm, displayModules);
        return cardDetailForm;
    }

    /**
     * Keeps only the first layout row, and within it only cards whose id equals one of the
     * comma-separated showCardIds values. For example, "folder,goal" leaves just those two cards
     * and drops every other row. Values are not trimmed, so " goal" would not match "goal".
     */
    private void customFilterCardDetailForm(CardDetailForm cardDetailForm, Map<String, Object> param){
        if(param.containsKey("showCardIds")) {
            String showCardIds = DataTransUtil.null2String(param.get("showCardIds"));
            List<String> showCardIdList = Arrays.asList(showCardIds.split(","));
            List<WeaFormLayout> cardLayout = cardDetailForm.getLayout().get(0);
            cardLayout = cardLayout.stream().filter(layout -> showCardIdList.contains(layout.getId())).collect(Collectors.toList());
            List<List<WeaFormLayout>> cardDetailLayout = new ArrayList<>();
            cardDetailLayout.add(cardLayout);
            cardDetailForm.setLayout(cardDetailLayout);
        }
    }

    private void filterDisplayModules(CardDetailForm cardDetailForm, List<String> displayModules) {
        List<List<WeaFormLayout>> layouts = cardDetailForm.getLayout();
        List<List<WeaFormLayout>> newLayouts = new ArrayList<>();
        if (null != layouts) {
            for (List<WeaFormLayout> list : layouts) {
                // Each card id is first mapped to a module name. For example, "folder" becomes
                // "document", so that card survives only if "document" is a display module.
                List<WeaFormLayout> layoutList = list.stream().filter(layout -> displayModules.contains(this.getModuleByLayout(layout.getId()))).collect(Collectors.toList());
                // Rows left without cards are not added. A null layout yields an empty grid.
                if (layoutList.size() > 0) {
                    newLayouts.add(layoutList);
                }
            }

        }
        cardDetailForm.setLayout(newLayouts);
    }

    /**
     * Removes the listed card ids from the first row and replaces the whole grid with that single
     * filtered row, so any further rows are lost.
     */
    private void filterCardDetailForm(CardDetailForm cardDetailForm) {
        List<String> filterCardIds = new ArrayList<>();
        filterCardIds.add("hr");//人员卡片
        filterCardIds.add("capital");//资金卡片
        filterCardIds.add("price");//价格卡片
        filterCardIds.add("goal");//目标管理
        filterCardIds.add("folder");//文档文件夹
        filterCardIds.add("meeting");//会议
        filterCardIds.add("cowork");//协作
        filterCardIds.add("odoc");//公文
        filterCardIds.add("ebuilderform");//魔方
        List<WeaFormLayout> cardLayout = cardDetailForm.getLayout().get(0);
        cardLayout = cardLayout.stream().filter(layout -> !filterCardIds.contains(layout.getId())).collect(Collectors.toList());
        List<List<WeaFormLayout>> cardDetailLayout = new ArrayList<>();
        cardDetailLayout.add(cardLayout);
        cardDetailForm.setLayout(cardDetailLayout);
    }

    /**
     * Appends a "quote" card, labelled through SystemEnv with a fallback text, to the end of the
     * existing first-row list. It then sets a grid holding only that row.
     */
    private void appendCardDetailForm(CardDetailForm cardDetailForm) {
        List<WeaFormLayout> cardLayout = cardDetailForm.getLayout().get(0);
        WeaFormLayout quote = new WeaFormLayout("quote", SystemEnv.getHtmlLabelName(92656L, "关联报价"), new String[]{"quote"});
        cardLayout.add(quote);
        List<List<WeaFormLayout>> cardDetailLayout = new ArrayList<>();
        cardDetailLayout.add(cardLayout);
        cardDetailForm.setLayout(cardDetailLayout);
    }

    /**
     * Translates a card id into the module name used by the display module check. Both "common"
     * and "my" map to "tag", and any id without a case is returned unchanged as its own module
     * name. A null id fails, since a switch on a null String throws NullPointerException.
     */
    private String getModuleByLayout(String layoutid) {
        String module = "";
        switch (layoutid) {
            case "common"://标签卡片
                module = "tag";
                break;
            case "my":
                module = "tag";//我的标签
                break;
            case "kpiFlow"://绩效
                module = "kpi";
                break;
            case "folder"://文档
                module = "document";
                break;
            case "biaoge"://表格
                module = "form";
                break;
            case "formdatareport"://报表
                module = "form";
                break;
            case "workOrder"://服务
                module = "customerservice";
                break;
            case "ebuilderform"://魔方
                module = "ebuilder";
                break;
            case "upload"://文件管理-旧版
                module = "file";
                break;
            case "articleBrowser"://内容中心
                module = "scrm";
                break;
            case "goal"://销售目标
                module = "saleTarget";
                break;
            default:
                module = layoutid;
                break;
        }
        return module;
    }
}
