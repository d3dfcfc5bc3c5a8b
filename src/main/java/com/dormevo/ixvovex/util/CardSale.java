package com.dormevo.ixvovex.util;

import android.app.Activity;

import com.dormevo.ixvovex.POSApp;
import com.dormevo.ixvovex.StringIds;
import com.dormevo.pos.bean.OrderPayment;
import com.dormevo.pos.bean.PaymentGateway;
import com.dvmms.dejapay.exception.DejavooThrowable;

import java.util.Map;

import app.util2.CrashReporter;
import callbacks.ResponseListener;
import dialog.CancelableDialog;
import responses.TransactionResponse;

/**
 * A card payment (method type 1) taken while a Dejavoo gateway (type 1) is chosen and enabled is
 * first sold on that terminal. The payment is recorded only when the terminal approves; it then
 * carries the gateway, the sale's transaction id and the card details of the terminal's answer,
 * which the card receipt, tip adjust and void use. Any other payment is recorded at once.
 */
public final class CardSale {

    private CardSale() {
    }

    public static void charge(final Activity host, final OrderPayment payment, final Runnable record) {
        final PaymentGateway gateway = POSApp.getInstance().getPaymentGateway();
        if (payment.getPaymentMethodType() != 1 || gateway == null || !gateway.isEnable() || gateway.getType() != 1) {
            record.run();
            return;
        }
        DejaPayGateway terminal = new DejaPayGateway(gateway);
        terminal.createClient().sendRequest(terminal.createSaleRequest(payment), new ResponseListener<TransactionResponse>() {
            @Override
            public void onResponse(TransactionResponse response) {
                if (response.isCanceled()) {
                    return;
                }
                if (response.getResultCode() == TransactionResponse.ResultCode.Failed) {
                    CancelableDialog.showResourceText(host, StringIds.payment_failed_title, response.getMessage());
                    return;
                }
                Map<String, String> card = response.getFields("");
                payment.setPaymentGatewayId(gateway.getId());
                payment.setAuthorisedAmount(payment.getAmount());
                payment.setAuthCode(response.getAuthCode());
                payment.setCardType(card.get("CardType"));
                payment.setAcntLast4(card.get("AcntLast4"));
                record.run();
            }

            @Override
            public void onError(DejavooThrowable error) {
                if (!host.isFinishing()) {
                    CancelableDialog.showResourceText(host, StringIds.payment_error_title, error.toString());
                }
                CrashReporter.recordError(error);
            }
        });
    }
}
