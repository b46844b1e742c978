// Stand-in for the Zendesk SDK's set-up (com.zendesk.sdk.network.impl.ZendeskConfig). There is no
// Zendesk server here: init keeps the account's URL and app ids, the identity goes to SdkStorage,
// and the account's settings are those stored, or else the authentication that fits the identity
// set (JWT for a JwtIdentity, anonymous otherwise). The requests that the contact screen sends
// are kept in `requests`, as "identity|subject|description", the account's tickets.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.access.AuthenticationType;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.model.settings.SdkSettings;
import com.zendesk.sdk.storage.SdkStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum ZendeskConfig {
    INSTANCE;

    /** The requests (tickets) sent, in order. */
    public final List<String> requests = new ArrayList<String>();
    private boolean initialized;
    private String zendeskUrl, applicationId, oauthClientId;
    private Locale deviceLocale = Locale.getDefault();
    private boolean coppaEnabled;
    private BaseZendeskFeedbackConfiguration contactConfiguration;

    public synchronized void init(Context context, String zendeskUrl, String applicationId, String oauthClientId) {
        this.zendeskUrl = zendeskUrl;
        this.applicationId = applicationId;
        this.oauthClientId = oauthClientId;
        SdkStorage.INSTANCE.init(context);
        initialized = true;
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    public synchronized String getZendeskUrl() {
        return zendeskUrl;
    }

    public synchronized Locale getDeviceLocale() {
        return deviceLocale;
    }

    public synchronized void setDeviceLocale(Locale locale) {
        deviceLocale = locale;
    }

    public synchronized void setCoppaEnabled(boolean enabled) {
        coppaEnabled = enabled;
    }

    public synchronized void setIdentity(Identity identity) {
        SdkStorage.INSTANCE.identity().storeIdentity(identity);
    }

    public synchronized BaseZendeskFeedbackConfiguration getContactConfiguration() {
        return contactConfiguration;
    }

    public synchronized void setContactConfiguration(BaseZendeskFeedbackConfiguration configuration) {
        contactConfiguration = configuration;
    }

    public synchronized MobileSettings getSettings() {
        MobileSettings settings = SdkStorage.INSTANCE.settings().getStoredSettings();
        if (settings == null) {
            settings = new MobileSettings(new SdkSettings(
                    SdkStorage.INSTANCE.identity().getIdentity() instanceof JwtIdentity
                            ? AuthenticationType.JWT : AuthenticationType.ANONYMOUS));
            SdkStorage.INSTANCE.settings().setStoredSettings(settings);
        }
        return settings;
    }

    /** Sends a request (ticket) for the identity set. */
    public synchronized void sendRequest(String subject, String description) {
        requests.add(SdkStorage.INSTANCE.identity().getIdentity() + "|" + subject + "|" + description);
    }
}
