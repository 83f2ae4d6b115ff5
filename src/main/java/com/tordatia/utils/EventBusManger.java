/*
 * Event object with a type string and an optional key; both are stored as given, and key stays
 * null when only the type is passed.
 */
package com.tordatia.utils;

/**
 * EventBus 事件：type 区分事件，key 区分字段（原样保存，调用方用 == 比较 type）
 */
public class EventBusManger {
    private String key;
    private String type;

    public EventBusManger(String type) {
        this.type = type;
    }

    public EventBusManger(String key, String type) {
        this.key = key;
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }
}
