/*
 * Implements the GATAMoba contest callbacks with empty bodies. Every method returns at once,
 * writes nothing to the database and changes no shared state. Any contest, kill, skill, item, coin
 * or result data passed in is discarded.
 */
package com.welbetec.android.gaeasdkbase.dao;

import android.content.Context;

import com.welbetec.android.gaeasdkbase.GAEAConstant;
import com.welbetec.android.gaeasdkbase.imp.GATAMoba;

public class GATAMobaDao implements GATAMoba {

	@Override
	public void onContestBegin(Context context, String contestid,
			String fightMode, String heroName, String heroLevel,
			String heroRole, String[] ourTeam, String[] enemyingHero) {

	}

	@Override
	public void hurt(Context context, double experienceRatio,
			int lastWithdraw, int joinAction, int bewounded) {

	}

	@Override
	public void onContestCoinGain(Context context, int methods, String coinSrc) {

	}

	@Override
	public void onContestCoinLost(Context context, int methods, String coinSrc) {

	}

	@Override
	public void onContestGainItem(Context context, String usedHeroItems) {

	}

	@Override
	public void onContestSkill(Context context, String skillName,
			String usedHeroExperience, int usedHeroExperienceRatio, int level) {

	}

	@Override
	public void onContestKill(Context context, String beattackername,
			String beenAas) {

	}

	/**
	 * onContestComplete also ignores its arrays and its GATAMobaResult, so null arrays or a null
	 * result cause no error here.
	 */
	@Override
	public void onContestComplete(Context context, int died, int killAas,
			int killNPC, int cleanMention, int contributeRatio,
			double fightingDamage, String[] fightingResult,
			int[] fightingHurt, GAEAConstant.GATAMobaResult result) {

	}

}
