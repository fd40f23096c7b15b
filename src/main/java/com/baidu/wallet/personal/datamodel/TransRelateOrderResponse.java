package com.baidu.wallet.personal.datamodel;

/**
 * The orders related to an order (its refunds, or the order a refund came from).
 */
public class TransRelateOrderResponse extends TransOrderListResponse {
}
