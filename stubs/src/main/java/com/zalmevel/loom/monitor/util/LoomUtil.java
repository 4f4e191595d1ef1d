// Stand-in for the platform's class information helper; not this product's code.
package com.zalmevel.loom.monitor.util;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.CodeSource;
import java.util.HashMap;
import java.util.Map;

public final class LoomUtil {

    private LoomUtil() {
    }

    /**
     * The class's name and "path": the jar or class folder that it was loaded from (null when unknown). For a jar
     * nested in the packaged program that is the program's own jar file.
     */
    public static Map<String, Object> getClsInfo(Class<?> cls) {
        Map<String, Object> info = new HashMap<>();
        info.put("name", cls.getName());
        CodeSource codeSource = cls.getProtectionDomain().getCodeSource();
        String path = null;
        if (codeSource != null && codeSource.getLocation() != null) {
            String location = codeSource.getLocation().toString();
            int nested = location.indexOf("!/");
            if (nested > 0) {
                location = location.substring(location.indexOf("file:"), nested);
            }
            try {
                path = new File(new URI(location)).getPath();
            } catch (URISyntaxException | IllegalArgumentException e) {
                path = codeSource.getLocation().getPath();
            }
        }
        info.put("path", path);
        return info;
    }
}
