/*
 * On app start, queues work on a background task runner. The work fetches the advertising id and
 * records a launch event (data type 0) with device, open-id, language and first-open data. It then
 * asks the uploader to send at once. A shared-preference value drives the first-open flag: when it
 * is empty the launch counts as the first and the value is saved, so later launches report NO.
 */
package com.quadatix.android.gatasdkbase.dao;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;
import com.quadatix.android.gatasdkbase.bean.GATAEventBean;
import com.quadatix.android.gatasdkbase.db.DBEventDao;
import com.quadatix.android.gatasdkbase.db.DaoUtil;
import com.quadatix.android.gatasdkbase.imp.GATALifecycle;
import com.quadatix.android.gatasdkbase.util.GATADeviceUtil;
import com.quadatix.android.gatasdkbase.util.GATASharedPreferenceHelper;
import com.quadatix.android.gatasdkbase.util.GATAStrUtil;
import com.quadatix.android.gatasdkbase.util.GATATaskServerUtil;
import com.quadatix.android.gatasdkbase.util.GATAUploadUtil;

public class GATALifecycleDao implements GATALifecycle {

	@Override
	public void onCreate(final Context context) {

		// All of this runs on GATATaskServerUtil's runner instead of the caller's thread, so the
		// context is captured as final for the Runnable.
		GATATaskServerUtil.getTaskServerInstall().task(new Runnable() {
			@Override
			public void run() {

				GATADeviceUtil.getGoogleAdid(context);

				DBEventDao dao = DBEventDao.getinstall(context);

				GATAEventBean gataEventBean = new GATAEventBean();
				
				gataEventBean.setDataType(0);
				
				gataEventBean = DaoUtil.initDeviceBean(context, gataEventBean);
				
				gataEventBean = DaoUtil.initOpenId(context, gataEventBean);

				gataEventBean.setBeginTime(System.currentTimeMillis());

				// On a first run the preference is empty, so YES is recorded and YES's flag is
				// saved. On the next run the preference holds that flag, so NO is recorded.
				if (GATAStrUtil.isEmpty(GATASharedPreferenceHelper
						.getFirstOpen(context))) {
					gataEventBean.setFirstOpen(GATAConstant.GATAFirstOpen.YES
							.getFlag());

					GATASharedPreferenceHelper
							.setFirstOpen(
									context,
									GATAConstant.GATAFirstOpen.YES.getFlag());
				} else {
					gataEventBean.setFirstOpen(GATAConstant.GATAFirstOpen.NO
							.getFlag());
				}
				
				gataEventBean.setLanguage(GATADeviceUtil.getSystemLanguage(context));
				
				dao.add(gataEventBean);
				
				// The upload is requested only after dao.add, so the launch event is already in
				// the table when sending starts.
				GATAUploadUtil.getInstall().uploadImmediately(context,0);

			}
		});
	}

}
