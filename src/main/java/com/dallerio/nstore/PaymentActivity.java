package com.dallerio.nstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dallerio.nstore.model.NstorePayInfo;

/**
 * The Nstore payment screen for a purchase passed as an NstorePayInfo ("payInfo"): it hands the
 * purchase on to the Nstore IAP v2 payment screen and closes.
 */
public class PaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NstorePayInfo payInfo = (NstorePayInfo) getIntent().getSerializableExtra("payInfo");
		Intent intent = new Intent(this, GaeaNstoreIapV2PaymentActivity.class);
		intent.putExtra("productId", payInfo.getProductCode());
		intent.putExtra("pay_ext", payInfo.getPay_ext());
		intent.putExtra("serverId", payInfo.getServerId());
		intent.putExtra("pay_amount", payInfo.getProductPrice());
		startActivity(intent);
		finish();
	}
}
