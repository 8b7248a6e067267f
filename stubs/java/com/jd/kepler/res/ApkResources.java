// Stand-in for JD's Kepler SDK (not served here): the SDK's own texts, by name.
package com.jd.kepler.res;

import java.util.HashMap;
import java.util.Map;

public class ApkResources {
    private static final ApkResources singleton = new ApkResources();
    private final Map<String, String> strings = new HashMap<>();

    private ApkResources() {
        strings.put("kepler_check_net", "网络不可用，请检查网络");
    }

    public static ApkResources getSingleton() {
        return singleton;
    }

    public String getString(String name) {
        String value = strings.get(name);
        return value == null ? name : value;
    }
}
