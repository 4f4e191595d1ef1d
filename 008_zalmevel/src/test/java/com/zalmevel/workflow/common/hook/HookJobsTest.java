package com.zalmevel.workflow.common.hook;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.FormCardEnum;
import com.zalmevel.workflow.common.constant.pathdef.TabMenuTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfTabEntity;
import com.zalmevel.workflow.common.hook.annotation.WfCommonBackHook;
import com.zalmevel.workflow.common.hook.annotation.WfCommonHook;
import com.zalmevel.workflow.common.hook.annotation.WfDataExtendHook;
import com.zalmevel.workflow.common.hook.annotation.WfTabMenuHook;
import com.zalmevel.workflow.common.hook.annotation.WfWeaFormHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfDataExtendSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfHookLevelEnum;
import com.zalmevel.workflow.common.hook.entity.WfDataExtendParamEntity;
import com.zalmevel.workflow.common.hook.handler.WfCommonBackHookHandler;
import com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler;
import com.zalmevel.workflow.common.hook.handler.WfDataExtendHandler;
import com.zalmevel.workflow.common.hook.handler.WfTabMenuHandler;
import com.zalmevel.workflow.common.hook.handler.WfWeaFormHandler;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.common.hook.util.WfCommonHookUtil;
import com.zalmevel.workflow.common.hook.util.WfDataExtendUtil;
import com.zalmevel.workflow.common.hook.util.WfTabMenuHookUtil;
import com.zalmevel.workflow.common.hook.util.WfWeaFormHookUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 036_workflow's hook utils in the program: hook beans found by their annotation, run only where module/scene match. */
class HookJobsTest extends ProgramTestBase {

    private static final WfCommonHookSceneEnum COMMON_SCENE = WfCommonHookSceneEnum.GetSubRequestListCmdAfter;
    private static final WfCommonHookSceneEnum BACK_SCENE = WfCommonHookSceneEnum.GetFormLogNodeConfigCmdAfter;

    /** The common hooks of one scene: each writes its name into the shared list. */
    abstract static class Recording implements WfCommonHookHandler<List<String>> {
        private final String name;

        Recording(String name) {
            this.name = name;
        }

        @Override
        public boolean handler(List<String> params) throws Exception {
            params.add(name);
            return true;
        }

        @Override
        public void rollBack(List<String> params) {
            params.add(name + " rolled back");
        }
    }

    @WfCommonHook(scene = WfCommonHookSceneEnum.GetSubRequestListCmdAfter, level = WfHookLevelEnum.AFTER)
    static class AfterHook extends Recording {
        AfterHook() {
            super("after");
        }
    }

    @WfCommonHook(scene = WfCommonHookSceneEnum.GetSubRequestListCmdAfter, level = WfHookLevelEnum.BEFORE)
    static class BeforeHook extends Recording {
        BeforeHook() {
            super("before");
        }
    }

    @WfCommonHook(scene = WfCommonHookSceneEnum.GetSubRequestListCmdAfter)
    static class FailingHook extends Recording {
        FailingHook() {
            super("failing");
        }

        @Override
        public boolean handler(List<String> params) throws Exception {
            super.handler(params);
            throw new IllegalStateException("failing hook");
        }
    }

    @WfCommonHook(scene = WfCommonHookSceneEnum.GetSubRequestListCmdAfter, module = ModuleType.CRM)
    static class CrmHook extends Recording {
        CrmHook() {
            super("crm");
        }
    }

    @WfCommonHook(scene = WfCommonHookSceneEnum.GetSubRequestListCmdAfter, module = ModuleType.CRM, global = true, level = WfHookLevelEnum.LAST)
    static class GlobalCrmHook extends Recording {
        GlobalCrmHook() {
            super("global");
        }
    }

    @WfCommonBackHook(scene = WfCommonHookSceneEnum.GetFormLogNodeConfigCmdAfter)
    static class WorkflowBackHook implements WfCommonBackHookHandler<String> {
        @Override
        public String handler(String params) {
            return params + "+wf";
        }
    }

    @WfCommonBackHook(scene = WfCommonHookSceneEnum.GetFormLogNodeConfigCmdAfter, module = ModuleType.CRM)
    static class CrmBackHook implements WfCommonBackHookHandler<String> {
        @Override
        public String handler(String params) {
            return params + "+crm";
        }
    }

    @WfDataExtendHook(scene = WfDataExtendSceneEnum.TEST)
    static class WorkflowExtend implements WfDataExtendHandler<String> {
        @Override
        public Map<String, Object> handler(WfDataExtendParamEntity<String> params) {
            return Map.of("wf", params.getObjDatas());
        }
    }

    @WfDataExtendHook(scene = WfDataExtendSceneEnum.TEST, module = ModuleType.CRM)
    static class CrmExtend implements WfDataExtendHandler<String> {
        @Override
        public Map<String, Object> handler(WfDataExtendParamEntity<String> params) {
            return Map.of("crm", params.getObjDatas());
        }
    }

