package com.obveren.finance.api.model;

/**
 * 免费提现次数
 */
public class FinanceBjcgWithdrawTimesModel {
}
