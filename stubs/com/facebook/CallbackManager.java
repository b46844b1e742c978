// Stand-in for the Facebook SDK's callback manager (com.facebook.CallbackManager). As in the SDK,
// the login and share dialogs register a handler under their request code, and a result for that
// code (from the activity's onActivityResult, or from the dialog stand-ins themselves) goes to it.
package com.facebook;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** What a dialog registers for its request code. */
    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        private static final Map<Integer, ResultHandler> handlers = new ConcurrentHashMap<Integer, ResultHandler>();

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return deliver(requestCode, resultCode, data);
                }
            };
        }

        public static void register(int requestCode, ResultHandler handler) {
            handlers.put(requestCode, handler);
        }

        /** Hands a result to the handler registered for its request code; false if there is none. */
        public static boolean deliver(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
