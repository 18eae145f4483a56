/*
 * Pairs a string key with a value of any type; the one-argument constructor leaves value null.
 */
package com.belvinor.www.fireboltt.event;

public class KeyValue {
    private String key;
    private Object value;
    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public KeyValue(String key) {
        this.key = key;
    }

}
