/*
 * Loads key/value settings from the bundled channel_info.xml asset into static strings once, then
 * hands them out through getters. Each getter first calls Init, which reads the asset through the
 * current Unity activity, walks every "node" element, and copies each node's "value" attribute
 * into the field named by its "key" attribute. UnityPlayer.currentActivity must be set before the
 * first getter runs.
 */
package com.game.data;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ChannelInfoDataMgr {
	/**
	 * Set only after a complete parse, so a failed attempt leaves it false and the next getter
	 * call parses again.
	 */
	private static boolean m_bIsInit = false;

	private static final String TAG = "JNI_ChannelInfoDataMgr";
	
	/**
	 * Each setting stays null until a node with the matching key is read.
	 */
	private static String							m_strChannelId;
	private static String							m_strCpId;
	private static String							m_strGameId;
	private static String							m_strAppKey;
	private static String							m_strAppSecret;
	private static String							m_strWxAppId;
	private static String							m_strPushAppKey;
	
	public static void Init(){
		if (!m_bIsInit)
		{
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputStream is = UnityPlayer.currentActivity.getAssets().open("channel_info.xml");
				Document doc;
				try {
					doc = db.parse(is);
				} finally {
					is.close();
				}
				
				NodeList nodeList = doc.getElementsByTagName("node");
				Log.d(TAG, "count:" + nodeList.getLength());
				for (int idxIt = 0; idxIt < nodeList.getLength(); ++idxIt) {
					Node node = nodeList.item(idxIt);
					// Nodes without a "key" attribute are skipped, and unknown keys are ignored.
					// Keys are matched case-sensitively. If a key appears twice, the later node's
					// value overwrites the earlier one.
					Node nodeAttrib = node.getAttributes().getNamedItem("key");
					if (nodeAttrib != null) {
						if (nodeAttrib.getNodeValue().equals("ChannelId")){
							nodeAttrib = node.getAttributes().getNamedItem("value");
							m_strChannelId = nodeAttrib.getNodeValue();
							Log.d(TAG, "m_strChannelId:" + m_strChannelId);
						}else if (nodeAttrib.getNodeValue().equals("CpId")){
							nodeAttrib = node.getAttributes().getNamedItem("value");
							m_strCpId = nodeAttrib.getNodeValue();
							Log.d(TAG, "m_strCpId:" + m_strCpId);
						}else if (nodeAttrib.getNodeValue().equals("GameId")){
							nodeAttrib = node.getAttributes().getNamedItem("value");
							m_strGameId = nodeAttrib.getNodeValue();
							Log.d(TAG, "m_strGameId:" + m_strGameId);
						}else if (nodeAttrib.getNodeValue().equals("AppKey")){
							nodeAttrib = node.getAttributes().getNamedItem("value");
							m_strAppKey = nodeAttrib.getNodeValue();
							Log.d(TAG, "m_strAppKey:" + m_strAppKey);
						}else if (nodeAttrib.getNodeValue().equals("AppSecret")){
							nodeAttrib = node.getAttributes().getNamedItem("value");
							m_strAppSecret = nodeAttrib.getNodeValue();
							// Only the fact of loading is logged, so the secret's value does not
							// reach the log.
							Log.d(TAG, "m_strAppSecret loaded");
						}else if (nodeAttrib.getNodeValue().equals("WxAppId")){
							nodeAttrib = node.getAttributes().getNamedItem("value");
							m_strWxAppId = nodeAttrib.getNodeValue();
							Log.d(TAG, "m_strWxAppId:" + m_strWxAppId);
						}else if (nodeAttrib.getNodeValue().equals("PushAppKey")){
							nodeAttrib = node.getAttributes().getNamedItem("value");
							m_strPushAppKey = nodeAttrib.getNodeValue();
							Log.d(TAG, "m_strPushAppKey:" + m_strPushAppKey);
						}
					}
				}
				m_bIsInit = true;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every getter follows this pattern: Init runs first, so the field is filled on first use
	 * without a separate setup call.
	 */
	public static String getChannelId(){
		Init();
		return m_strChannelId;
	}
	
	public static String getCpId(){
		Init();
		return m_strCpId;
	}
	
	public static String getGameId(){
		Init();
		return m_strGameId;
	}
	
	public static String getAppKey(){
		Init();
		return m_strAppKey;
	}
	
	public static String getAppSecret(){
		Init();
		return m_strAppSecret;
	}

	public static String getWxAppId(){
		Init();
		return m_strWxAppId;
	}
	
	public static String getPushAppKey(){
		Init();
		return m_strPushAppKey;
	}
}
