package com.obveren.shopping.model.bean;

/**
 * 身份证认证结果，认证失败时以错误返回
 */
public class CertifyResult {
}
