package com.zalmevel.seconddev.hnweaver.demo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;

import org.junit.jupiter.api.Test;

class ApiDemoControllerTest extends ProgramTestBase {

    @Test
    void helloAnswersUnderBothBasePaths() {
        assertEquals("hello world", rest.getForObject("/api/secondev/hnweaver/workflow/demo/hello", String.class));
        assertEquals("hello world", rest.getForObject("/papi/secondev/hnweaver/workflow/demo/hello", String.class));
    }
}
