package com.weldeza;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallerio.android.DalleRio;
import com.weldeza.authorization.DalleRioGaeaLogin;
import com.weldeza.dao.DalleRioPerson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The saved-account drop-down of the login window: one row per account, showing its nick. Picking
 * an account closes the list and posts {"account": its name} to the window's handler; the last
 * row ("other account login") closes the window and opens the account and password login.
 */
public class DalleRioGaeaOptionsAdapter extends BaseAdapter {

	private final Context context;
	private final Handler handler;
	private final ArrayList<DalleRioPerson> persons;

	public DalleRioGaeaOptionsAdapter(Context context, Handler handler,
			ArrayList<DalleRioPerson> persons) {
		this.context = context;
		this.handler = handler;
		this.persons = persons;
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView
				: new TextView(context);
		final DalleRioPerson person = persons.get(position);
		row.setText(person.getNick_name());
		row.setTextColor(Color.BLACK);
		row.setPadding(20, 20, 20, 20);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DalleRioGaeaLoginCenterTwice.selectPopupWindow != null) {
					DalleRioGaeaLoginCenterTwice.selectPopupWindow.dismiss();
				}
				if ("other".equals(person.getType())) {
					Message close = new Message();
					close.what = 2;
					close.obj = DalleRioGaeaLoginCenterTwice.dialog;
					DalleRio.DalleRioHandler.sendMessage(close);
					DalleRioGaeaLogin.DalleRioGaealogin(context,
							DalleRioGaeaLoginCenter.igaeaLoginCenterListener);
					return;
				}
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("account", person.getName());
				Message msg = handler.obtainMessage();
				msg.obj = map;
				handler.sendMessage(msg);
			}
		});
		return row;
	}
}
