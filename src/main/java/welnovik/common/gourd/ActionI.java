/*
 * Two version getters that a plug-in implements; both return plain ints.
 */
package welnovik.common.gourd;

/**
 * A plug-in's own versions, put into its reports.
 */
public interface ActionI {
    int getVersion();

    int getSdkVersion();
}
