/*
 * Shows a three-choice age-group dialog built from resources looked up by name.
 * showAgreementDialog stores the caller's context, rebuilds the views with initGaeaLoginCenter,
 * attaches click handlers with setListener, then shows the dialog at almost full screen size. The
 * chosen group is kept in the static ageGroup. The two younger choices open
 * DalleRioAskUnderAgeDialog. The oldest choice reports straight to iGaeaAgeGroupCheckListener. All
 * state is static, so only one such dialog exists at a time.
 */
package com.dallerio.android.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dallerio.android.DalleRio;

/**
 * Age-group picker held entirely in static fields. One dialog instance is reused while the same
 * activity calls.
 */
public class DalleRioAgeCollectDialog {

    private static final String TAG = "GaeaGameageGroupCollectDialog";


    private static Button btn_agecollect_underage16;
    private static Button btn_agecollect_underage20;
    private static Button btn_agecollect_upage20;


    private static TextView tv_agecheck_exposition_underage16;
    private static TextView tv_agecheck_exposition_underage20;
    private static TextView tv_agecheck_exposition_upage20;
    private static TextView tv_agecollect_title;
    private static TextView tv_specification;

    /**
     * Must be assigned before the over-20 button is pressed, since that handler calls it without a
     * null check.
     */
    public static DalleRio.IGaeaAgeGroupCheckListener iGaeaAgeGroupCheckListener;

    /**
     * Public and static, so other classes can reach the shown dialog. It is replaced whenever a
     * different activity calls showAgreementDialog.
     */
    public static Dialog ageGroupCollectDialog;

    /**
     * Holds 1, 2 or 3 for the button last pressed: under 16, under 20, over 20. It is reset to 1
     * on each show.
     */
    public static int ageGroup = 1;

    /**
     * Captured by showAgreementDialog so the click handlers can open the next dialog on the same
     * activity.
     */
    private static Context context;

