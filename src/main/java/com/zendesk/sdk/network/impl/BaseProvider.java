package com.zendesk.sdk.network.impl;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.access.AccessToken;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.AuthenticationType;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.service.ErrorResponseAdapter;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

import java.util.Locale;

/**
 * Base provider class which manages access tokens for the other providers.
 */
abstract class BaseProvider {
    private static final String LOG_TAG = "BaseProvider";
    private static final String BEARER_FORMAT = "Bearer %s";

    private final ZendeskAccessService mAccessService;

    /**
     * Subclasses cannot be created before ZendeskConfig is initialised, because the access service
     * needs the configured Zendesk URL.
     */
    BaseProvider() {
        if (!ZendeskConfig.INSTANCE.isInitialized()) {
            throw new ConfigurationRuntimeException("Configuration exception. Check if you have initialized Zendesk properly?");
        }

        mAccessService = new ZendeskAccessService(
                ZendeskConfig.INSTANCE.getZendeskUrl()
        );
    }

    /**
     * Authorization header to be used in HTTP requests
     *
     * @param accessToken the requester's token
     * @return the encoded authorization header
     */
    String getBearerAuthorizationHeader(AccessToken accessToken) {
        // Locale.US keeps the header format independent of the device locale, e.g. token "abc"
        // gives "Bearer abc".
        return String.format(Locale.US, BEARER_FORMAT, accessToken == null ? null : accessToken.getAccessToken());
    }

    /**
     * Retrieves an access token to be used in authorization header of HTTP requests.
     *
     * @param callback callback to call on success/failure
     */
    void getAccessToken(final ZendeskCallback<AccessToken> callback) {
        AccessToken tokenFromStorage = SdkStorage.INSTANCE.identity().getStoredAccessToken();

        //Get cached access token (if there is one).
        //Without a callback the stored token is not handed out and a new one is requested.
        if (tokenFromStorage != null) {
            Logger.d(LOG_TAG, "We have a stored access token so we will use that.");

            if (callback != null) {
                callback.onSuccess(tokenFromStorage);
                return;
            }
        }

        Logger.d(LOG_TAG, "We do not have a stored access token.");

        Identity storedIdentity = SdkStorage.INSTANCE.identity().getIdentity();
        AuthenticationType configuredAuthType = ZendeskConfig.INSTANCE.getSettings().getSdkSettings().getAuthentication();

        //We have ANONYMOUS auth type configured and have an anonymous identity, use anonymous identity to get token
        if (AuthenticationType.ANONYMOUS == configuredAuthType && storedIdentity instanceof AnonymousIdentity) {

            Logger.d(LOG_TAG, "Requesting an access token for anonymous identity.");

            mAccessService.getAuthTokenViaMobileSDK(storedIdentity, new PassThroughErrorZendeskCallback<AccessToken>(callback) {
                @Override
                public void onSuccess(AccessToken accessToken) {
                    // The token is stored before the callback runs, so later calls with a callback
                    // are answered from storage.
                    SdkStorage.INSTANCE.identity().storeAccessToken(accessToken);

                    if (callback != null) {
                        callback.onSuccess(accessToken);
                    }
                }
            });

        //We have JWT auth type configured and have a jwt identity, use jwt identity to get token
        } else if (AuthenticationType.JWT == configuredAuthType && storedIdentity instanceof JwtIdentity) {

            Logger.d(LOG_TAG, "Requesting an access token for jwt identity.");

            // A JWT identity without a user identifier fails here, before any network request is
            // made.
            if (StringUtils.isEmpty(((JwtIdentity) storedIdentity).getJwtUserIdentifier())) {
                Logger.e(LOG_TAG, "The jwt user identifier is null or empty. We cannot proceed to get an access token");

                if (callback != null) {
                    callback.onError(new ErrorResponseAdapter("The jwt user identifier is null or empty. We cannot proceed to get an access token"));
                }
            } else {
                mAccessService.getAuthTokenViaJWT(storedIdentity, new PassThroughErrorZendeskCallback<AccessToken>(callback) {
                    @Override
                    public void onSuccess(AccessToken accessToken) {
                        SdkStorage.INSTANCE.identity().storeAccessToken(accessToken);

                        if (callback != null) {
                            callback.onSuccess(accessToken);
                        }
                    }
                });
            }
        } else {
            //The configured auth type does not match the stored identity.
            //Clear relevant data and raise an error
            SdkStorage.INSTANCE.settings().deleteStoredSettings();

            String errorMessage = new AuthenticationLoggerHelper(configuredAuthType, storedIdentity).getLogMessage();
            Logger.e(LOG_TAG, errorMessage);

            if(callback!= null){
                callback.onError(new ErrorResponseAdapter(errorMessage));
            }
        }
    }
}
