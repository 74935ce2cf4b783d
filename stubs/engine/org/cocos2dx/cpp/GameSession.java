// Stand-in (stubs/engine) for the C++ game: after the app starts, reads lines such as
// `InAppPurchases.Buy 10` from standard input, runs each static bridge call on the main thread,
// prints its result (native callbacks print themselves) and lets the main looper run.
package org.cocos2dx.cpp;

import android.content.Context;

import bubble.shooter.match3fun.main.BubbleShooterOriginal;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSession {
    private static final Pattern ARG = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    @Test
    public void play() throws Exception {
        GameHost.launch();
        System.out.println("game: started " + BubbleShooterOriginal._activity);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                System.out.println("= " + call(line.trim()));
            } catch (Throwable t) {
                System.out.println("! " + t);
            }
            GameHost.runLooper(Duration.ofSeconds(3));
        }
    }

    private static Object call(String line) throws Exception {
        List<String> args = new ArrayList<>();
        Matcher matcher = ARG.matcher(line);
        while (matcher.find()) {
            args.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2));
        }
        String target = args.remove(0);
        int dot = target.lastIndexOf('.');
        Class<?> type = findClass(target.substring(0, dot));
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(target.substring(dot + 1)) && Modifier.isStatic(method.getModifiers())) {
                Object[] values = convert(method.getParameterTypes(), args);
                if (values != null) {
                    method.setAccessible(true);
                    return method.invoke(null, values);
                }
            }
        }
        throw new NoSuchMethodException(target + " with " + args.size() + " argument(s)");
    }

    /** Arguments for the parameters, a Context parameter taking the activity; null if they don't fit. */
    private static Object[] convert(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (Context.class.isAssignableFrom(types[i])) {
                values[i] = BubbleShooterOriginal._activity;
                continue;
            }
            if (next >= args.size()) {
                return null;
            }
            String arg = args.get(next++);
            Class<?> t = types[i];
            values[i] = t == int.class ? (Object) Integer.parseInt(arg)
                    : t == long.class ? (Object) Long.parseLong(arg)
                    : t == float.class ? (Object) Float.parseFloat(arg)
                    : t == double.class ? (Object) Double.parseDouble(arg)
                    : t == boolean.class ? (Object) Boolean.parseBoolean(arg)
                    : arg;
        }
        return next == args.size() ? values : null;
    }

    private static Class<?> findClass(String simpleName) throws Exception {
        String start = BubbleShooterOriginal.class.getName().replace('.', '/') + ".class";
        Path root = Paths.get(GameSession.class.getClassLoader().getResource(start).toURI());
        for (int i = start.split("/").length; i > 0; i--) {
            root = root.getParent();
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString();
                if (file.getFileName().toString().equals(simpleName + ".class")
                        && (name.startsWith("bubble") || name.startsWith("com/nortarix"))) {
                    String className = name.substring(0, name.length() - 6).replace(File.separatorChar, '.');
                    return Class.forName(className, true, BubbleShooterOriginal.class.getClassLoader());
                }
            }
        }
        throw new ClassNotFoundException(simpleName);
    }
}
