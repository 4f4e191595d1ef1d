/*
 * Supplies one random RPC token that is kept in static fields, so every instance shares it.
 * getRpcRnd returns the cached token if it has one. If not, it reads the token from rpc/<name>.rnd
 * under the classpath root's parent directory. If that file is missing or empty, initRpcRnd makes
 * a UUID and registers it through the injected Crypto service. Only when the reply reports success
 * is the token cached and written back to that file.
 */
package com.zalmevel.common.security.rpc;

import com.zalmevel.common.security.json.JSON;
import com.zalmevel.common.security.json.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.securityframework.Crypto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.UUID;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.ResourceUtils;

@Component
public class RpcUtil {

    /**
     * Null until the classpath root resolves; it stays null after a failed attempt.
     */
    private static String rootPath;
    /**
     * Built only when null or when the file does not exist, so once the file exists later rpcName
     * values are ignored.
     */
    private static File rpcFile;
    /**
     * Either read from the file or set by initRpcRnd after the remote save succeeds.
     */
    private static SecurityKey rpcRnd;
    private static final Logger log = LoggerFactory.getLogger(RpcUtil.class);
    @RpcReference
    private Crypto crypto;

    /**
     * 获取classes的根路径
     */
    public String getRootPath() {
        try {
            if (rootPath == null) {
                // Every "/classes" occurrence is removed, so /app/target/classes/ becomes
                // /app/target//, which File normalizes to /app/target.
                rootPath = new File(ResourceUtils.toURI(ResourceUtils.getURL("classpath:")).getSchemeSpecificPart().replaceAll("/classes", "/"))
                        .getAbsolutePath();


            }

        } catch (FileNotFoundException | URISyntaxException e) {
            // Null is returned and the next call tries again.
            log.error(e.getMessage(), e);
        }

        return rootPath;
    }

    /**
     * 获取RPC保存路径
     */
    public String getRpcRndPath(String rpcName) {
        String rootPath = this.getRootPath();
        if (rpcFile == null || !rpcFile.exists()) {
            rpcFile = new File(rootPath + File.separator + "rpc" + File.separator + rpcName + ".rnd");
        }

        String rpcPath = rpcFile.getAbsolutePath();
        log.info("文件根路径：" + rootPath);
        return rpcPath;
    }

    /**
     * 获取RPC RND
     */
    public synchronized String getRpcRnd(String rpcName) {
        try {
            // Synchronizing on this instance guards the check-then-initialize sequence below.
            if (rpcRnd != null && rpcRnd.getValue() != null && !rpcRnd.getValue().isEmpty()) {
                return rpcRnd.getValue();
            } else {
                String rpcPath = this.getRpcRndPath(rpcName);
                File rpcFile = new File(rpcPath);
                if (rpcFile != null && rpcFile.exists()) {
                    try {
                        // The whole file is taken as the token, including any trailing newline.
                        rpcRnd = new SecurityKey(FileUtils.readFileToString(rpcFile, "UTF-8"));
                        if (rpcRnd.getValue() == null || rpcRnd.getValue().isEmpty()) {
                            rpcRnd = this.initRpcRnd(rpcFile, rpcName);
                        }
                    } catch (IOException e) {
                        log.error("rpc文件读取失败！", e);
                    }
                } else {
                    rpcRnd = this.initRpcRnd(rpcFile, rpcName);
                }

                // An empty string stands for "no token available".
                return rpcRnd == null ? "" : rpcRnd.getValue();
            }
        } catch (Exception e) {
            log.error("rpc调用失败！", e);
            return "";
        }
    }

    /**
     * 初始化RPC_RND
     */
    private SecurityKey initRpcRnd(File rpcFile, String rpcName) {
        // A random UUID string of 36 characters.
        SecurityKey rpcRnd = new SecurityKey(UUID.randomUUID().toString());
        // The remote save happens first, so the file is written only after the service accepts the
        // token.
        String result = this.crypto.saveRpcRand(rpcName, rpcRnd.getValue());
        if (result == null) {
            log.error("rpc rnd create failed! reponse is null!");
        } else {
            try {
                JSONObject json = JSON.parseJsonStringToJsonObject(result);
                // A missing or false "result" counts as a failure.
                if (json.getBooleanValue("result")) {
                    // The cache is set before the file write, so if writing fails the token stays
                    // in memory but not on disk.
                    RpcUtil.rpcRnd = rpcRnd;
                    if (!rpcFile.getParentFile().exists()) {
                        FileUtils.forceMkdirParent(rpcFile);
                    }

                    FileUtils.writeStringToFile(rpcFile, rpcRnd.getValue(), "UTF-8");
                    log.info("rpc rnd create success!");
                } else {
                    log.error("rpc rnd create failed!reason:" + json.getString("msg"));
                }
            } catch (Exception e) {
                log.error("保存rpc文件失败！", e);
            }
        }

        // Returns the static field, so on any failure the earlier null or empty value comes back.
        return RpcUtil.rpcRnd;
    }
}
