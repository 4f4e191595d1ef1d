package com.zalmevel.common.security.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalmevel.allinone.boot.ProgramTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class RpcUtilTest extends ProgramTestBase {

    @Autowired
    private RpcUtil rpcUtil;

    @Test
    void rpcRndIsCreatedOnceKeptInItsFileAndReused() throws Exception {
        String rnd = rpcUtil.getRpcRnd("workflow");
        assertEquals(rnd, UUID.fromString(rnd).toString());
        File file = new File(rpcUtil.getRpcRndPath("workflow"));
        assertEquals(rnd, FileUtils.readFileToString(file, StandardCharsets.UTF_8));
        assertEquals(rnd, rpcUtil.getRpcRnd("workflow"));
    }
}
