/*
 * The HTTP methods HttpClient.buildCall knows how to build.
 */
package com.obveren.taiheapp.utils.http;

public enum RequestType {
    GET, POST, PUT, DELETE
}
