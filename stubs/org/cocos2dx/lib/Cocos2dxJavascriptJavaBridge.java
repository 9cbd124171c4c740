// Stand-in for the cocos2d-x engine's script bridge: no script engine runs here, so each script
// line it is handed is printed and kept in lines, in order, for a run or a test to read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> lines = new ArrayList<>();

    public static void evalString(String value) {
        System.out.println("script: " + value);
        lines.add(value);
    }
}
