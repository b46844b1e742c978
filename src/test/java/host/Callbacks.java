package host;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/** For the console: a listener argument (any interface) that prints each call it gets. */
final class Callbacks {
    private Callbacks() {
    }

    static Object printer(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : m.invoke(type, args);
            System.out.println("callback " + type.getSimpleName() + "." + m.getName() + ": " + (args == null ? "" : Arrays.toString(args)));
            return null;
        });
    }
}
