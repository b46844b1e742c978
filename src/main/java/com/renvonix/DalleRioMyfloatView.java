/*
 * Shows a draggable floating handle in its own application window and a horizontal popup menu of
 * web links beside it. The constructor builds the menu entries from language-dependent names and
 * configured URLs, creates the handle view and the popup, and must run before show() adds the
 * handle through the WindowManager. Dragging moves the window, and releasing snaps it to the
 * nearer side edge and stores the position in shared preferences. A tap toggles the popup, and a
 * menu item opens a web view with a URL built from the entry, serverId and roleId. removeView()
 * dismisses everything and nulls the window manager and views, so the instance cannot be shown
 * again.
 */
package com.renvonix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.constant.GaeaUrlUtils;
import com.weldeza.util.DalleRioGaeaLanguageManage;
import com.galdeno.DalleRioSharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({"NewApi", "ViewConstructor"})

public class DalleRioMyfloatView extends LinearLayout {

    private static final String TAG = "DalleRioMyfloatView";
    // Offset of the finger inside the handle at ACTION_DOWN, so the window keeps the grab point
    // under the finger while dragging; reset to 0 on ACTION_UP.
    private float mTouchX;

    private float mTouchY;
    private WindowManager windowManager;
    private PopupWindow popupWindow;

    // Set only once an ACTION_MOVE has actually repositioned the window; ACTION_UP snaps to an
    // edge and saves the position only when it is true.
    private boolean isMove = false;
    // Value returned from the touch listener; true consumes the event, which keeps the click
    // listener from toggling the menu after a drag.
    private boolean isMoveFlag = false;

    // Raw X at press and at release; their distance decides whether the gesture counts as a tap.
    private float startX = 0;
    private float lastX = 0;

    private Context mContext;

    private int screenheight;
    private LinearLayout popupWindowLinearLayout;

    private WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();//记录小蜜蜂的参数

    // Last raw touch X (and y below, minus the status bar height); on release x is replaced by 0
    // or the screen width to mark the snapped side.
    public float x;

    private float y;

    // Root view added to the window; it wraps mHandleView, which carries the icon and the
    // listeners.
    private View mView;

    private View mHandleView;

    // Side the handle is docked on; it picks the menu placement, the focus icon and which
    // horizontal margin is made negative.
    public Position mPosition;

    // Starts as 40dp and is replaced by the handle's real width on each touch; showPopupWindow
    // uses it to put a left-side menu just past the handle.
    private int mHandleViewWith;

    // Natural width of the menu content, measured once in createPopupView and used to place a
    // right-side menu to the left of the handle.
    private int popupWidth = 0;
    // Overwritten for every menu item, so after construction it holds the last item's layout.
    private LinearLayout mMenuLayout;
    // Menu keys in display order; null or empty means every entry in dataList.
    ArrayList<Integer> idList;

    private String serverId;
    private String roleId;

    // Menu entries keyed by the KEY_ constants; a key is present only if its entry was added in
    // the constructor.
    HashMap<Integer, DalleRioMenuData> dataList;

    private static final int KEY_USER_CENTER = 0;
    private static final int KEY_QUESTION_ASK = 2;
    private static final int KEY_FACEBOOK = 3;
    private static final int KEY_HOME = 4;
    private static final int KEY_FORUM = 1;
    private static final int KEY_FLOATBTN5 = 5;

    public static enum Position {
        Left, Right
    };

