package enginestub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Plain stand-in for the native engine, which these machines lack. The Shadow* classes beside
 * this one take the place of the project's native methods under Robolectric: each call is
 * recorded here (name and arguments, in order), and a query answers the value a caller set with
 * answer(name, value), else the Java default. It does nothing else.
 */
public final class Engine {
    private static final List<Call> calls = new ArrayList<>();
    private static final Map<String, Object> answers = new ConcurrentHashMap<>();

    /** One recorded native call. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args);
        }
    }

    private Engine() {
    }

    static Object call(String name, Object... args) {
        synchronized (calls) {
            calls.add(new Call(name, args));
        }
        return answers.get(name);
    }

    @SuppressWarnings("unchecked")
    static <T> T answer(Object value, T otherwise) {
        return value == null ? otherwise : (T) value;
    }

    /** Sets what the native query of this name ("Class.method") answers from now on. */
    public static void answer(String name, Object value) {
        answers.put(name, value);
    }

    /** Every call so far, in order. */
    public static List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The calls of this name ("Class.method"), in order. */
    public static List<Call> calls(String name) {
        List<Call> found = new ArrayList<>();
        for (Call c : calls())
            if (c.name.equals(name))
                found.add(c);
        return found;
    }

    public static void reset() {
        synchronized (calls) {
            calls.clear();
        }
        answers.clear();
    }
}
