/*
 * Receives the callbacks of the payment report sent after a consumption succeeds; its start,
 * success and error callbacks take no action, and the stored owner listener is not read here.
 */
package com.dallerio.android.activitygooglepurchase;

import com.dallerio.android.DalleRio;
import com.dallerio.android.googleinapp.util.IabHelper;

/**付款成功上报数据给afreecatv*/
class DalleRioAfResponseHandler implements DalleRio.IGaeaAfResponseHandler {
	final IabHelper.OnConsumeFinishedListener owner;

    DalleRioAfResponseHandler(IabHelper.OnConsumeFinishedListener owner) { this.owner = owner; }

	@Override
	public void onStart() {

	}
	@Override
	public void onSuccess(int statusCode, String content, String shell) {

	}

	@Override
	public void onError(int eCode, String eMsg) {

	}
}
