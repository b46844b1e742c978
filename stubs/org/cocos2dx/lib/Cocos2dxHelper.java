// Stand-in for the cocos2d-x engine helper (org.cocos2dx.lib.Cocos2dxHelper): only the listener
// interface that the launcher implements. The engine is not rebuilt.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public interface Cocos2dxHelperListener {
        void showDialog(String title, String message);

        void showEditTextDialog(String title, String content, int inputMode, int inputFlag,
                                int returnType, int maxLength);

        void runOnGLThread(Runnable runnable);
    }
}
