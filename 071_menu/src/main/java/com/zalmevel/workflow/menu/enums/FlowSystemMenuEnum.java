/*
 * Fixed catalogue of the built-in workflow approval menus: each constant carries a label id, a
 * display name, the module "workflow", a type key, an enabled flag and a sort value.
 * getSystemFlowMenu turns most constants into FlowMenu objects, and getByType looks up a constant
 * by its type key. The type keys are spelled like MenuTypeEnum's old types, and "home" matches
 * that enum's new type for CENTER.
 */
package com.zalmevel.workflow.menu.enums;

import com.zalmevel.workflow.common.entity.list.menu.FlowMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public enum FlowSystemMenuEnum {
    /**
     * SORT does not follow declaration order: SMART is 6, SCAN is 8 and HOME is -1, so anything
     * that orders by SORT differs from the values() order.
     */
    TODO(20409L, "待办审批", "workflow", "todo", true, 5),
    FINSHED(10716L, "已办审批", "workflow", "finshed", true, 10),
    MINECREATE(83390L, "我发起的审批", "workflow", "minecreate", true, 15),
    SHARETOME(17728L, "共享给我的审批", "workflow", "sharetome", true, 20),
    WATCHED(22272L, "我关注的审批", "workflow", "watched", true, 25),
    SUBORDINATES(57655L, "下属的待办审批", "workflow", "subordinates", true, 30),
    ALL(29793L, "全部审批", "workflow", "all", true, 35),
    DRAFTS(11283L, "草稿审批", "workflow", "drafts", true, 40),
    HOME(69741L,"首页","workflow","home",true,-1),
    SCAN(98894L, "扫码查询", "workflow", "scan", true, 8),
    SMART(136580L, "智能审批", "workflow", "smart", true, 6);

    /**
     * The fields are not final and have public setters, so a change made through a setter is seen
     * by every user of that constant.
     */
    private  Long labelId;
    private  String MENU_NAME;
    private  String MODULE;
    private  String MENU_TYPE;
    private  Boolean STATUS;
    private  Integer SORT;

    public static List<FlowMenu> getSystemFlowMenu(){
        List<FlowMenu> res = new ArrayList<>();
        for (FlowSystemMenuEnum value : FlowSystemMenuEnum.values()) {
            if(value == HOME || value ==SCAN || value == SMART){
                continue;
            }
            FlowMenu menu = new FlowMenu();
            menu.setMenuType(value.MENU_TYPE);
            menu.setContent(value.MENU_NAME);
            menu.setStatus(value.STATUS);
            menu.setOrder(value.SORT);
            // Status is written twice, once as the Boolean and once as 1 for true or 0 for false.
            // Every constant here is true, so menuStatus is 1. MENU_NAME fills both content and
            // name.
            menu.setMenuStatus(value.STATUS?1:0);
            menu.setModuleId(value.MODULE);
            menu.setName(value.MENU_NAME);
            res.add(menu);

        }
        return res;
    }

    FlowSystemMenuEnum(Long labelId, String MENU_NAME, String MODULE, String MENU_TYPE, Boolean STATUS, Integer SORT) {
        this.labelId = labelId;
        this.MENU_NAME = MENU_NAME;
        this.MODULE = MODULE;
        this.MENU_TYPE = MENU_TYPE;
        this.STATUS = STATUS;
        this.SORT = SORT;
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public String getMENU_NAME() {
        return MENU_NAME;
    }

    public void setMENU_NAME(String MENU_NAME) {
        this.MENU_NAME = MENU_NAME;
    }

    public String getMODULE() {
        return MODULE;
    }

    public void setMODULE(String MODULE) {
        this.MODULE = MODULE;
    }

    public String getMENU_TYPE() {
        return MENU_TYPE;
    }

    public void setMENU_TYPE(String MENU_TYPE) {
        this.MENU_TYPE = MENU_TYPE;
    }

    public Boolean getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(Boolean STATUS) {
        this.STATUS = STATUS;
    }

    public Integer getSORT() {
        return SORT;
    }

    public void setSORT(Integer SORT) {
        this.SORT = SORT;
    }

    /**
     * Linear search that returns the first constant whose MENU_TYPE equals the argument; for
     * example, "finshed" gives FINSHED. A null or unmatched type gives null, so callers must check
     * the result.
     */
    public static FlowSystemMenuEnum getByType(String type) {
        Optional<FlowSystemMenuEnum> first = Arrays.stream(FlowSystemMenuEnum.values())
            .filter(item -> item.getMENU_TYPE().equals(type))
            .findFirst();
        return first.orElse(null);
    }
}
