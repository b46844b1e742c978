/*
 * Fetches a notice from the server and shows it as a translucent window over the current Activity.
 * dalleRioNotice inflates the layout into static fields, sizes the window from the screen
 * orientation, creates a Handler and wires the close button, then issues a GET. A successful reply
 * sets the title and posts Handler message 1, which loads the HTML, then message 2, which adds the
 * view to the window. A failed reply code, or closing the notice, passes DalleRio.LOGIN_AUTH_DATA
 * to DalleRioCheckActivated when that data is not empty. Each call replaces the static views, so
 * later messages and clicks act on the newest ones.
 */
package com.weldeza.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioExceptionUtil;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.dallerio.android.utils.DalleRioRhelperUtil;
import com.weldeza.regcode.DalleRioCheckActivated;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * 
 * @描述 : 游戏公告页面
 */
public class DalleRioGaeaNotice {
	
	private static final String TAG = "DalleRioGaeaNotice";
	/**
	 * Shared by Handler case 2, which adds it to the window, and the close listener, which removes
	 * it.
	 */
	public static View rootViewNotice;
	static TextView gaeanoticetitle;
	static Button gaeanoticeclose;
	static LinearLayout gaeanoticerela;
	static WebView gaeanoticewebview;
	
    /**
     * Built with the default constructor, so it binds to the Looper of the thread that calls
     * dalleRioNotice, and that thread must have one; the request callback reaches the WebView and
     * the window only through it.
     */
    static Handler handler;
    
	@SuppressLint("SetJavaScriptEnabled")
	public static void dalleRioNotice(final Context ctx){
		 
		 LayoutInflater inflaterNotice = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     rootViewNotice = LayoutInflater.from(ctx).inflate(DalleRioRhelperUtil.getLayoutResIDByName(ctx,"com_dallerio_skin_notice"), null);
	     gaeanoticetitle = (TextView) rootViewNotice.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaeanoticetitle"));
	     gaeanoticewebview = (WebView) rootViewNotice.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaeanoticewebview"));
	     gaeanoticewebview.getSettings().setJavaScriptEnabled(true);//启用js
	     gaeanoticewebview.setBackgroundColor(Color.BLACK); //设置背景色
	     gaeanoticewebview.setScrollBarStyle(0);
	     
	     gaeanoticeclose = (Button) rootViewNotice.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaeanoticeclose"));
	     gaeanoticerela = (LinearLayout) rootViewNotice.findViewById(DalleRioRhelperUtil.getIdResIDByName(ctx, "gaeanoticerela"));
	     
	     final WindowManager mWindowManager =  (WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE);
	     final WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
	     
	     windowManagerParams.type = -1;   
	     // Makes the whole notice window 80% opaque, content included.
	     windowManagerParams.alpha = 0.8f;//透明度   
	     windowManagerParams.gravity =  Gravity.CENTER;
	     windowManagerParams.x = 0;//绝对定位X坐标
	     windowManagerParams.y = 0;//绝对定位Y坐标
	     
	     
	     // Both branches take the display's short side, cut it to 80%, and use 4/3 of that for the
	     // long side, giving a 4:3 box. A 1920x1080 landscape display gives height 1080*8/10 = 864
	     // and width 864*4/3 = 1152. If the orientation is neither, width and height keep their
	     // constructor defaults. ctx must be an Activity, or the cast throws.
	     if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
     		DalleRioLogUtil.i(TAG, "当前是横屏");
     		int screenWidth =  ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
     		int screenHeigth =  ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
     		
     		DalleRioLogUtil.i(TAG, "screenWidth："+screenWidth);
     		DalleRioLogUtil.i(TAG, "screenHeigth："+screenHeigth);
     		DalleRioLogUtil.i(TAG, "screenWidth*0.8："+(screenWidth*8/10));
     		DalleRioLogUtil.i(TAG, "screenHeight："+(screenWidth*8/10*4/3));
     		
     		
     		windowManagerParams.height =  screenWidth*8/10;
     		windowManagerParams.width =  screenWidth*8/10*4/3;
     		
		}else if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			DalleRioLogUtil.i(TAG, "当前是竖屏");
			int screenWidth =  ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
			int screenHeight =  ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
     		
