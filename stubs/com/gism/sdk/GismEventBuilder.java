// Stand-in for UC's Gism attribution SDK (com.gism.sdk): builds the pay and register events GismSDK.onEvent takes.
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEventBuilder {
    private final Map<String, Object> event = new LinkedHashMap<>();

    private GismEventBuilder(String type) {
        event.put("type", type);
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        event.put("success", success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        event.put("amount", amount);
        return this;
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        event.put("success", success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        event.put("registerType", type);
        return this;
    }

    public Map<String, Object> build() {
        return event;
    }
}