    // Order matters: dataList must be filled before createPopupView reads it. The saved X decides
    // the side: 0 (what a left snap stores) gives Left, anything else, such as the stored screen
    // width after a right snap, gives Right. The user center entry is always added, while
    // facebook, home, forum and floatbtn5 are added only when their URL is non-null and non-empty.
    @SuppressLint("UseSparseArrays")
    public DalleRioMyfloatView(Context context, String serverId, String roleId, ArrayList<Integer> list) {
        super(context);
        Log.i(TAG, "创建一个浮动按钮");
        mContext = context;
        this.serverId = serverId;
        this.roleId = roleId;
        isMove = false;
        screenheight = getContext().getResources().getDisplayMetrics().heightPixels;
        mHandleViewWith = DalleRioUtil.dip2px(mContext, 40);

        if (DalleRioSharedPreferencesUtil.getFloatPoisitionX(mContext) == 0) {
            mPosition = Position.Left;
        } else {
            mPosition = Position.Right;
        }
        idList = list;

        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DalleRioRescourceManage.addRescourceByLanguage(context);
        String userCenterUrl = "";
        String forumUrl = DalleRioAdstrack.game_forum_url;
        String askQuestionUrl =DalleRio.WEB_QUESTION_ASK_URL;

        String facebookUrl = DalleRioAdstrack.game_facebook_url;

        String homeUrl = DalleRioAdstrack.game_home_url;
        userCenterUrl = DalleRio.WEB_USERCENTER_URL;
        String userCenterName = "";
        String forumName = "";
        String floatBtn5Name = "";
        String askQuestionName = "";
        String facebookName = "";
        String homeName = "";

        userCenterName = DalleRioGaeaLanguageManage.DalleRioLanguageManageFloatUserCenter(mContext);
        forumName = DalleRioGaeaLanguageManage.DalleRioLanguageManageFloatForum(mContext);
        floatBtn5Name = DalleRioGaeaLanguageManage.DalleRioLanguageManageFloatFloatBtn5(mContext);
        askQuestionName = DalleRioGaeaLanguageManage.DalleRioLanguageManageFloatAskQuestion(mContext);
        facebookName = DalleRioGaeaLanguageManage.DalleRioLanguageManageFloatFaceBook(mContext);
        homeName = DalleRioGaeaLanguageManage.DalleRioLanguageManageFloatHome(mContext);

        //初始化数据
        dataList = new HashMap<Integer, DalleRioMenuData>();
        dataList.put(KEY_USER_CENTER,
                addMenuData(KEY_USER_CENTER, DalleRioRescourceManage.userCenterResource,DalleRioRescourceManage.userCenterResource_press,
                        userCenterUrl, userCenterName));
        // DalleRio.LANG must be non-null here. The ask-question entry is left out for "vi".
        if(!DalleRio.LANG.equals("vi")){
            dataList.put(KEY_QUESTION_ASK,
                    addMenuData(KEY_QUESTION_ASK, DalleRioRescourceManage.customServiceAskQuestionResource,DalleRioRescourceManage.customServiceAskQuestionResource_press,
                            askQuestionUrl, askQuestionName));
        }
		if (DalleRioAdstrack.game_facebook_url != null && !DalleRioAdstrack.game_facebook_url.equals("")) {

		    // The facebook entry gets 0 as its pressed resource, so the item's touch listener
		    // passes 0 to setImageResource on press.
		    dataList.put(KEY_FACEBOOK,
                    addMenuData(KEY_FACEBOOK,  DalleRioRescourceManage.customServiceFaceBook, 0,
                            facebookUrl, facebookName));
		}
		if (DalleRioAdstrack.game_home_url != null && !DalleRioAdstrack.game_home_url.equals("")) {
		    dataList.put(KEY_HOME,
                    addMenuData(KEY_HOME,  DalleRioRescourceManage.customServiceHome,DalleRioRescourceManage.customServiceHome_press,
                            homeUrl, homeName));
		}
		if (DalleRioAdstrack.game_forum_url != null && (!DalleRioAdstrack.game_forum_url.equals(""))) {
		    dataList.put(KEY_FORUM,
                    addMenuData(KEY_FORUM, DalleRioRescourceManage.forumResource,DalleRioRescourceManage.forumResource_press,
                            forumUrl, forumName));
		}
		if (DalleRioAdstrack.game_floatbtn5_url != null && !DalleRioAdstrack.game_floatbtn5_url.equals("")) {
            dataList.put(KEY_FLOATBTN5,
                    addMenuData(KEY_FLOATBTN5, DalleRioRescourceManage.floatBtn5,DalleRioRescourceManage.floatBtn5_press,
                            DalleRioAdstrack.game_floatbtn5_url, floatBtn5Name));
        }

        // createPopupView runs after dataList is filled because it builds one menu item per entry
        // it finds there.
        mView = createHandleView(mContext);
        createPopupView(mContext, idList);

    }
    /**
     * 显示myFloatView 到 window
     */
    public void show() {
        // Gravity TOP|LEFT makes x and y offsets from the top-left corner, the same frame
        // updateViewPosition computes from raw touch coordinates. FLAG_NOT_FOCUSABLE leaves key
        // input with the window underneath, and FLAG_NOT_TOUCH_MODAL passes touches outside the
        // handle to the windows behind it.
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; //设置window type
        windowManagerParams.format = PixelFormat.RGBA_8888;   //设置图片格式，效果为背景透明
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManagerParams.gravity = Gravity.TOP | Gravity.LEFT;   //调整悬浮窗口至左上角

        windowManagerParams.x = DalleRioSharedPreferencesUtil.getFloatPoisitionX(mContext);
        windowManagerParams.y = DalleRioSharedPreferencesUtil.getFloatPoisitionY(mContext);


        // 设置悬浮窗口长宽数据    注意，这里的width和height均使用px而非dp
        windowManagerParams.width = LayoutParams.WRAP_CONTENT;//小蜜蜂图片宽
        windowManagerParams.height =  DalleRioUtil.dip2px(mContext, 40);//小蜜蜂图片高
        Log.i(TAG, "android sdk version  ========== " + android.os.Build.VERSION.SDK_INT);
        // setClipToOutline is skipped on API 21 and below.
        if (android.os.Build.VERSION.SDK_INT > 21) {
            Log.i(TAG, "mView.getClipToOutline() ========== " + mView.getClipToOutline());
            mView.setClipToOutline(false);
        }
        // Uses the window manager from the constructor; after removeView it is null, so show()
        // cannot be called again.
        windowManager.addView(mView, windowManagerParams);

    }

