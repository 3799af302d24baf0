/*
 * Builds a registry from string keys to integer values and attaches one listener that prints each
 * put, remove and replace notification. It then runs a short series of updates and lookups, so the
 * printed lines show which calls fire which notification.
 */
import com.talrerio.registry.util.ConcurrentRegistry;
import com.talrerio.registry.util.RegistryListener;

/**
 * Example: a registry with one listener that prints every notification it receives.
 */
public class RegistryExample {

    public static void main(String[] args) {
        ConcurrentRegistry<String, Integer> registry = new ConcurrentRegistry<>();

        registry.addListener(new RegistryListener<String, Integer>() {
            public void onPutEntry(String addKey, Integer addProvider) {
                System.out.println("put " + addKey + " = " + addProvider);
            }

            public void onRemoveEntry(String removeKey, Integer removeProvider) {
                System.out.println("remove " + removeKey + " = " + removeProvider);
            }

            public void onReplaceEntry(String replaceKey, Integer oldValue, Integer newValue) {
                System.out.println("replace " + replaceKey + ": " + oldValue + " -> " + newValue);
            }
        });

        registry.put("alpha", 1);
        registry.put("beta", 2);
        // alpha already maps to 1, so this put replaces the value and the listener prints a
        // replace line, 1 -> 10, rather than a put line.
        registry.put("alpha", 10);
        // beta is already present, so nothing is stored or notified and the call returns the
        // existing value 2.
        System.out.println("putIfAbsent beta returned " + registry.putIfAbsent("beta", 20));
        // The listener's remove line prints before this one, because remove runs, and notifies,
        // while the println argument is being built.
        System.out.println("remove beta returned " + registry.remove("beta"));
        System.out.println("get alpha: " + registry.get("alpha"));
        System.out.println("keys: " + registry.keys());
    }
}
