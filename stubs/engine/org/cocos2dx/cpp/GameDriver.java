// Stand-in (stubs/engine) for the native game's start: runs GameSession under Robolectric outside
// surefire and exits, as Robolectric leaves a non-daemon main thread behind.
package org.cocos2dx.cpp;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class GameDriver {
    private GameDriver() {
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(GameSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
