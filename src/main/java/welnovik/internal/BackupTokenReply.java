/*
 * Decodes one string token at tag 0 of a wup reply. newInit supplies the empty instance the
 * decoder fills.
 */
package welnovik.internal;

import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * A token from the backup token service. Tags follow field order.
 */
public final class BackupTokenReply extends BaseResponse {

    public String token = "";

    public BaseResponse newInit() {
        return new BackupTokenReply();
    }

    public void readFrom(WupInputStream in) {
        this.token = in.readString(0, false);
    }

    public void writeTo(WupOutputStream out) {
        // A null token writes no tag, so a reader meets tag 0 as absent.
        if (this.token != null) {
            out.write(this.token, 0);
        }
    }
}
