/*
 * Contract for models that parse themselves from JSON and turn a given model back into JSON.
 */
package com.obveren.taiheapp.model;

/**
 * 可与json互转的数据模型
 */
public interface BaseModel<T> {

    T fromJson(String json);

    String toJson(T model);
}
