/*
 * Receives a payment's outcome and the message to show for it.
 */
package com.lorranor.luan2.zhifubao;

public interface OnPayListener {
    void payResult(boolean isPaySuccess, String msg);
}