    /**
     * 移除myFloatView 从window
     */
    public void removeView() {
        // The popup is dismissed first so no menu stays on screen once the handle is gone.
        // isAttachedToWindow exists from API 19, which the > 18 check matches; on older versions
        // an IllegalArgumentException from removing a detached view is caught below.
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            if (android.os.Build.VERSION.SDK_INT > 18) {
                if (mView != null && mView.isAttachedToWindow()) {
                    Log.i(TAG, "removeWindowView");
                    Log.i(TAG, "mView.isAttachedToWindow() ========== ");
                    windowManager.removeView(mView);
                }
            } else {
                if (mView != null) {
                    Log.i(TAG, "removeWindowView");
                    windowManager.removeView(mView);
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when removal throws, so after this call the touch and click handlers and
            // updateViewPosition would meet null fields.
            mHandleView = null;
            mView = null;
            windowManager = null;
        }

        removeAllViews();
    }

    // Packs one menu entry; the key stored in it equals the dataList key it is put under.
    private DalleRioMenuData addMenuData(int key, int resourceId,int resourceIdPress, String url, String text) {
        DalleRioMenuData DalleRioMenuData = new DalleRioMenuData();
        DalleRioMenuData.setKey(key);
        DalleRioMenuData.setResourceId(resourceId);
        DalleRioMenuData.setResourceId_press(resourceIdPress);
        DalleRioMenuData.setUrl(url);
        DalleRioMenuData.setText(text);
        return DalleRioMenuData;
    }




    /**
     * 更新浮动窗口位置参数
     */
    public void updateViewPosition() {
        // Subtracting the press offset keeps the grabbed point under the finger: a raw X of 300
        // with mTouchX of 15 puts the window's left edge at 285.
        windowManagerParams.x = (int) (x - mTouchX);
        windowManagerParams.y = (int) (y - mTouchY);
        windowManager.updateViewLayout(mView, windowManagerParams);
    }

    // Runs before the handle's click listener; returning false lets the click through, which
    // toggles the menu.
    OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Rect outRect = new Rect();
            // The top of the visible frame is taken as the status bar height, so y shares the
            // window's coordinate frame.
            getWindowVisibleDisplayFrame(outRect);

            int statusBarHeight = outRect.top;
            int windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;

            // While no menu is open, any touch resets the icon and clears the edge margins so the
            // whole handle shows during the gesture.
            if (!hasMenuShow()) {
                ((ImageView) mHandleView).setImageResource(DalleRioRescourceManage.defaultResource);
            }

            LinearLayout.LayoutParams viewLP = (LinearLayout.LayoutParams) mHandleView.getLayoutParams();
            viewLP.leftMargin = 0;
            viewLP.rightMargin = 0;
            viewLP.topMargin = 0;
            viewLP.bottomMargin = 0;
            mHandleView.setLayoutParams(viewLP);

            mHandleViewWith = mHandleView.getWidth();

            x = event.getRawX();

            y = event.getRawY() - statusBarHeight;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    startX = event.getRawX();
                    isMove = false;
                    isMoveFlag = false;
                    Log.i(TAG, "startX:" + mTouchX + "====startY:" + mTouchY);
                    break;
                case MotionEvent.ACTION_MOVE:

                    // While the menu is open the handle cannot be dragged, and returning false
                    // lets the click close the menu.
                    if (hasMenuShow()) {
                        isMove = false;
                        isMoveFlag = false;
                        return isMoveFlag;
                    } else {
                        // The window follows the finger only while it is more than 35 px from both
                        // side edges; with a 1080 px width, x = 20 or x = 1060 leaves the window
                        // where it is.
                        if ((x > 35) && ((windowWidth - x) > 35)) {
                            isMove = true;
                            isMoveFlag = true;
                            updateViewPosition();
                        } else {
                            isMoveFlag = false;
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    lastX = event.getRawX();
                    if (isMove == true) {
                        isMove = false;
                        // Snap rule: release at or left of the middle docks left, otherwise right;
                        // with a 1080 px width, x = 540 docks left and x = 541 docks right.
                        int middle = windowWidth / 2;
                       ((ImageView) mHandleView).setImageResource(DalleRioRescourceManage.defaultResource);

                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHandleView.getLayoutParams();

                        // Near the top edge the handle is pulled partly above the window with a
                        // negative top margin; near the bottom, with a negative bottom margin.
                        if ((y - mTouchY) <= 10) {
                                lp.topMargin = - DalleRioUtil.dip2px(mContext, 17);
                                lp.bottomMargin = 0;
                        }

                        if ((y + mTouchY) >= (screenheight - 10)) {
                                lp.topMargin = 0;
                                lp.bottomMargin = - DalleRioUtil.dip2px(mContext, 17);
                        }





                        if (x <= middle) {
                            x = 0;
                            lp.leftMargin = - DalleRioUtil.dip2px(mContext, 18);
                            lp.rightMargin = 0;
                            mHandleView.setLayoutParams(lp);
                            mPosition = Position.Left;
                        } else {
                            Log.i(TAG, "up:positionRight RightResource");
                            lp.leftMargin = 0;
                            lp.rightMargin = - DalleRioUtil.dip2px(mContext, 18);
                            x = windowWidth;
                            mPosition = Position.Right;
                        }
                        mHandleView.setLayoutParams(lp);
                        // mTouchX still holds the press offset here, so the window's x becomes 0 -
                        // mTouchX on the left and windowWidth - mTouchX on the right, while the
                        // stored X is exactly 0 or windowWidth.
                        updateViewPosition();
                        int posX = (int) x;
                        int posY = (int) (y - mTouchY);
                        DalleRioSharedPreferencesUtil.setFloatPositonX(mContext, posX);
                        DalleRioSharedPreferencesUtil.setFloatPositonY(mContext, posY);
                    }

                    // From here until the next press, closeMenu's top and bottom checks use y
                    // alone.
                    mTouchX = 0;
                    mTouchY = 0;
                    // Only horizontal travel decides tap versus drag: a press at 300 released at
                    // 305 returns false, so the click fires; released at 320 it returns true and
                    // the click is consumed.
                    if (Math.abs(startX - lastX) < 10) {
                        isMoveFlag = false;
                    } else {
                        isMoveFlag = true;
                    }
                    break;
            }
            return isMoveFlag;
        }

    };

