package com.zalmevel.workflow.form.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.store.FormEngineStore;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** 058_tools' FormTool bean in the program, over the form engine stand-in's store. */
class FormToolJobsTest extends ProgramTestBase {

    @Autowired
    private FormTool formTool;

    @Autowired
    private FormEngineStore store;

    private final WeaUser user = user();

    private static WeaUser user() {
        WeaUser user = new WeaUser();
        user.setUserId(1L);
        user.setTenantKey("default");
        return user;
    }

    private long form(String name) {
        Form form = new Form();
        form.setId(store.nextId());
        form.setName(name);
        form.setStatus(FormStatus.enable);
        store.forms.put(form.getId(), form);
        return form.getId();
    }

    @Test
    void formsAreListedByNameOrIds() {
        long a = form("form tool leave form");
        long b = form("form tool travel form");
        form("other");
        WfFormCondition byName = new WfFormCondition();
        byName.setFormName("form tool ");
        assertEquals(List.of(a, b), formTool.getFormListByCondition(byName, user).stream().map(WfFormEntity::getId).collect(Collectors.toList()));
        WfFormCondition byIds = new WfFormCondition();
        byIds.setFormIdList(List.of(b));
        assertEquals(List.of("form tool travel form"), formTool.getFormListByCondition(byIds, user).stream().map(WfFormEntity::getName).collect(Collectors.toList()));
    }

    @Test
    void aConditionWithoutNameOrIdsIsRefused() {
        WfFormCondition condition = new WfFormCondition();
        assertThrows(IllegalStateException.class, () -> formTool.getFormListByCondition(condition, user));
    }
}
