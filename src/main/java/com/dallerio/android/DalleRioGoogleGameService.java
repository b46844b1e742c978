/*
 * Wraps one shared Google API client for Play Games, the Drive app folder and Google+ sign-in, and
 * keeps achievement and score calls in a local database while signed out. Callers get the instance
 * from getInstance and must run googleGameServiceInit before the lifecycle hooks, and the Activity
 * forwards its onStart, onStop and onActivityResult here. On connect, onConnected fetches the
 * profile, logs in to the platform, replays the stored achievements and scores, and opens any
 * screen requested while offline. When sign-in cannot go on, onSignInFailed logs in to the
 * platform with the profile saved by the last success.
 */
package com.dallerio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.dallerio.android.googlegameservice.BaseGameUtils;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.galdeno.DalleRioDBHelper;
import com.galdeno.DalleRioSharedPreferencesUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DalleRioGoogleGameService implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	static String TAG = "DalleRioGoogleGameService";
	/**
	 * Overwritten by every getInstance call, so all methods use the most recently passed context;
	 * onConnectionFailed casts it to Activity, so it must be one whenever sign-in can fail.
	 */
	private static Context context;

	static DalleRioGoogleGameService dalleRioGoogleGameService;

	/**
	 * 单例模式获取GaeaGameGoogleGameService
	 */
	private DalleRioGoogleGameService() {
	}

	private DalleRioGoogleGameService(Context con) {
		googleGameServiceInit();
	}

	/**
	 * Creates the shared instance once with the no-argument constructor, which leaves
	 * mGoogleApiClient null until googleGameServiceInit runs.
	 */
	public static DalleRioGoogleGameService getInstance(Context con) {
		context = con;
		if (null == dalleRioGoogleGameService) {
			dalleRioGoogleGameService = new DalleRioGoogleGameService();
		}

		return dalleRioGoogleGameService;
	}

	// 客户端实例
	public GoogleApiClient mGoogleApiClient;

	// Request code to use when launching the resolution activity
	private static int RC_SIGN_IN = 9001;

	/**
	 * Of the request codes, only RC_SIGN_IN (9001) is acted on in
	 * googleGameServiceOnActivityResult; results for 9002 and 9003 are only logged there.
	 */
	private static int REQUEST_LEADERBOARD = 9002;

	private static int REQUEST_ACHIEVEMENTS = 9003;

	/**
	 * 同意授权
	 */
	public static final int AGREE_GSLOGIN = 0;
	/**
	 * 拒绝授权
	 */
	public static final int REFUSE_GSLOGIN = 1;

	/**
	 * Shared display name, set from the Google+ profile on success or from saved preferences in
	 * onSignInFailed, and copied into DalleRio.LOGIN_AUTH_NICKNAME each time.
	 */
	public static String nick_name;

	/**
	 * 初始化 GoogleGameService 客户端
	 */
	protected void googleGameServiceInit() {
		// Builds the client only once; later calls keep the existing client and its registered
		// callbacks.
		if (mGoogleApiClient == null) {
			// Create the Google Api Client with access to the Play Games
			// services
			mGoogleApiClient = new GoogleApiClient.Builder(context)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(Games.API)
					.addScope(Games.SCOPE_GAMES).addApi(Drive.API)
					.addScope(Drive.SCOPE_APPFOLDER) // Drive
					.addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
		}
	}

	/**
	 * 登录成功回调
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		DalleRioLogUtil.i(TAG,
				"onConnected start -------------------------------------");
		if (connectionHint == null) {
			DalleRioLogUtil.i(TAG,
					"google game service login success!! google game Service login bundle = "
							+ " null !!");
		} else {
			DalleRioLogUtil.i(TAG,
					"google game service login success!! google game Service login bundle = "
							+ connectionHint.toString());
		}

		/**
		 * 获取google+个人信息并调用网站接口
		 */
		getProfileInformation();

		// Runs after the profile step so stored achievements, scores and pending screen requests
		// go out on the now-connected client.
		checkNeedDealEvent();

		// Records acceptance (AGREE_GSLOGIN = 0), replacing any refusal stored by
		// googleGameServiceOnActivityResult.
		DalleRioSharedPreferencesUtil.setIsRefuseGSLogin(context, AGREE_GSLOGIN);

	}

	/**
	 * 是否需要处理事件
	 */
	private void checkNeedDealEvent() {

		/**
		 * 检查解锁成就
		 */
		checkNeedUnlockAchievement();
		/**
		 * 检查提交排行榜
		 */
		checkNeedSubmitLeaderboardsScore();

		/**
		 * 是否需要展示成就
		 */
		if (needShowAchievement) {
			((Activity) DalleRio.context).startActivityForResult(
					Games.Achievements.getAchievementsIntent(mGoogleApiClient),
					REQUEST_ACHIEVEMENTS);
			// Cleared right after the launch so a later reconnect does not open the achievements
			// screen again.
			needShowAchievement = false;
		}

		/**
		 * 是否需要展示当前排行榜
		 */
		if (needShowLeaderboards
				&& !TextUtils.isEmpty(needShowLeaderboards_id)) {
			((Activity) DalleRio.context)
					.startActivityForResult(
							Games.Leaderboards.getLeaderboardIntent(
									mGoogleApiClient, needShowLeaderboards_id),
							REQUEST_LEADERBOARD);
			needShowLeaderboards = false;
			needShowLeaderboards_id = null;
		}
	}

	/**
	 * Requests set by showAchievement and showLeaderboards while disconnected and used up by
	 * checkNeedDealEvent after the next connect.
	 */
	private boolean needShowAchievement = false;
	private boolean needShowLeaderboards = false;
	private String needShowLeaderboards_id;

	/**
	 * 检查是否有需要解锁的成就
	 */
	private void checkNeedUnlockAchievement() {
		/**
		 * 判断解锁成就表是否存在(可以没有数据)
		 */
		boolean tableIsExist = DalleRioDBHelper.getInsatnce(context)
				.tableIsExist("TABLE_NAME_NEEDUNLOCKACHIEVEMENT");
		DalleRioLogUtil.i(TAG,
				"TABLE_NAME_NEEDUNLOCKACHIEVEMENT == " + tableIsExist);

		/**
		 * 在成功登陆后查询未完成解锁成就的数据 并处理之
		 */
		Cursor cursor = DalleRioDBHelper.getInsatnce(context)
				.select_needUnlockAchievement();
		DalleRioLogUtil.i("cursor", cursor.toString());
		try {
			// Each row holds an achievement id and an optional step string: an empty step means a
			// plain unlock, as stored by unlockAchievement, otherwise the step is parsed, e.g. "5"
			// from unlockIncrement(id, 5) becomes an increment of 5.
			if (null != cursor && cursor.moveToFirst()) {
				cursor.moveToFirst();
				// 循环读取数据
				while (!cursor.isAfterLast()) {

					int colunm_achievement_id = cursor
							.getColumnIndex("achievement_id");
					int colunm_increment_step = cursor
							.getColumnIndex("increment_step");

					String achievement_id = cursor
							.getString(colunm_achievement_id);
					String increment_step = cursor
							.getString(colunm_increment_step);

					/**
					 * 只处理成就ID不为空的数据
					 */
					if (!TextUtils.isEmpty(achievement_id)) {
						/**
						 * 判断是否是递增解锁
						 */
						if (!TextUtils.isEmpty(increment_step)) {
							// A non-numeric step makes Integer.valueOf throw; the catch below ends
							// the loop, so that row and all later rows skip the delete call and
							// are read again on the next connect.
							Games.Achievements.increment(mGoogleApiClient,
									achievement_id,
									Integer.valueOf(increment_step));
						} else {
							Games.Achievements.unlock(mGoogleApiClient,
									achievement_id);
						}
					}

					/**
					 * 删除处理完的数据
					 */
					DalleRioDBHelper.getInsatnce(context)
							.delete_needUnlockAchievement(
									achievement_id);
					// 继续读取下一条数据
					cursor.moveToNext();
				}
			} else {
				DalleRioLogUtil.i(TAG, "没有要提交的成就榜数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//释放Cursor
			if (null != cursor) {
				// Closed in finally so the cursor is released even when a replay call throws.
				cursor.close();
			}
		}
	}

	/**
	 * 检查是否有需要提交的排行榜数据
	 */
	private void checkNeedSubmitLeaderboardsScore() {
		/**
		 * 判断提交排行榜表是否存在(可以没有数据)
		 */
		boolean tableIsExist = DalleRioDBHelper.getInsatnce(context)
				.tableIsExist(
						"TABLE_NAME_NEEDSUBMITLEADERBOARDS");
		DalleRioLogUtil.i(TAG, "TABLE_NAME_NEEDSUBMITLEADERBOARDS == "
				+ tableIsExist);

		/**
		 * 在成功登陆后查询未完成提交排行榜的数据 并处理之
		 */
		Cursor cursor = DalleRioDBHelper.getInsatnce(context)
				.select_needSubmitLeaderboards();
		DalleRioLogUtil.i("cursor", cursor.toString());
		try {
			// Rows missing the id or the score are not submitted but still reach the delete call;
			// scores are stored as decimal text, e.g. leaderboardsSubmitScore(id, 1200) saves
			// "1200", read back here with Long.valueOf.
			if (null != cursor && cursor.moveToFirst()) {
				cursor.moveToFirst();
				// 循环读取数据
				while (!cursor.isAfterLast()) {

					int colunm_leaderboard_id = cursor
							.getColumnIndex("leaderboard_id");
					int colunm_leaderboard_score = cursor
							.getColumnIndex("leaderboard_score");

					String leaderboard_id = cursor
							.getString(colunm_leaderboard_id);
					String leaderboard_score = cursor
							.getString(colunm_leaderboard_score);

					/**
					 * 只处理排行榜数据不为空的数据
					 */
					if (!TextUtils.isEmpty(leaderboard_id)
							&& !TextUtils.isEmpty(leaderboard_score)) {
						/**
						 * 提交排行榜数据
						 */
						Games.Leaderboards.submitScore(mGoogleApiClient,
								leaderboard_id,
								Long.valueOf(leaderboard_score));
					}

					/**
					 * 删除提交的数据
					 */
					DalleRioDBHelper.getInsatnce(context)
							.delete_needSubmitLeaderboards(
									leaderboard_id);

					// 继续读取下一条数据
					cursor.moveToNext();
				}
			} else {
				DalleRioLogUtil.i(TAG, "没有要提交的排行榜数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 释放Cursor
			if (null != cursor) {
				cursor.close();
			}
		}
	}

	/**
	 * 登录失败回调
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		DalleRioLogUtil.i(TAG,
				"onConnectionFailed start -------------------------------------");
		if (null == connectionResult) {
			DalleRioLogUtil.i(TAG, "connectionResult = " + "null ");
		}
		// If resolveConnectionFailure returns false, the code falls back to the saved-profile
		// login; RC_SIGN_IN is the request code that googleGameServiceOnActivityResult handles.
		if (!BaseGameUtils.resolveConnectionFailure(((Activity) context),
				mGoogleApiClient, connectionResult, RC_SIGN_IN,
				"here was an issue with sign-in, please try again later.")) {
			DalleRioLogUtil.i(TAG,
					"connectionResult = " + connectionResult.toString());

			getInstance(context).onSignInFailed();
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		DalleRioLogUtil.i(TAG,
				"onConnectionSuspended start -------------------------------------");
		DalleRioLogUtil.i(TAG, "onConnectionSuspended = " + arg0);
		// Reconnects at once; onConnected then runs again and repeats the profile login and the
		// replay.
		mGoogleApiClient.connect();
	}

	/**
	 * mExplicitSignOut is set by googleGameServiceLogout and no method in this class clears it, so
	 * after a logout onStart stops auto-connecting while googleGameServiceLogin still connects.
	 */
	boolean mExplicitSignOut = false;
	boolean mInSignInFlow = false; // set to true when you're in the middle of
									// the
									// login flow

	/**
	 * 在Activity的OnStart中调用此GameService的此方法 以实现登录（登录逻辑需要处理）
	 */
	protected void googleGameServiceOnStart() {
		DalleRioLogUtil.i(TAG,
				"googleGameServiceOnStart start -------------------------------------");
		// Needs googleGameServiceInit to have built the client, as connect is called with no null
		// check.
		if (!mInSignInFlow && !mExplicitSignOut) {
			// auto sign in
			mGoogleApiClient.connect();
		}
	}

	/**
	 * 在Activity的OnStop中调用此GameService的此方法 以保证断开游戏客户端
	 */
	protected void googleGameServiceOnStop() {
		// A later onStart reconnects, and onConnected then runs its whole sequence again.
		mGoogleApiClient.disconnect();
	}

	/**
	 * 在Activity的OnActivityResult中调用此GameService的此方法 以实现登录Activity回调后续操作
	 */
	protected void googleGameServiceOnActivityResult(int requestCode,
			int responseCode, Intent intent) {
		if (intent != null) {
			DalleRioLogUtil.i(TAG, "requestCode = " + requestCode
					+ "resultCode = " + responseCode + "intent = "
					+ intent.toString());
		} else {
			DalleRioLogUtil.i(TAG, "requestCode = " + requestCode
					+ "resultCode = " + responseCode + "intent = " + null
					+ "~!!");
		}
		// Activity.RESULT_OK == -1
		if (requestCode == RC_SIGN_IN) {
			// RESULT_OK (-1) retries the connection, RESULT_CANCELED (0) falls back to the saved
			// profile and stores REFUSE_GSLOGIN (1), and any other code only falls back.
			if (responseCode == Activity.RESULT_OK) {
				mGoogleApiClient.connect();
			} else if (responseCode == Activity.RESULT_CANCELED) {
				onSignInFailed();
				DalleRioSharedPreferencesUtil.setIsRefuseGSLogin(context,
						REFUSE_GSLOGIN);
			} else {
				onSignInFailed();
			}
		}
	}

	/**
	 * 获取google+个人信息并调用网站接口
	 */
	private void getProfileInformation() {
		// ga_code comes from the Play Games player id and gs_code from the Google+ person id; a
		// missing player only omits ga_code, but a missing person sends the login to
		// onSignInFailed.
		HashMap<String, String> gsCodeForhttp = new HashMap<String, String>();
		String personGAId = "";
		try {
			Player currentPersonGA = Games.Players
					.getCurrentPlayer(mGoogleApiClient);
			if (null != currentPersonGA) {
				personGAId = Games.Players.getCurrentPlayer(mGoogleApiClient)
						.getPlayerId();
				gsCodeForhttp.put("ga_code", personGAId);
			}

			// 获取google+信息
			if (null != Plus.PeopleApi.getCurrentPerson(mGoogleApiClient)) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				String personName = currentPerson.getDisplayName();
				// Sets the class-wide nick_name and the shared DalleRio nickname from the Google+
				// display name.
				DalleRio.LOGIN_AUTH_NICKNAME = nick_name = personName;
				String personPhotoUrl = currentPerson.getImage().getUrl();
				String personPlusProfile = currentPerson.getUrl();
				DalleRio.user_email = Plus.AccountApi
						.getAccountName(mGoogleApiClient);
				String personId = currentPerson.getId();
				DalleRioLogUtil.i(TAG, "currentPerson:"
						+ currentPerson.toString());

				DalleRioLogUtil.i(TAG, "Name: " + personName + ", personId:"
						+ personId + ", plusProfile: " + personPlusProfile
						+ ", email: " + DalleRio.user_email + ", Image: "
						+ personPhotoUrl + ",nick_name: " + nick_name
						+ "personGAId:" + personGAId);

				gsCodeForhttp.put("gs_code", personId);
				/**
				 * 网站登录
				 */
				GaeaAuthorizationLoginManager.gaeaPlatformLogin(context,
						gsCodeForhttp, currentPerson.toString(),
						DalleRio.gaeaPlatformLoginListener);

				// Saved so onSignInFailed can repeat the platform login with these ids after a
				// later failed sign-in.
				DalleRioSharedPreferencesUtil.setLoginUserInfo(context, nick_name, personId,
						"", currentPerson.toString(),personGAId);
			} else {
				DalleRioLogUtil.i(TAG, "Person information is null");
				onSignInFailed();
			}
		} catch (Exception e) {
			// Any exception from the Games or Plus calls also takes the saved-profile fallback.
			e.printStackTrace();
			onSignInFailed();
		}
	}

	public void googleGameServiceLogin() {
		// When already connected, onConnected will not fire again, so the profile login and stored
		// events are handled directly; otherwise connect and let onConnected do it.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			DalleRioLogUtil
					.i(TAG,
							"mGoogleApiClient.isConnected() && mGoogleApiClient.isConnecting()");
			getProfileInformation();
			checkNeedDealEvent();
		} else {
			mGoogleApiClient.connect();
		}
	}

	public void googleGameServiceLogout() {
		// Set before the connection check, so even a logout while disconnected stops the next
		// onStart from auto-connecting.
		mExplicitSignOut = true;
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Games.signOut(mGoogleApiClient);
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * 解锁成就
	 * 
	 * @param str_achievement_id
	 */
	public void unlockAchievement(String str_achievement_id) {
		// Offline, the unlock is stored with an empty step, which checkNeedUnlockAchievement later
		// replays as an unlock rather than an increment.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Games.Achievements.unlock(mGoogleApiClient, str_achievement_id);
		} else {
			/**
			 * 没登陆的时候调用此方法 创建解锁成就表并存入数据
			 */
			boolean tableIsExist = DalleRioDBHelper.getInsatnce(context)
					.tableIsExist(
							"TABLE_NAME_NEEDUNLOCKACHIEVEMENT");
			DalleRioLogUtil.i(TAG, "TABLE_NAME_NEEDUNLOCKACHIEVEMENT == "
					+ tableIsExist);
			DalleRioDBHelper.getInsatnce(context)
					.insert_needUnlockAchievement(str_achievement_id, "");
		}
	}

	/**
	 * 递增成就值
	 * 
	 * @param str_achievement_id
	 * @param increment_step 递增步数
	 */
	public void unlockIncrement(String str_achievement_id, int increment_step) {
		// Offline, the step is stored as decimal text, e.g. 3 becomes "3", and replayed as an
		// increment by checkNeedUnlockAchievement.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Games.Achievements.increment(mGoogleApiClient, str_achievement_id,
					increment_step);
		} else {
			/**
			 * 没登陆的时候调用此方法 创建解锁成就表并存入数据
			 */
			boolean tableIsExist = DalleRioDBHelper.getInsatnce(context)
					.tableIsExist(
							"TABLE_NAME_NEEDUNLOCKACHIEVEMENT");
			DalleRioLogUtil.i(TAG, "TABLE_NAME_NEEDUNLOCKACHIEVEMENT == "
					+ tableIsExist);
			DalleRioDBHelper.getInsatnce(context).insert_needUnlockAchievement(
					str_achievement_id, increment_step + "");
		}
	}

	/**
	 * 弹出成就UI
	 */
	public void showAchievement(Activity aty) {
		// Offline, the request is kept and opened by checkNeedDealEvent after the connect that
		// googleGameServiceLogin starts; that later launch uses DalleRio.context, not aty.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			aty.startActivityForResult(
					Games.Achievements.getAchievementsIntent(mGoogleApiClient),
					REQUEST_ACHIEVEMENTS);
		} else {
			needShowAchievement = true;
			googleGameServiceLogin();
		}
	}

	/**
	 * 提交排行榜数据（单一排行榜）
	 * 
	 * @param str_leaderboard_id
	 */
	public void leaderboardsSubmitScore(String str_leaderboard_id, long score) {
		// Offline, the score is stored with its id and submitted by
		// checkNeedSubmitLeaderboardsScore on the next connect.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Games.Leaderboards.submitScore(mGoogleApiClient,
					str_leaderboard_id, score);
		} else {
			/**
			 * 没登陆的时候调用此方法 创建提交排行榜表并存入数据
			 */
			boolean tableIsExist = DalleRioDBHelper.getInsatnce(context)
					.tableIsExist(
							"TABLE_NAME_NEEDSUBMITLEADERBOARDS");
			DalleRioLogUtil.i(TAG, "TABLE_NAME_NEEDSUBMITLEADERBOARDS == "
					+ tableIsExist);
			DalleRioDBHelper.getInsatnce(context)
					.insert_needSubmitLeaderboards(str_leaderboard_id,
							score + "");
		}
	}

	/**
	 * 弹出指定排行榜ID的UI
	 */
	public void showLeaderboards(Activity aty, String str_leaderboard_id) {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			aty.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
							str_leaderboard_id), REQUEST_LEADERBOARD);
		} else {
			// Kept until the next connect; checkNeedDealEvent opens it only if the id is
			// non-empty.
			needShowLeaderboards = true;
			needShowLeaderboards_id = str_leaderboard_id;
			googleGameServiceLogin();
		}
	}

	/**
	 * 登录失败时调用。
	 */
	public void onSignInFailed() {
		DalleRioLogUtil.i(TAG, "onSignInFailed===============");

		/**
		 * 调用SharedPreferencesUtil来获取本地持久化的GS用户数据
		 */
		String gSuserInfostr = DalleRioSharedPreferencesUtil
				.getLoginUserInfo(context);
		String userInfoId = "";
		String userGAId = "";
		String user_userInfo = "";
		DalleRioLogUtil.i(TAG, "gSuserInfostr====" + gSuserInfostr);
		// Missing or null keys leave their values empty, and a malformed string is only logged, so
		// it counts as no saved data; e.g. a saved {"userId":"123"} sends gs_code "123" and
		// ga_code "".
		if (!TextUtils.isEmpty(gSuserInfostr)) {
			try {
				JSONObject gSuserInfostrJson = new JSONObject(gSuserInfostr);

				if (!gSuserInfostrJson.isNull("nick_name")) {
					DalleRio.LOGIN_AUTH_NICKNAME = nick_name = gSuserInfostrJson
							.getString("nick_name");
				}

				if (!gSuserInfostrJson.isNull("userId")) {
					userInfoId = gSuserInfostrJson
							.getString("userId");
				}

				if (!gSuserInfostrJson.isNull("userInfo")) {
					user_userInfo = gSuserInfostrJson
							.getString("userInfo");
				}

				if (!gSuserInfostrJson.isNull("userGAId")) {
					userGAId = gSuserInfostrJson
							.getString("userGAId");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		HashMap<String, String> gsCodeForhttp = new HashMap<String, String>();
		gsCodeForhttp.put("gs_code", userInfoId);
		gsCodeForhttp.put("ga_code", userGAId);
		// Runs on every failure path, so with no saved profile the platform gets empty gs_code and
		// ga_code.
		GaeaAuthorizationLoginManager.gaeaPlatformLogin(context,
				gsCodeForhttp, user_userInfo,DalleRio.gaeaPlatformLoginListener);
	}

}
