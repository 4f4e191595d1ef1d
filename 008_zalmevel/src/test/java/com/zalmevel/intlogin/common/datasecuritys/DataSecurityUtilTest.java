package com.zalmevel.intlogin.common.datasecuritys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalmevel.allinone.boot.ProgramTestBase;
import com.zalmevel.intlogin.entitys.IntLoginSettingParamBean;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class DataSecurityUtilTest extends ProgramTestBase {

    @Autowired
    private DataSecurityUtil util;

    @BeforeEach
    void signIn() {
        SimpleEmployee employee = new SimpleEmployee();
        employee.setEmployeeId(5L);
        UserContext.setCurrentUser(employee);
    }

    @AfterEach
    void signOut() {
        UserContext.clear();
    }

    private static IntLoginSettingParamBean param(long id, String type, String encrypt) {
        IntLoginSettingParamBean ip = new IntLoginSettingParamBean();
        ip.setId(id);
        ip.setParamTypeId(type);
        ip.setIsEncrypt(encrypt);
        ip.setIsDesensitization("1");
        ip.setIsSecondAuth("1");
        return ip;
    }

    @Test
    void savedFieldSettingEncryptsMasksAndDecodesTheParamValue() {
        IntLoginSettingParamBean ip = param(901, "2", "1");
        assertTrue(util.checkParamIsInit(ip, "ht"));
        assertEquals(Boolean.TRUE, util.saveDatasecurity(ip, "ht").getIsEncrypt());
        assertFalse(util.checkParamIsInit(ip, "ht"));
        String stored = util.encrypt("901", "secret", "ht");
        assertTrue(stored.startsWith("{enc}"), stored);
        assertEquals("s****t", util.decrypt("901", stored, "ht"));
        assertEquals("secret", util.decode("901", stored, "ht"));
        // a field with no setting stays plain
        assertEquals("plain", util.encrypt("902", "plain", "ht"));
        // only parameter types 1 and 2 carry a setting
        assertNull(util.saveDatasecurity(param(903, "3", "1"), "ht"));
    }

    @Test
    void newEncryptedFieldIsMarkedEncryptedByValue() {
        IntLoginSettingParamBean ip = param(911, "2", "1");
        assertEquals(Boolean.TRUE, util.dealDatasecurity(ip, "ht").getIsEncrypt());
        assertEquals(1, ip.getIsEncryptbyval());
        IntLoginSettingParamBean again = param(911, "2", "1");
        util.dealDatasecurity(again, "ht");
        assertEquals(0, again.getIsEncryptbyval());
    }

    @Test
    void secondAuthSettingIsSavedUnderTheParamItemCode() {
        assertTrue(util.saveSecondAuthSetting(param(921, "1", "1"), "ht"));
        assertEquals(Boolean.TRUE, util.getSecondAuthSetting("921", "ht").getIsEnable());
        assertFalse(util.saveSecondAuthSetting(param(922, "3", "1"), "ht"));
        assertNull(util.getSecondAuthSetting("922", "ht"));
    }
}