    // Builds the 40dp by 40dp container and its icon; the icon carries both the click toggle and
    // the drag listener, and the container is what show() adds to the window.
    private View createHandleView(final Context mContext) {
        int width = DalleRioUtil.dip2px(mContext, 40);
        int height = DalleRioUtil.dip2px(mContext, 40);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER_VERTICAL;

        LinearLayout mainlayout = new LinearLayout(getContext());
        mainlayout.setLayoutParams(params);
        mainlayout.setOrientation(LinearLayout.HORIZONTAL);

        mHandleView = new ImageView(getContext());
        mHandleView.setLayoutParams(params);
        ((ImageView) mHandleView).setImageResource(DalleRioRescourceManage.defaultResource);
        mHandleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "mHandleView onclick come in");
                if (hasMenuShow()) {
                    closeMenu(mPosition);
                } else {
                    showMenu(mPosition);
                }
            }
        });

        mHandleView.setOnTouchListener(touchListener);

        mainlayout.addView(mHandleView);

        return mainlayout;
    }

    // With no key list every entry is shown in HashMap iteration order; with a list, keys are
    // shown in list order, keys missing from dataList are skipped, and a repeated key produces a
    // repeated item.
    @SuppressLint("SetJavaScriptEnabled")
    private View createPopupView(Context mContext, ArrayList<Integer> list) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        popupWindowLinearLayout = new LinearLayout(getContext());
        popupWindowLinearLayout.setLayoutParams(params);
        popupWindowLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        popupWindowLinearLayout.setPadding(0, 0, 0, 0);
        if (list == null || list.size() == 0) {
            for (Map.Entry<Integer, DalleRioMenuData> entry : dataList.entrySet()) {
                final DalleRioMenuData menuData = entry.getValue();
                if (menuData != null) {
                    addMenuLayout(mContext, menuData);
                }
            }
        } else {
            for (int i = 0; i < list.size(); ++i) {
                int menuKey = list.get(i);
                final DalleRioMenuData menuData = dataList.get(menuKey);
                if (menuData != null) {
                    addMenuLayout(mContext, menuData);
                }
            }
        }

        popupWindowLinearLayout.setBackgroundResource(DalleRioRescourceManage.rightMenuResource);

        int height = DalleRioUtil.dip2px(mContext, 40);
        popupWindow = new PopupWindow(popupWindowLinearLayout, LayoutParams.WRAP_CONTENT, height, true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Measuring with 0, which is an UNSPECIFIED spec of size 0, yields the content's natural
        // width before the popup is ever shown.
        popupWindow.getContentView().measure(0, 0);
        popupWidth = popupWindow.getContentView().getMeasuredWidth();

        Log.i(TAG, "popupMenu width=" + popupWidth);

        return popupWindowLinearLayout;
    }

    // Each item is a vertical layout with a 6dp left padding holding one image whose background is
    // the entry's normal resource; items are appended to the popup row in call order.
    private void addMenuLayout(Context mContext, final DalleRioMenuData menuData) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.rightMargin = 0;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;

        mMenuLayout = new LinearLayout(getContext());
        mMenuLayout.setLayoutParams(params);
        mMenuLayout.setOrientation(LinearLayout.VERTICAL);

        final int menuPading = DalleRioUtil.dip2px(mContext, 6);
        mMenuLayout.setPadding(menuPading, 0, 0, 0);
        int menuWidth, menuHeight;

        // Korean uses a smaller item size, 30 by 23.5dp instead of 37 by 30dp.
        if ("ko-kr".equals(DalleRio.LANG)) {
            menuWidth = DalleRioUtil.dip2px(mContext, 30);
            menuHeight = DalleRioUtil.dip2px(mContext, 23.5f);
        } else {
            menuWidth = DalleRioUtil.dip2px(mContext, 37);
            menuHeight = DalleRioUtil.dip2px(mContext, 30);
        }

        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(menuWidth, menuHeight);
        menuParams.rightMargin = 0;
        menuParams.leftMargin = 0;
        menuParams.topMargin = 0;
        menuParams.bottomMargin = 0;

        final ImageView mMenuView = new ImageView(getContext());
        mMenuView.setLayoutParams(menuParams);
        mMenuView.setScaleType(ScaleType.FIT_CENTER);
        mMenuView.setPadding(0, 0, 0, 0);
        mMenuView.setBackgroundResource(menuData.getResourceId());
        TextView mMenuTextView = new TextView(getContext());
        mMenuTextView.setLayoutParams(params);
        mMenuTextView.setTextSize(12);
        mMenuTextView.setTextColor(Color.WHITE);
        mMenuTextView.setText(menuData.getText());

        mMenuLayout.addView(mMenuView);

        mMenuLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "mMenuView onClick,urlList.get(index)=" + menuData.getUrl());

                if (hasMenuShow()) {
                    closeMenu(mPosition);
                }

                String url = GaeaUrlUtils.getWebviewUrl(menuData, serverId, roleId);
                // The cast requires the context given to the constructor to be an Activity; any
                // other Context throws ClassCastException here.
                DalleRioFloatWebview floatWebview = new DalleRioFloatWebview((Activity)mContext, url);
                floatWebview.show();

            }
        });

        // Shows the pressed image on ACTION_DOWN and the normal one on ACTION_UP; returning false
        // leaves the click to the click listener.
        mMenuLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mMenuView.setImageResource(menuData.getResourceId_press());
                        break;
                    case MotionEvent.ACTION_UP:
                        mMenuView.setImageResource(menuData.getResourceId());
                        break;
                }
                return false;
            }
        });

        popupWindowLinearLayout.addView(mMenuLayout);
    }

    // True only when the root view exists and isShown reports it as visible, which also needs it
    // to be attached.
    public Boolean hasHandleViewShow() {
        if (mView != null && mView.isShown()) {
            return true;
        } else {
            return false;
        }
    }

    // setAttachedInDecor exists from API 22, which the > 21 check matches. Example offsets: a left
    // handle at x = 0 with width 120 opens the menu at 120; a right handle at x = 960 with a 400
    // px menu opens it at 560.
    private void showPopupWindow(Position position) {
        Log.e(TAG, "show popupwindow come in");
        int[] locationI = new int[2];
        mView.getLocationOnScreen(locationI);
        Log.i(TAG, "android sdk version  ========== " + android.os.Build.VERSION.SDK_INT);
        if (android.os.Build.VERSION.SDK_INT > 21) {
            Log.i(TAG, "popupWindow.isAttachedInDecor() ========== " + popupWindow.isAttachedInDecor());
            popupWindow.setAttachedInDecor(false);
        }

        if (position == Position.Left) {
            Log.i(TAG, "Position left width=" + locationI[0] + ",location height=" + locationI[1]);
             int locationX = locationI[0] + mHandleViewWith;
            popupWindowLinearLayout.setBackgroundResource(DalleRioRescourceManage.leftMenuResource);
            popupWindow.showAtLocation(mView, Gravity.CENTER_VERTICAL | Gravity.LEFT, locationX, 0);
        } else if (position == Position.Right) {
            Log.i(TAG, "Position right location width=" + locationI[0] + ",location height=" + locationI[1]);
            // The offset is the handle's x minus the measured menu width from createPopupView.
            int locationX = locationI[0] - popupWidth;
            popupWindowLinearLayout.setBackgroundResource(DalleRioRescourceManage.rightMenuResource);
            popupWindow.showAtLocation(mView, Gravity.CENTER_VERTICAL | Gravity.LEFT, locationX, 0);
        }
    }


    // Clearing all margins shows the full icon while the menu is open; closeMenu tucks the handle
    // back against its edge.
    private void showMenu(Position position) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHandleView.getLayoutParams();
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        lp.bottomMargin = 0;
        lp.topMargin = 0;
        mHandleView.setLayoutParams(lp);
        if (position == Position.Left) {
            ((ImageView) mHandleView).setImageResource(DalleRioRescourceManage.focusLeftResource);
        } else if (position == Position.Right) {
            ((ImageView) mHandleView).setImageResource(DalleRioRescourceManage.focusRightResource);
        }

        showPopupWindow(position);

    }


    // The side switch reads the mPosition field rather than the parameter; both callers pass
    // mPosition. The top and bottom checks use y and mTouchY from the last touch, so after a
    // release, y = 5 pulls the handle up by 18dp.
    private void closeMenu(Position position) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            ((ImageView) mHandleView).setImageResource(DalleRioRescourceManage.defaultResource);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHandleView.getLayoutParams();
            switch (mPosition) {
                case Left:
                    lp.leftMargin = - DalleRioUtil.dip2px(mContext, 18);
                    lp.rightMargin = 0;
                    break;
                case Right:
                    lp.leftMargin = 0;
                    lp.rightMargin = - DalleRioUtil.dip2px(mContext, 18);
                    break;
             }

            if ((y - mTouchY) <= 10) {
                lp.topMargin = - DalleRioUtil.dip2px(mContext, 18);
                lp.bottomMargin = 0;
            }

            if ((y + mTouchY) >= (screenheight - 10)) {
                lp.topMargin = 0;
                lp.bottomMargin = - DalleRioUtil.dip2px(mContext, 18);
            }


            mHandleView.setLayoutParams(lp);
        }
    }

    // False before the popup exists and after it is dismissed, so clicks and drags treat the menu
    // as closed in both cases.
    private boolean hasMenuShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

}
