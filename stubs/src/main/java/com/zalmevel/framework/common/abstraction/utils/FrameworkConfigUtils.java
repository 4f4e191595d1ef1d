// Stand-in for the platform framework's settings file reader; not this product's code.
package com.zalmevel.framework.common.abstraction.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class FrameworkConfigUtils {

    /** The framework settings file looked up on the class path. */
    public static final String FILE = "weaver-framework.properties";

    private FrameworkConfigUtils() {
    }

    /** The framework settings from the class path file; empty when there is no such file. */
    public static Properties getProperties() {
        Properties properties = new Properties();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader == null ? null : loader.getResourceAsStream(FILE)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
