// Stand-in for the Zendesk SDK's contact form configuration
// (com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration): the subject of the requests
// the contact screen sends.
package com.zendesk.sdk.feedback.impl;

import java.io.Serializable;

public abstract class BaseZendeskFeedbackConfiguration implements Serializable {
    public abstract String getRequestSubject();
}
