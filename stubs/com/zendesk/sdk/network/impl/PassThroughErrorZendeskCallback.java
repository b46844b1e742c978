// Stand-in for the Zendesk SDK's callback that hands errors on
// (com.zendesk.sdk.network.impl.PassThroughErrorZendeskCallback): success is left to the
// subclass, an error goes to the wrapped callback, if any.
package com.zendesk.sdk.network.impl;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

abstract class PassThroughErrorZendeskCallback<E> extends ZendeskCallback<E> {
    private final ZendeskCallback callback;

    PassThroughErrorZendeskCallback(ZendeskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