    /**
     * 初始化年龄选择界面.
     * @param context context
     */
    private static void initGaeaLoginCenter(Context context) {
        // Resetting here means a dialog closed without a choice leaves ageGroup at 1, not at an
        // earlier pick.
        ageGroup = 1;

        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Created with the theme and context of the call. Later calls reuse it only while the
        // same activity is passed.
        if (ageGroupCollectDialog == null || ((ContextWrapper) ageGroupCollectDialog.getContext()).getBaseContext() != context) {
            ageGroupCollectDialog = new Dialog(
                    context,
                    context.getResources().getIdentifier("Translucent_NoTitle",
                            "style", context.getPackageName()));
        }
        // Cancelable means back or an outside tap can close the dialog with no listener call and
        // ageGroup left at 1.
        ageGroupCollectDialog.setCancelable(true);


        // setContentView runs on every call, even for a reused dialog, so all view fields below
        // point to new views and lose any listeners set earlier.
        ageGroupCollectDialog
                .setContentView(DalleRioRhelperUtil
                        .getLayoutResIDByName(context,
                                "com_dallerio_agecollect_dialog"));
        // Each view is found by an id resolved from its name at runtime, so a missing resource
        // name leaves the field null and the next call on it throws.
        btn_agecollect_underage16 = (Button) ageGroupCollectDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "btn_agecollect_underage16"));

        btn_agecollect_underage16.setBackgroundResource(DalleRioRhelperUtil
                .getDrawableResIDByName(context,"com_dallerio_login_selector_comm"
                ));
        btn_agecollect_underage16.setText(
                context.getString(DalleRioRhelperUtil
                        .getStringResIDByName(context, "ja_jp_agecollect_btn_underage16")));

        btn_agecollect_upage20 = (Button) ageGroupCollectDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "btn_agecollect_upage20"));
        btn_agecollect_upage20.setBackgroundResource(DalleRioRhelperUtil
                .getDrawableResIDByName(context,
                        "com_dallerio_login_selector_comm"));

        btn_agecollect_upage20.setText(
                context.getString(DalleRioRhelperUtil
                        .getStringResIDByName(context, "ja_jp_agecollect_btn_upage20")));



        btn_agecollect_underage20 = (Button) ageGroupCollectDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "btn_agecollect_underage20"));
        btn_agecollect_underage20.setBackgroundResource(DalleRioRhelperUtil
                .getDrawableResIDByName(context,
                        "com_dallerio_login_selector_comm"));

        btn_agecollect_underage20.setText(
                context.getString(DalleRioRhelperUtil
                        .getStringResIDByName(context, "ja_jp_agecollect_btn_underage20")));

        // 年龄段说明
        tv_agecheck_exposition_underage16 = (TextView) ageGroupCollectDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "tv_agecheck_exposition_underage16"));
        tv_agecheck_exposition_underage16.setText(
                context.getString(DalleRioRhelperUtil
                        .getStringResIDByName(context, "ja_jp_agecollect_tv_underage16")));


        tv_agecheck_exposition_underage20 = (TextView) ageGroupCollectDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "tv_agecheck_exposition_underage20"));
        tv_agecheck_exposition_underage20.setText(
                context.getString(DalleRioRhelperUtil
                        .getStringResIDByName(context, "ja_jp_agecollect_tv_underage20")));


        tv_agecheck_exposition_upage20 = (TextView) ageGroupCollectDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "tv_agecheck_exposition_upage20"));
        tv_agecheck_exposition_upage20.setText(
                context.getString(DalleRioRhelperUtil
                        .getStringResIDByName(context, "ja_jp_agecollect_tv_upage20")));



        tv_agecollect_title = (TextView) ageGroupCollectDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "tv_agecollect_title"));

        tv_agecollect_title.setText(
                context.getString(DalleRioRhelperUtil
                        .getStringResIDByName(context, "ja_jp_agecollect_tv_title")));



        tv_specification = (TextView) ageGroupCollectDialog
                .findViewById(DalleRioRhelperUtil.getIdResIDByName(context,
                        "tv_specification"));
        // The scrolling movement method lets a long specification text scroll inside its TextView
        // instead of being cut off.
        tv_specification.setMovementMethod(ScrollingMovementMethod
                .getInstance());


        tv_specification.setText(context.getString(DalleRioRhelperUtil
                .getStringResIDByName(context, "ja_jp_agecollect_tv_specification")));

    }

    /**
     * 显示年龄选择对话框.
     *
     * @param ctx
     *            context上下文
     * @param l
     *            监听
     */
    public static void showAgreementDialog(Context ctx, View.OnClickListener l) {


        // Stored before init so the click handlers, attached next, open follow-up dialogs on this
        // context.
        context = ctx;

        initGaeaLoginCenter(ctx);
        // Must follow initGaeaLoginCenter, because the listeners attach to the views that call
        // just created.
        setListener();
        ageGroupCollectDialog.show();
        // The context must be an Activity here, or the cast throws ClassCastException after the
        // dialog is already showing.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        Window dialogWindow = ageGroupCollectDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // The window is 80 px narrower and 100 px shorter than the display, centered, e.g. a
        // 1080×1920 display gives a 1000×1820 dialog.
        lp.width = screenWidth - 80;
        lp.height = screenHeight - 100;
        dialogWindow.setAttributes(lp);
    }

    private static void setListener() {
        btn_agecollect_underage16.setOnClickListener(new View.OnClickListener() {//young

            @Override
            public void onClick(View v) {
                // Under-16 and under-20 take the same path and differ only in the stored ageGroup,
                // which DalleRioAskUnderAgeDialog can read.
                ageGroup = 1;
                ageGroupCollectDialog.dismiss();
                // The under-16 and under-20 choices go on to DalleRioAskUnderAgeDialog and are not
                // reported to iGaeaAgeGroupCheckListener here.
                DalleRioAskUnderAgeDialog.showAgreementDialog(context, null);

            }
        });


        btn_agecollect_underage20.setOnClickListener(new View.OnClickListener() {//young

            @Override
            public void onClick(View v) {
                ageGroup = 2;
                ageGroupCollectDialog.dismiss();
                DalleRioAskUnderAgeDialog.showAgreementDialog(context, null);

            }
        });

        btn_agecollect_upage20.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Over-20 is the only choice that ends the flow here, reporting group 3 with a
                // fixed message to the listener.
                ageGroup = 3;
                ageGroupCollectDialog.dismiss();
                iGaeaAgeGroupCheckListener.onComplete(ageGroup,"More than 16 years old");
            }
        });
    }

}
