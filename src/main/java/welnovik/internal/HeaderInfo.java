/*
 * Writes the device description sent at registration with WupOutputStream and reads it back with
 * WupInputStream, each field under its own tag from 0 to 12. newInit gives a blank instance for
 * the stream to decode into. Every read treats its tag as optional, and the numeric reads pass the
 * current value, so a missing numeric tag keeps the field's default.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * The device and SDK description sent when the shark registers (cmd 1). Tags follow field order.
 */
public final class HeaderInfo extends BaseResponse {

    public String qimei = "";
    public String language = "";
    public String channel = "";
    public String androidIdHash = "";
    public int product = 0;
    /**
     * Stays null until it is set or read, and while it is null writeTo leaves tag 5 out.
     */
    public AppVersion version = null;
    public String guid = "";
    public String imeiHash = "";
    public int networkType = 0;
    public byte dualSim = 0;
    public String guardToken = "";
    public int platformId = 0;
    public String simInfo = "";

    /**
     * Returns a blank instance with every field at its default.
     */
    public BaseResponse newInit() {
        return new HeaderInfo();
    }

    public void readFrom(WupInputStream in) {
        this.qimei = in.readString(0, false);
        this.language = in.readString(1, false);
        this.channel = in.readString(2, false);
        this.androidIdHash = in.readString(3, false);
        this.product = in.read(this.product, 4, false);
        // A new AppVersion is the template the stream decodes tag 5 into.
        this.version = (AppVersion) in.read(new AppVersion(), 5, false);
        this.guid = in.readString(6, false);
        this.imeiHash = in.readString(7, false);
        this.networkType = in.read(this.networkType, 8, false);
        this.dualSim = in.read(this.dualSim, 9, false);
        this.guardToken = in.readString(10, false);
        this.platformId = in.read(this.platformId, 11, false);
        this.simInfo = in.readString(12, false);
    }

    public void writeTo(WupOutputStream out) {
        // Null strings and a null version are skipped, so their tags are absent; the primitive
        // fields are always written.
        if (this.qimei != null) {
            out.write(this.qimei, 0);
        }
        if (this.language != null) {
            out.write(this.language, 1);
        }
        if (this.channel != null) {
            out.write(this.channel, 2);
        }
        if (this.androidIdHash != null) {
            out.write(this.androidIdHash, 3);
        }
        out.write(this.product, 4);
        if (this.version != null) {
            out.write(this.version, 5);
        }
        if (this.guid != null) {
            out.write(this.guid, 6);
        }
        if (this.imeiHash != null) {
            out.write(this.imeiHash, 7);
        }
        out.write(this.networkType, 8);
        out.write(this.dualSim, 9);
        if (this.guardToken != null) {
            out.write(this.guardToken, 10);
        }
        out.write(this.platformId, 11);
        if (this.simInfo != null) {
            out.write(this.simInfo, 12);
        }
    }
}
