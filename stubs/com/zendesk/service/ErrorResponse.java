// Stand-in for the Zendesk SDK's error description (com.zendesk.service.ErrorResponse).
package com.zendesk.service;

public interface ErrorResponse {
    String getReason();
}
