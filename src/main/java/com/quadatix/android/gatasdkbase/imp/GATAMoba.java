/*
 * Callback contract marking contest start and end by contest and battle id; the end call also
 * reports the result.
 */
package com.quadatix.android.gatasdkbase.imp;

import android.content.Context;

import com.quadatix.android.gatasdkbase.GATAConstant;

/**
 * 比赛开始与结束
 */
public interface GATAMoba {

	void onContestBegin(Context context, String contestId, String battleId);

	void onContestComplete(Context context, String contestId, String battleId, GATAConstant.GATAMobaResult result);

}
