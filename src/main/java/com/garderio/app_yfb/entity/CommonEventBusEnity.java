package com.garderio.app_yfb.entity;

/**
 * An EventBus event: type names what happened, data goes with it (may be null).
 */
public class CommonEventBusEnity {
    private String type;
    private Object data;

    public CommonEventBusEnity(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
