package com.zalmevel.common.excellayout.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;

import java.util.Objects;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class SpreadjsLnControllerTest extends ProgramTestBase {

    @Autowired
    private Environment environment;

    @Test
    void infoAnswersTheConfiguredLicenceForAnyModule() {
        ResponseEntity<String> response = rest.getForEntity("/api/anymodule/spreadjs/ln/info", String.class);
        assertEquals(HttpStatus.OK, response.getStatusCode());
        assertEquals(environment.getProperty("weaver.common.excel.layout.license"), Objects.toString(response.getBody(), ""));
    }
}
