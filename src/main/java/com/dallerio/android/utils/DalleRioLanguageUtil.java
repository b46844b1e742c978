/*
 * Holds a table of short UI strings in eight languages and returns one by language code and
 * numeric id. init fills a static map from language code to a SparseArray of texts keyed 1 to 14.
 * getString first narrows the requested code to a supported one, falling back to "en", and then
 * reads the id from that language's array. init must run before the first getString call, because
 * the map is only built there.
 */
package com.dallerio.android.utils;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashMap;

public class DalleRioLanguageUtil {

	private static final String TAG = "DalleRioLanagueUtil";
	/**
	 * Keyed by the exact codes "zh-tw", "zh-cn", "zh-sg", "vi", "th", "ko-KR", "ja-JP" and "en".
	 * Each value holds the same ids 1 to 14, so one id means the same message in every language.
	 * It stays null until init runs.
	 */
	private static HashMap<String, SparseArray<String>> sLanguageMap;

	/**
	 * Builds a new map on every call, so calling it again replaces the old table. Each language
	 * block uses the same ids 1 to 14 for matching messages, such as 3 for cancel and 12 for a
	 * failed share. A new language needs both a block here and its code in getLanguage.
	 */
	public static void init() {
		sLanguageMap = new HashMap<>();
		
		SparseArray<String> zhTw = new SparseArray<>();
		zhTw.put(1, "確定關閉儲值頁面？");
		zhTw.put(2, "確認");
		zhTw.put(3, "取消");
		zhTw.put(4, "確定關閉頁面嗎？");
		zhTw.put(5, "注意");
		zhTw.put(6, "獲取商品數據失敗,稍後再試!");
		zhTw.put(7, "分享成功！");
		zhTw.put(8, "退出");
		zhTw.put(9, "您確定要退出嗎？");
		zhTw.put(10, "確定");
		zhTw.put(11, "暫不");
		zhTw.put(12, "分享失敗");
		zhTw.put(13, "使用其他帳號登錄");
		zhTw.put(14, "確定刪除該用戶？");
		// The key must match the string tested in getLanguage exactly, including case.
		sLanguageMap.put("zh-tw", zhTw);
		
		SparseArray<String> zhCn = new SparseArray<>();
		zhCn.put(1, "您确定要关闭充值页面吗?");
		zhCn.put(2, "确定");
		zhCn.put(3, "取消");
		zhCn.put(4, "您确定要退出吗?");
		zhCn.put(5, "注意");
		zhCn.put(6, "无法获取商品数据，请稍后重试");
		zhCn.put(7, "分享成功！");
		zhCn.put(8, "退出");
		zhCn.put(9, "您确定要退出吗？");
		zhCn.put(10, "确定");
		zhCn.put(11, "暂不");
		zhCn.put(12, "分享失败");
		zhCn.put(13, "使用其他账户登录");
		zhCn.put(14, "确定删除该用户？");
		sLanguageMap.put("zh-cn", zhCn);
		
		SparseArray<String> zhSg = new SparseArray<>();
		zhSg.put(1, "您确定要关闭充值页面吗?");
		zhSg.put(2, "确定");
		zhSg.put(3, "取消");
		zhSg.put(4, "您确定要退出吗?");
		zhSg.put(5, "友情提示");
		zhSg.put(6, "获取商品数据失败,稍后再试!");
		zhSg.put(7, "分享成功！");
		zhSg.put(8, "退出");
		zhSg.put(9, "是否退出?");
		zhSg.put(10, "是");
		zhSg.put(11, "否");
		zhSg.put(12, "分享失败");
		zhSg.put(13, "其他账号登录");
		zhSg.put(14, "是否删除");
		sLanguageMap.put("zh-sg", zhSg);
		
		SparseArray<String> vi = new SparseArray<>();
		vi.put(1, "Bạn xác định đóng trang này");
		vi.put(2, "Ok");
		vi.put(3, "Huỷ");
		vi.put(4, "Bạn xác định thoát chứ");
		vi.put(5, "Nhắc hữu tình");
		vi.put(6, "Nhận tham số thương phẩm thất bại, vui lòng thử lại");
		vi.put(7, "Chia sẻ thành công!");
		vi.put(8, "Thoát");
		vi.put(9, "Thoát chứ?");
		vi.put(10, "Có");
		vi.put(11, "Không");
		vi.put(12, "Chia sẻ thất bại");
		vi.put(13, "Đăng nhập tài khoản khác");
		vi.put(14, "Huỷ chứ");
		sLanguageMap.put("vi", vi);
		
		SparseArray<String> th = new SparseArray<>();
		th.put(1, "คุณยืนยันจะปิดหน้าเติมเงินไหม?");
		th.put(2, "ยืนยัน");
		th.put(3, "ยกเลิก");
		th.put(4, "คุณยืนยันว่าออกใช่ไหม");
		th.put(5, "แจ้งเตือน");
		th.put(6, "รับข้อมูลสินค้าล้มเหลว กรุณาลองใหม่อีกครั้ง!");
		th.put(7, "แชร์สำเร็จ!");
		th.put(8, "ออก");
		th.put(9, "ออกหรือไม่");
		th.put(10, "ใช่");
		th.put(11, "ไม่");
		th.put(12, "แชร์ล้มเหลว");
		th.put(13, "ล็อกอินบัญชีอื่น");
		th.put(14, "ลบหรือไม่?");
		sLanguageMap.put("th", th);
		
		SparseArray<String> ko_KR = new SparseArray<>();
		ko_KR.put(1, "충전 화면을 종료하시겠습니까?");
		ko_KR.put(2, "확인");
		ko_KR.put(3, "취소");
		ko_KR.put(4, "화면을 닫으시겠습니가?");
		ko_KR.put(5, "주의");
		ko_KR.put(6, "상품 데이터를 받아올 수 없습니다. 다시 시도해주세요.");
		ko_KR.put(7, "공유 성공!");
		ko_KR.put(8, "닫기");
		ko_KR.put(9, "닫으시겠습니까?");
		ko_KR.put(10, "확인");
		ko_KR.put(11, "취소");
		ko_KR.put(12, "공유 실패");
		ko_KR.put(13, "다른 계정으로 로그인");
		ko_KR.put(14, "해당 유저를 삭제하시겠습니까?");
		sLanguageMap.put("ko-KR", ko_KR);
		
		SparseArray<String> ja_JP = new SparseArray<>();
		ja_JP.put(1, "チャージ画面を閉じますか？");
		ja_JP.put(2, "OK");
		ja_JP.put(3, "キャンセル");
		ja_JP.put(4, "画面を閉じますか？");
		ja_JP.put(5, "注意");
		ja_JP.put(6, "商品データを読み込めませんでした。\nしばらく経ってから再試行してください");
		ja_JP.put(7, "シェアしました");
		ja_JP.put(8, "退出");
		ja_JP.put(9, "退出しますか？");
		ja_JP.put(10, "OK");
		ja_JP.put(11, "あとで");
		ja_JP.put(12, "シェア失敗");
		ja_JP.put(13, "他のアカウントでログインする");
		ja_JP.put(14, "このユーザーを削除しますか？");
		sLanguageMap.put("ja-JP", ja_JP);

		SparseArray<String> en = new SparseArray<>();
		en.put(1, "Are you sure you wish to close the recharge page?");
		en.put(2, "Sure");
		en.put(3, "Cancel");
		en.put(4, "Are you sure you wish to leave?");
		en.put(5, "Notice");
		en.put(6, "Failed to read item data, please try it again later!");
		en.put(7, "Shared!");
		en.put(8, "Leave");
		en.put(9, "Leave?");
		en.put(10, "YES");
		en.put(11, "NO");
		en.put(12, "Failed to share");
		en.put(13, "Use other accounts to login");
		en.put(14, "Are you sure you want to delete this user ?");
		sLanguageMap.put("en", en);
	}
	
	/**
	 * Matching uses equals, so it is exact and case-sensitive. "ko-KR" is returned as is, but
	 * "ko-kr", "zh-TW" or null all fall through to "en". Calling equals on the literal means a
	 * null argument does not throw.
	 */
	private static String getLanguage(String language) {
		Log.i(TAG, "language = " + language);
		if (("zh-tw").equals(language) || ("zh-cn").equals(language)
				|| ("ko-KR").equals(language) || ("ja-JP").equals(language)
				|| ("zh-sg").equals(language) || ("vi").equals(language)
				|| ("th").equals(language)) {
			return language;
		} else {
			return "en";
		}
	}
	
	/**
	 * Works because getLanguage only returns keys that init stored, so the map lookup finds an
	 * array once init has run. SparseArray.get with a default returns "" for an id with no entry,
	 * for example 0 or 15. The context argument is not read.
	 */
	public static String getString(Context context, String language, int id) {
		String realImage = getLanguage(language);
		return sLanguageMap.get(realImage).get(id, "");
	}

}