     		DalleRioLogUtil.i(TAG, "screenWidth："+screenWidth);
     		DalleRioLogUtil.i(TAG, "screenHeigth："+screenHeight);
     		DalleRioLogUtil.i(TAG, "screenWidth："+(screenWidth*8/10));
     		DalleRioLogUtil.i(TAG, "screenlength："+(screenWidth*8/10*4/3));
     		
			windowManagerParams.width =  screenWidth*8/10;
     		windowManagerParams.height =  screenWidth*8/10*4/3;
	     }
	     
	     handler = new Handler(){
		    	@Override
		    	public void handleMessage(Message msg) {
		    		super.handleMessage(msg);
		    		// Messages sent in order to one Handler run in order, so the content is loaded
		    		// before the view is added.
		    		switch (msg.what) {
		    		case 1:
		    			gaeanoticewebview.loadData(((String) msg.obj), "text/html; charset=utf-8", "UTF-8");
		    			DalleRioLogUtil.i(TAG, "handler content:"+(String) msg.obj);
		    			break;
		    		case 2:
		    			mWindowManager.addView(rootViewNotice, windowManagerParams);
		    			break;
		    
					default:
						break;
					}
		    	}
	     };
	     
	     //关闭按钮的监听
	     gaeanoticeclose.setOnClickListener(new View.OnClickListener() {
	    	 @Override
	    	 public void onClick(View v) {
	    		 // This is the only place in the class that removes the notice; the activation
	    		 // check runs afterwards if login data is present.
	    		 mWindowManager.removeView(rootViewNotice);
	    		 if(!DalleRio.LOGIN_AUTH_DATA.equals("")){
	    			 DalleRioCheckActivated.DalleRioCheckActivated(DalleRio.LOGIN_AUTH_DATA);
	    		 }
	    	 }
         });
	     
	     
	     Bundle params = new Bundle();
	     params.putString("sdk_version", "Android5.2.6");
	     params.putString("client_version", DalleRio.ClientVersion);
	     params.putString("product_id",DalleRio.GAME_ID);
	     params.putString("platform", "android");
	     
	     DalleRio.asyncRequest(DalleRio.REQUEST_NOTICE_MSG, params, "GET", new DalleRio.IRequestListener() {
	 		
	 		@Override
	 		public void onMalformedURLException(MalformedURLException e) {
	 			
	 		}
	 		
	 		@Override
	 		public void onIOException(IOException e) {
	 			
	 		}
	 		
	 		@Override
	 		public void onFileNotFoundException(FileNotFoundException e) {
	 			
	 		}
	 		
	 		@Override
	 		public void onComplete(String response) {
	 			
	 			DalleRioLogUtil.i(TAG, response);
		    	try {
					JSONObject jb = new JSONObject(response);
					String code = jb.getString("code");
					String message = jb.getString("message");
					String data = jb.getString("data");
					// Only code 0 shows a notice; any other code goes straight to the activation
					// check.
					if (Integer.parseInt(code)==0) {
						JSONObject jbdata = new JSONObject(data);
						String title = jbdata.getString("title");
						String content = jbdata.getString("content");
						String can_close = jbdata.getString("can_close");
						// A can_close of "0" hides the button, and with it the only path that
						// removes the window.
						if (Integer.parseInt(can_close)==0) {
							gaeanoticeclose.setVisibility(View.GONE);
						}
						DalleRioLogUtil.i(TAG, "title："+title);
						DalleRioLogUtil.i(TAG, "content："+content);
						gaeanoticetitle.setText(title);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = content;
						handler.sendMessage(msg);
						
						Message msghandler = new Message();
						msghandler.what = 2;
						handler.sendMessage(msghandler);
					}else {
						 if(!DalleRio.LOGIN_AUTH_DATA.equals("")){
			    			 DalleRioCheckActivated.DalleRioCheckActivated(DalleRio.LOGIN_AUTH_DATA);
			    		 }
					}
		    		
				}  catch (Exception e) {
					// A missing key, or a non-numeric code or can_close, ends here with no window
					// shown and no activation check.
					DalleRioExceptionUtil.handle(e);
				}
	 		}
	 	});
	}
		
}
