package tmsdk.common.sharknetwork;

/**
 * Extended callback type that shark calls accept; every caller in this SDK passes null.
 */
public interface ISharkCallBackPro {
}
