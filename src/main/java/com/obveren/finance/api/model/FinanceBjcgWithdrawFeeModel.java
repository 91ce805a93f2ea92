package com.obveren.finance.api.model;

/**
 * 提现手续费
 */
public class FinanceBjcgWithdrawFeeModel {
}
