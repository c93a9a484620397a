/*
 * List filled at construction with five fully qualified class names; it also keeps the KcSdkCore
 * it was created with.
 */
package welnovik.internal;

import java.util.ArrayList;

class ClassNameWhitelist extends ArrayList {

    final KcSdkCore manager;

    ClassNameWhitelist(KcSdkCore core) {
        this.manager = core;
        this.add("welnovik.common.wup.ay");
        this.add("welnovik.common.wup.bj");
        this.add("welnovik.common.gourd.ActionI");
        this.add("welnovik.common.gourd.vine.IPreferenceService");
        this.add("welnovik.common.gourd.GourdEnv");
    }
}
