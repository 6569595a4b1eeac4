/*
 * Reads the calls file line by line and picks a public static method by name and argument count.
 * It converts each word to that method's parameter type, invokes the method and prints any result.
 * It then idles so the method's answers are logged before the next line runs.
 */
package com.lordario.unity;

import com.drabelia.unity.SDKUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game (not a test: the default mvn test leaves it out). It launches MainActivity
 * against the game server stand-in, then makes each call of the file that -Dcalls names, one a
 * line: "method arg..." on UnityActivityDelegate, or "SDKUtil.method arg..." on SDKUtil, as Unity's
 * CallStatic does. Arguments hold no spaces; "" is the empty text. Every log line is printed, so
 * the "UnitySendMessage" lines show what Unity receives.
 */
public class UnityHostExample extends PluginTestBase {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        launch();
        // Without -Dcalls, Paths.get receives null and throws NullPointerException.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] words = line.trim().split("\\s+");
            // A blank line splits into one empty word and is skipped, as is any line starting with
            // #.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            Class<?> target = words[0].startsWith("SDKUtil.") ? SDKUtil.class : UnityActivityDelegate.class;
            // Takes the text after the last dot, so "SDKUtil.UnitySendMessageProxy" gives
            // UnitySendMessageProxy, and a word with no dot stays whole.
            String name = words[0].substring(words[0].lastIndexOf('.') + 1);
            Method method = find(target, name, words.length - 1);
            Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++) {
                String word = words[i + 1].equals("\"\"") ? "" : words[i + 1];
                Class<?> type = method.getParameterTypes()[i];
                // Only int and double parameters are parsed; every other parameter gets the word
                // as a String. For example, "login 0" passes Integer 0.
                args[i] = type == int.class ? Integer.valueOf(word) : type == double.class ? (Object) Double.valueOf(word) : word;
            }
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("< " + result);
            }
            idle();
        }
    }

    private static Method find(Class<?> target, String name, int argumentCount) {
        // getMethods covers public methods only. When overloads have the same argument count,
        // which one wins follows getMethods order, which is unspecified.
        for (Method method : target.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == argumentCount
                    && Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        throw new IllegalArgumentException("no static " + target.getSimpleName() + "." + name + " taking " + argumentCount);
    }
}