    @WfDataExtendHook(scene = WfDataExtendSceneEnum.TEST, module = ModuleType.CRM, global = true)
    static class GlobalCrmExtend implements WfDataExtendHandler<String> {
        @Override
        public Map<String, Object> handler(WfDataExtendParamEntity<String> params) {
            return Map.of("global", params.getObjDatas());
        }
    }

    @WfWeaFormHook(formCardEnum = FormCardEnum.FUNSET_WATERMARK)
    static class WatermarkFormHook implements WfWeaFormHandler {
        @Override
        public WeaForm handler(WeaForm doc, WeaUser user, Map<String, Object> params) {
            doc.getData().put("watermark", params.get("text"));
            return doc;
        }
    }

    @WfWeaFormHook(moduleType = ModuleType.CRM, formCardEnum = FormCardEnum.FUNSET_WATERMARK)
    static class CrmFormHook implements WfWeaFormHandler {
        @Override
        public WeaForm handler(WeaForm doc, WeaUser user, Map<String, Object> params) {
            doc.getData().put("crm", true);
            return doc;
        }
    }

    @WfTabMenuHook(tabMenuEnum = TabMenuTypeEnum.NODE_TAB_MENU)
    static class NodeTabHook implements WfTabMenuHandler {
        @Override
        public List<WfTabEntity> handler(List<WfTabEntity> tabList, WeaUser user, Map<String, Object> params) {
            List<WfTabEntity> tabs = new ArrayList<>(tabList);
            tabs.add(new WfTabEntity("userTab", "user " + user.getUserId()));
            return tabs;
        }
    }

    @WfTabMenuHook(moduleType = ModuleType.CRM, tabMenuEnum = TabMenuTypeEnum.NODE_TAB_MENU)
    static class CrmTabHook implements WfTabMenuHandler {
        @Override
        public List<WfTabEntity> handler(List<WfTabEntity> tabList, WeaUser user, Map<String, Object> params) {
            return new ArrayList<>();
        }
    }

    @Autowired
    private WfCommonHookUtil commonHookUtil;

    @SuppressWarnings("rawtypes")
    @Autowired
    private WfCommonBackHookUtil backHookUtil;

    @Autowired
    private WfWeaFormHookUtil weaFormHookUtil;

    @Autowired
    private WfTabMenuHookUtil tabMenuHookUtil;

    private static WeaUser user() {
        WeaUser user = new WeaUser();
        user.setUserId(1L);
        user.setTenantKey("default");
        return user;
    }

    @Test
    void commonHooksRunByLevelForTheirModuleAndAFailingOneIsRolledBack() {
        List<String> ran = new ArrayList<>();
        commonHookUtil.execute(COMMON_SCENE, ran);
        assertEquals(List.of("before", "failing", "failing rolled back", "after", "global"), ran);
    }

    @SuppressWarnings("unchecked")
    @Test
    void backHooksOfTheCurrentModuleChainTheirResults() {
        assertEquals("x+wf", backHookUtil.execute(BACK_SCENE, "x"));
    }

    @Test
    void dataExtendMergesTheMatchingAndGlobalHandlers() {
        WfDataExtendParamEntity<String> entity = new WfDataExtendParamEntity<>();
        entity.setObjDatas("v");
        Map<String, Object> result = WfDataExtendUtil.execute(WfDataExtendSceneEnum.TEST, ModuleType.WORKFLOW, entity);
        assertEquals(Map.of("wf", "v", "global", "v"), result);
    }

    @Test
    void weaFormHookChangesOnlyItsCardOfItsModule() {
        WeaForm form = weaFormHookUtil.handler(ModuleType.WORKFLOW, FormCardEnum.FUNSET_WATERMARK, new WeaForm(), user(), Map.of("text", "secret"));
        assertEquals(Map.of("watermark", "secret"), form.getData());
        WeaForm other = weaFormHookUtil.handler(ModuleType.WORKFLOW, FormCardEnum.BASESET_BASEINFO, new WeaForm(), user(), Map.of("text", "secret"));
        assertEquals(Map.of(), other.getData());
    }

    @Test
    void tabMenuHookAddsItsTabToItsMenuOnly() {
        List<WfTabEntity> base = List.of(new WfTabEntity("base", "Base"));
        Set<String> nodeTabs = tabMenuHookUtil.handler(ModuleType.WORKFLOW, TabMenuTypeEnum.NODE_TAB_MENU, base, user(), Map.of())
                .stream().map(t -> t.getId() + ":" + t.getContent()).collect(Collectors.toSet());
        assertEquals(Set.of("base:Base", "userTab:user 1"), nodeTabs);
        assertEquals(base, tabMenuHookUtil.handler(ModuleType.WORKFLOW, TabMenuTypeEnum.PATH_TAB_MENU, base, user(), Map.of()));
    }
}
