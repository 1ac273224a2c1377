// Stand-in for the UnionPay SDK's PayActivity (not served by any registry): billing stand-in, finishes at once with pay_result "cancel" (unpaid).
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("UPPay", "tn=" + getIntent().getStringExtra("tn") + " mode=" + getIntent().getStringExtra("mode") + " -> cancel");
        setResult(RESULT_CANCELED, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
