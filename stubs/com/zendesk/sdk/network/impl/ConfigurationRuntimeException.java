// Stand-in for the Zendesk SDK's set-up error (com.zendesk.sdk.network.impl.ConfigurationRuntimeException).
package com.zendesk.sdk.network.impl;

public class ConfigurationRuntimeException extends RuntimeException {
    public ConfigurationRuntimeException(String message) {
        super(message);
    }
}
