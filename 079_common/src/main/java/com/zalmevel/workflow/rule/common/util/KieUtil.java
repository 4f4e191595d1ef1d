/*
 * Compiles Drools rule text into KieBase objects through a single static KieHelper shared by all
 * callers. Rule text is written into that helper's file system under a key-based name, and a
 * KieBase is built from the whole container. The synchronized methods serialize writes and builds
 * on the shared helper.
 */
package com.zalmevel.workflow.rule.common.util;

import org.kie.api.KieBase;
import org.kie.api.io.ResourceType;
import org.kie.api.runtime.KieContainer;
import org.kie.internal.utils.KieHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KieUtil {
    private static Logger log = LoggerFactory.getLogger(KieUtil.class);
    public static KieHelper kieHelper = new KieHelper();

    public static void delete(String keyName,ResourceType type) {
        String path = getPath(keyName,type);
        kieHelper.kfs.delete(path);
    }


    public synchronized static void addRule(String conetnt,String keyName) {
        kieHelper.addContent(conetnt, keyName + "." + ResourceType.DRL.getDefaultExtension());
    }


    public synchronized static KieBase getKieBase() {
        KieContainer kieContainer = kieHelper.getKieContainer();
        return kieContainer.getKieBase();
    }

    /**
     * Removes any earlier entry for the key, adds the new text, builds, and removes the entry
     * again in finally so the shared file system does not keep it. If building throws, the error
     * is logged and null is returned.
     */
    public synchronized static KieBase getKieBase(String conetnt, String keyName) {
        KieBase kieBase = null;
        try {
            delete(keyName,ResourceType.DRL);
            kieHelper.addContent(conetnt, keyName + "." + ResourceType.DRL.getDefaultExtension());
            kieBase = getKieBase();
        } catch (Exception e) {
            log.error("err", e);
        }finally {
            delete(keyName,ResourceType.DRL);
        }
        return kieBase;
    }

    /**
     * For keyName "rule1" and ResourceType.DRL this gives "src/main/resources/rule1.drl".
     */
    public static String getPath(String keyName,ResourceType type){
        return "src/main/resources/"+keyName+"."+type.getDefaultExtension();
    }
}
