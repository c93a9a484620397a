/*
 * A single varargs lookup; callers cast each Object result to the type they expect.
 */
package welnovik.common.gourd.vine;

/**
 * Answers the ids of AdapterFunction; null for an id it does not know.
 */
public interface IAdapterCenter {
    Object getAdapterResult(int id, Object... args);
}
