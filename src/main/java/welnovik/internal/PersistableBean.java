package welnovik.internal;

import java.io.Serializable;

/**
 * 可持久化的JavaBean
 */
public abstract class PersistableBean implements Serializable {
}
