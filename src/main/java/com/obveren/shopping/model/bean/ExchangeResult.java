package com.obveren.shopping.model.bean;

/**
 * 换购结果，失败时以错误返回
 */
public class ExchangeResult {
}
