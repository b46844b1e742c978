/*
 * Checks SysServerMgr's device-facing helpers against Robolectric shadows. Location is sent in
 * millionths of a degree, device and package details come from Build and manifest meta-data, and
 * the MAC and network state come from the Wi-Fi and connectivity services. Sd card state codes,
 * asset copy and unzip, and the compressed channel log are covered too. Messages to Unity are read
 * back as "target|method|payload" strings through the base class.
 */
package com.dw.Unity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;

import com.game.data.ChannelInfoDataMgr;

import host.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location, device info, asset copy/unzip, channel info. */
public class SysServerMgrTest extends SysServerHost {
    @Test
    public void locationReachesTheSetTarget() {
        // Coordinates are sent as degrees times one million, joined by a comma: 31.2304 becomes
        // 31230400 and 121.4737 becomes 121473700.
        Device.setLocation(31.2304, 121.4737);
        SysServerMgr.setSysServerRetMsg("NearFriendsPanel", "_GetLocationInfoResult");
        assertTrue(SysServerMgr.IsLocationServicesEnabled());
        assertTrue(SysServerMgr.RequestGetLocation());
        idle();
        assertEquals(Arrays.asList("NearFriendsPanel|_GetLocationInfoResult|31230400,121473700"), messages());
    }

    @Test
    public void locationFallsBackToGpsAndSendsNothingWithoutAFix() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        SysServerMgr.setSysServerRetMsg("Map", "OnPos");
        // With no fix from any provider, the request posts nothing.
        SysServerMgr.RequestGetLocation();
        idle();
        assertEquals(Collections.emptyList(), messages());
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.8688);
        fix.setLongitude(151.2093);
        // After a GPS fix is simulated, the next request reports it with the sign kept: -33.8688
        // becomes -33868800.
        shadowOf(lm).simulateLocation(fix);
        SysServerMgr.RequestGetLocation();
        idle();
        assertEquals(Arrays.asList("Map|OnPos|-33868800,151209300"), messages());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Turning the GPS provider off makes location services read as disabled.
        assertFalse(SysServerMgr.IsLocationServicesEnabled());
    }

    @Test
    public void deviceInfo() throws Exception {
        ShadowBuild.setBrand("Acme");
        ShadowBuild.setModel("X1");
        ShadowBuild.setDevice("x1dev");
        // The device type is brand, model and device joined by underscores.
        assertEquals("Acme_X1_x1dev", SysServerMgr.getDeviceType());
        assertEquals("1.0", SysServerMgr.getVersion());
        PackageInfo pi = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        pi.applicationInfo.metaData = new Bundle();
        pi.applicationInfo.metaData.putString("channel", "google");
        pi.applicationInfo.metaData.putInt("server_id", 7);
        // Meta-data is read from the application info's meta-data Bundle, set here on the shadow
        // package info.
        assertEquals("google", SysServerMgr.getMetaString("channel"));
        assertEquals(7, SysServerMgr.getMetaInt("server_id"));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        assertEquals("aa:bb:cc:dd:ee:ff", SysServerMgr.getMac());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // With a connected Wi-Fi network active, GetNetState returns the NET_WIFI ordinal and
        // leaves mNetStateSendEnable set.
        assertEquals(NetMonitor.NetState.NET_WIFI.ordinal(), SysServerMgr.GetNetState());
        assertTrue(SysServerMgr.mNetStateSendEnable);
    }

    @Test
    public void sdcardStates() {
        assertTrue(SysServerMgr.hasSdcard());
        // Codes seen here are 0 while mounted, -2 when shared and -1 when removed; only the
        // mounted state counts as having a card.
        assertEquals(0, SysServerMgr.getSdcardError());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_SHARED);
        assertEquals(-2, SysServerMgr.getSdcardError());
        assertFalse(SysServerMgr.hasSdcard());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(-1, SysServerMgr.getSdcardError());
    }

    @Test
    public void assetsAreCopiedAndUnzipped() throws Exception {
        File copy = new File(SDCARD, "channel_info.xml");
        // unZip given a plain asset copies it to the target path, and the copy holds the ChannelId
        // tag.
        SysServerMgr.unZip("channel_info.xml", copy.getPath());
        assertTrue(new String(Files.readAllBytes(copy.toPath())).contains("ChannelId"));
        File dir = new File(SDCARD, "unzipped");
        // unZip11 extracts the zip into the folder, keeping its inner folders. After idle it
        // reports success to TexturePanel.OnUnzipSuc.
        SysServerMgr.unZip11("unzip_sample.zip", dir.getPath());
        idle();
        assertEquals("second file\n", new String(Files.readAllBytes(new File(dir, "sample/b.txt").toPath())));
        assertEquals(Arrays.asList("TexturePanel|OnUnzipSuc|"), messages());
    }

    @Test
    public void channelInfoAndChannelLog() throws Exception {
        // These values are read from the channel_info asset; the Wx app id reads as an empty
        // string.
        assertEquals("13", ChannelInfoDataMgr.getChannelId());
        assertEquals("aoa-push-key", ChannelInfoDataMgr.getPushAppKey());
        assertEquals("", ChannelInfoDataMgr.getWxAppId());
        ChannelLog.saveChannelInfo("13", "u1", "hero", "aa:bb");
        // Saving the same record twice keeps it once. Each record is stored as its fields joined
        // by commas and ended with a bar.
        ChannelLog.saveChannelInfo("13", "u1", "hero", "aa:bb");
        ChannelLog.saveChannelInfo("13", "u2", "mage", "aa:bb");
        assertEquals(Arrays.asList("13,u1,hero,aa:bb|", "13,u2,mage,aa:bb|"), ChannelLog.readChannelInfo());
        // The log file on the sd card is zlib-compressed, so its raw bytes do not contain the
        // plain text.
        byte[] file = Files.readAllBytes(new File(SDCARD, "fff_lr_log.log").toPath());
        assertEquals("13,u1,hero,aa:bb|13,u2,mage,aa:bb|", new String(ZLibUtils.decompress(file)));
        assertFalse(new String(file).contains("hero"));
    }
}
