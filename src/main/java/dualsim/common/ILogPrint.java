/*
 * A single-method callback; each print call carries one finished message string.
 */
package dualsim.common;

/**
 * A host's sink for the SDK's notable lines (guid, check results).
 */
public interface ILogPrint {
    void print(String msg);
}
