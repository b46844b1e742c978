/*
 * Robolectric tests that call ThirdPtf's static entry points on a launched ZxingUnityActivity.
 * They check the rows the agent uploads to GataServer, reusing GameLoginTest's await and received,
 * and also the channel log, the language state and the push token. start points Device at a
 * temporary folder, empties the upload record, starts the server, builds the activity and hands it
 * to ThirdPtf. stop calls SocialHost.finish.
 */
package com.talletra.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dallerio.android.DalleRio;
import com.dw.Unity.ChannelLog;
import com.dw.Unity.ZxingUnityActivity;
import com.galdetro.SocialHost;
import com.google.android.gms.iid.InstanceID;

import java.util.Locale;

import host.Device;
import localserver.GataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.talletra.sdk.GameLoginTest.await;
import static com.talletra.sdk.GameLoginTest.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Character events, language, push token, through ThirdPtf on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GameEventsTest {
    Activity activity;

    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        Device.start(sdcard.getRoot());
        GataServer.uploads.clear();
        GataServer.start();
        // setup takes the activity through create, start and resume; ThirdPtf then reads it from
        // the static mActivity.
        activity = Robolectric.buildActivity(ZxingUnityActivity.class).setup().get();
        ThirdPtf.mActivity = activity;
    }

    @After
    public void stop() throws Exception {
        SocialHost.finish(); // with the agent's database: rows it has not sent yet are not the next test's
    }

    @Test
    public void characterEventsReachTheAgentsServerAndTheChannelLog() throws Exception {
        ThirdPtf.EventNotifyCreateChar("r1", "hero", "s1");
        ThirdPtf.EventNotifyLoginChar("r1", "hero", "s1", "3");
        ThirdPtf.EventNotifyLevelUpChar("r1", "4");
        ThirdPtf.EventNotifyCustom("tutorial_done", 1);
        ThirdPtf.EventNotifyLogoutChar("r1");
        // Create, login and logout each give one type 1 row.
        await(() -> received(1).size() == 3 && received(6).size() == 1 && received(10).size() == 1);
        assertTrue(received(1).stream().allMatch(row -> row.get("accountId").getAsString().equals("r1")));
        assertEquals(4, received(6).get(0).get("levelId").getAsInt());
        assertEquals("tutorial_done", received(10).get(0).get("identifier").getAsString());
        // The first channel-log entry must be type 13 with the character name in the third field;
        // for example "13,a,hero,b|" matches, but any comma inside the other fields would not.
        assertTrue(ChannelLog.readChannelInfo().get(0).matches("13,[^,]*,hero,[^,]*\\|"));
    }

    @Test
    public void setLanguageSavesAndAppliesTheMappedLanguage() {
        LanguageSettingUtil.get().saveLanguage("ja-JP");
        LanguageSettingUtil.get().refreshLanguage();
        DalleRio.setSDKLanguage("ja-jp");
        // The language saved, applied and given to DalleRio above is ja, so the empty values below
        // come from this call.
        ThirdPtf.SetLanguage("ja");
        // the first commit left the mapped languages empty: every language maps to ""
        assertEquals("", LanguageSettingUtil.get().getLanguage());
        assertEquals(Locale.getDefault(), activity.getResources().getConfiguration().locale);
        assertEquals("", DalleRio.LANG);
        assertEquals("", DalleRio.languageCode);
        assertEquals("", ThirdPtf.GetSdkLanguage());
    }

    @Test
    public void pushTokenIsUploadedOncePerNewToken() throws Exception {
        // Reuses the service intent that the activity queued when it was set up.
        Intent started = shadowOf(activity).getNextStartedService();
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        // Reads the token the same way the service gets it, to compare with the upload.
        String token = InstanceID.getInstance(activity).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        await(() -> received(100).size() == 1);
        assertEquals(token, received(100).get(0).get("deviceToken").getAsString());
        // Handling the same intent again gives the same token, which must not be uploaded a second
        // time.
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
        // The logout forces an upload, so any second type 100 row would have arrived by the time
        // the logout's row is seen.
        ThirdPtf.EventNotifyLogoutChar("r1"); // uploads every row the agent holds
        await(() -> received(1).size() == 1);
        assertEquals(1, received(100).size());
    }
}
