/*
 * Sends command 2001 carrying the current GourdDao count, decodes the reply as a list of GourdItem
 * and stores it in GourdDao. It then deletes each item GourdDao lists for cleaning. pull returns
 * at once, and all storage work happens in the callback.
 */
package welnovik.internal;

import java.util.ArrayList;
import java.util.List;

import tmsdk.common.sharknetwork.ISharkCallBack;
import welnovik.common.gourd.config.GourdItem;
import welnovik.common.wup.BaseResponse;
import welnovik.common.wup.WupInputStream;
import welnovik.common.wup.WupOutputStream;

/**
 * Pulls the plug-in item list from the server into GourdDao, then drops the items to clean.
 */
public class CloudPuller {
    public static final int CMD_PULL = 2001;

    /** The pulled item list. */
    public static class ItemList extends BaseResponse {
        /**
         * Its single GourdItem is the element template in.read uses to build list entries, and all
         * ItemList instances share it.
         */
        static ArrayList itemsTemplate = new ArrayList();

        static {
            itemsTemplate.add(new GourdItem());
        }

        public ArrayList items = null;

        public BaseResponse newInit() {
            return new ItemList();
        }

        public void readFrom(WupInputStream in) {
            items = (ArrayList) in.read(itemsTemplate, 0, false);
        }

        public void writeTo(WupOutputStream out) {
            if (items != null) {
                out.write(items, 0);
            }
        }
    }

    public static void pull() {
        CodeRecord request = new CodeRecord();
        // The count is the only field set on the CodeRecord request.
        request.value = GourdDao.getInstance().getCount();
        SharkFacade.sendShark(CMD_PULL, request, new ItemList(), 0, new ISharkCallBack() {
            public void onFinish(int seq, int cmdId, int retCode, int dataRetCode, BaseResponse resp) {
                // A failed call or a missing reply leaves GourdDao untouched, and the clean-up is
                // skipped as well.
                if (retCode != 0 || resp == null) {
                    return;
                }
                GourdDao.getInstance().insertOrUpdateItems(((ItemList) resp).items);
                List clean = GourdDao.getInstance().getCleanItems();
                if (clean != null) {
                    // Deletion runs after the insert, so an item just pulled is removed again if
                    // GourdDao lists it for cleaning.
                    for (Object item : clean) {
                        GourdDao.getInstance().deleteDataItem(((GourdItem) item).id);
                    }
                }
            }
        });
    }
}
