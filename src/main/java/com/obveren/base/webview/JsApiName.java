/*
 * Runtime-retained annotation carrying one string name, readable through reflection.
 */
package com.obveren.base.webview;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface JsApiName {
    String value();
}
