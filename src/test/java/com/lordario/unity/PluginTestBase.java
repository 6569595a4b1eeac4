package com.lordario.unity;

import static org.junit.Assert.assertTrue;

import gameserver.GameServerStandIn;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the Unity game for the tests: a fresh plug-in (its singletons are static, so they are
 * cleared between tests), the game server stand-in on the port that leyo.host names, and what
 * Unity receives, read from the Unity stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

    protected GameServerStandIn server;
    /**
     * How many messages awaitUnity has already returned for each key. JUnit makes a new instance
     * for each test, so the counts start at zero in every test.
     */
    private final Map<String, Integer> seen = new HashMap<>();

    @Before
    public void startPlugin() throws Exception {
        // Runs before the server starts and before any activity is built, so both see default
        // statics rather than a previous test's singletons.
        clearStaticState();
        server = GameServerStandIn.start(System.getProperty("leyo.host"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static MainActivity launch() {
        // setup() takes the activity through create, start and resume, and idle then lets the work
        // posted during start-up run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Launches and logs in, as a game does before its other calls. */
    protected MainActivity launchAndLogin() throws JSONException {
        MainActivity activity = launch();
        UnityActivityDelegate.login(0);
        // Blocks until the login answer has reached Unity, so later calls find a logged-in state.
        awaitUnity("loginInfo");
        return activity;
    }

    /** Runs the main looper until nothing more is logged for a while: the answers on their way have come. */
    protected static void idle() {
        // Each round gives the looper 30 passes about 10 ms apart and repeats whenever the log
        // grew in the meantime. A round that adds no line ends the wait, and there is no time
        // limit.
        int logged;
        do {
            logged = ShadowLog.getLogs().size();
            for (int i = 0; i < 30; i++) {
                ShadowLooper.idleMainLooper();
                sleep();
            }
        } while (ShadowLog.getLogs().size() != logged);
    }

    /** The next message that Unity receives under this key. */
    protected JSONObject awaitUnity(String key) throws JSONException {
        // merge returns the new count, so the first call for a key reads index 0 and the second
        // reads index 1. Messages logged before the first call count too.
        int index = seen.merge(key, 1, Integer::sum) - 1;
        long deadline = System.currentTimeMillis() + 10_000;
        List<JSONObject> messages;
        while ((messages = unityMessages(key)).size() <= index) {
            assertTrue("Unity received no " + key, System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            sleep();
        }
        // optJSONObject gives null when the value under the key is not a JSON object.
        return messages.get(index).optJSONObject(key);
    }

    protected static List<JSONObject> unityMessages(String key) throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            // Each Unity line is parsed from its first brace on. A line with no brace gives
            // indexOf -1, and substring then throws.
            JSONObject message = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
            if (message.has(key)) {
                messages.add(message);
            }
        }
        return messages;
    }

    protected static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** Waits until the game server has answered this many calls on the path. */
    protected List<JSONObject> awaitServer(String path, int count) {
        long deadline = System.currentTimeMillis() + 10_000;
        // Waits for at least count requests and returns all those received so far, which may be
        // more than count.
        while (server.received(path).size() < count) {
            assertTrue("the game server received no " + path, System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper();
            sleep();
        }
        return server.received(path);
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set instead of failing the test, and the calling loops go
            // on polling.
            Thread.currentThread().interrupt();
        }
    }

    /** Sets every static, non-final field of the plug-in and its stand-ins back to its default. */
    private static void clearStaticState() throws IOException, ReflectiveOperationException {
        Path classes = Paths.get("target/classes");
        List<String> names;
        try (Stream<Path> files = Files.walk(classes)) {
            // Turns class files under target/classes into binary names, e.g.
            // com/lordario/unity/MainActivity.class becomes com.lordario.unity.MainActivity.
            // Classes whose name contains NetManager keep their statics.
            names = files.map(path -> classes.relativize(path).toString())
                    .filter(name -> name.endsWith(".class") && !name.contains("NetManager"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.'))
                    .collect(Collectors.toList());
        }
        ClassLoader loader = PluginTestBase.class.getClassLoader();
        for (String name : names) {
            // Loads each class without initialising it (the false argument), so a class is not run
            // just to be listed.
            for (Field field : Class.forName(name, false, loader).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final fields are skipped, and so are synthetic ones.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    // Booleans become false, other primitives get Integer 0 (which Field.set
                    // widens for long, float and double fields), and references become null.
                    field.set(null, type == boolean.class ? false : type.isPrimitive() ? (Object) 0 : null);
                }
            }
        }
    }
}
