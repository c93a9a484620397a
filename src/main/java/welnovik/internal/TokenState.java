/*
 * Mutable holder; only loading is volatile, so token and config need outside ordering to be seen
 * across threads.
 */
package welnovik.internal;

/**
 * The token the token callbacks fill, whether a fetch is under way, and where tokens are noted.
 */
class TokenState {
    String token;
    volatile boolean loading;
    Config config;

    interface Config {
        DataStore getStore();
    }
}
