// Stand-in for the Naver app store IAP error types (com.naver.android.appstore.iap.NIAPHelperErrorType):
// the ones the project's files test for, and the ones the helper stand-in reports.
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
    NEED_INSTALL_OR_UPDATE_APPSTORE("The Naver app store must be installed or updated."),
    USER_NOT_LOGGED_IN("The user is not logged in to the Naver app store."),
    PRODUCT_NOT_OWNED("The user does not own this product."),
    SIGNATURE_VERIFICATION_ERROR("The purchase signature does not match the app's public key."),
    NOT_INITIALIZED("The helper is not initialized.");

    private final String details;

    NIAPHelperErrorType(String details) {
        this.details = details;
    }

    public String getErrorDetails() {
        return details;
    }
}
