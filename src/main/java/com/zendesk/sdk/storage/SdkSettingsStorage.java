package com.zendesk.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.settings.MobileSettings;
import com.zendesk.sdk.network.impl.ZendeskGsonProvider;

/**
 * Storage to save settings in shared preferences for 
 * caching and offline use.
 * 
 */
public class SdkSettingsStorage {
    private static final String LOG_TAG = SdkSettingsStorage.class.getSimpleName();
    
    private static final String PREFERENCES_FILE = "ZendeskConfigStorage";
    private static final String MOBILE_SETTINGS_KEY = "mobileconfiguration";

    private final SharedPreferences mSharedPreferences;
    
    /**
     * Constructs a new storage using a context to retrieve the shared preferences file.
     * 
     * @param context the context to get shared preferences from
     */
    SdkSettingsStorage(Context context){
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }
    
    /**
     * Returns true if a settings object has been cached by the SDK, false otherwise.
     * 
     * @return true if a settings object has been cached, false otherwise
     */
    public boolean hasStoredSdkSettings(){
        // This only checks that the key exists, so it is true even when the stored JSON cannot be
        // parsed.
        return mSharedPreferences.contains(MOBILE_SETTINGS_KEY);
    }
    
    /**
     * Returns a {@link MobileSettings} object from storage, or null if an error occurs or 
     * there is no object to return.
     * 
     * @return a {@link MobileSettings} object, or null
     */
    @Nullable
    public MobileSettings getStoredSettings(){
        final String json = mSharedPreferences.getString(MOBILE_SETTINGS_KEY, null);

        MobileSettings settings = null;

        if (json != null) {
            Logger.d(LOG_TAG, "Found stored settings");
            //There are stored settings, lets deserialise them
            Gson gson = ZendeskGsonProvider.INSTANCE.getZendeskGson();
            try {
                settings =  gson.fromJson(json, MobileSettings.class);
                Logger.d(LOG_TAG, "Successfully deserialised settings from storage");
            } catch (JsonSyntaxException e) {
                //Something went wrong deserialising stored settings. Lets remove stored settings
                //as they are most likely in a bad format
                Logger.e(LOG_TAG, "Error deserialising MobileSettings from storage, going to remove stored settings");
                // Malformed data is removed so that later reads return null at once instead of
                // failing to parse again.
                deleteStoredSettings();
            }
        } else {
            Logger.w(LOG_TAG, "No stored configuration was found, returning null settings");
        }
        return settings;
    }

    /**
     * Saves a serialised version of a {@link MobileSettings} object in shared preferences.
     * 
     * @param settings a present {@link MobileSettings} object to save in storage
     */
    public void setStoredSettings(MobileSettings settings) {
        // Null is refused here; removal only happens through deleteStoredSettings().
        if (settings == null) {
            Logger.e(LOG_TAG, "Not going to save null MobileSettings, use deleteStoredSettings()");
        } else {
            final String settingsJson = ZendeskGsonProvider.INSTANCE.getZendeskGson().toJson(settings);
            // apply() writes to disk asynchronously, but the in-memory preferences update at once,
            // so a following read sees the new value.
            mSharedPreferences.edit().putString(MOBILE_SETTINGS_KEY, settingsJson).apply();
            Logger.d(LOG_TAG, "Successfully saved settings to storage");
        }
    }

    /**
     * Removes a stored {@link MobileSettings} object from shared preferences.
     */
    public void deleteStoredSettings() {
        Logger.d(LOG_TAG, "Deleting stored settings");
        mSharedPreferences.edit().clear().apply();
    }
}
