package welnovik.internal;

/**
 * The kind of the active network: "wifi", "mobile" or "none".
 */
public class NetworkTypeInfo {
    private final String type;

    NetworkTypeInfo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
