package net.synorex.mini;

import java.util.List;

import unnamed.Receipt;
import unnamed.ReceiptData;
import unnamed.ReceiptList;

/**
 * Runs on whichever thread it is posted to. Kinds 0 to 2 behave alike: the payload must be
 * CallbackArgs and is relaunched with its url and destination. Any other kind requires a ReceiptList.
 */
public final class DispatchTask implements Runnable {
    public final byte kind;
    public final Object payload;

    public DispatchTask(Object data, byte type) {
        kind = type;
        payload = data;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                CallbackArgs args = (CallbackArgs) payload;
                args.activity.launch(args.url, args.destination);
                break;
            }
            case 1: {
                CallbackArgs args = (CallbackArgs) payload;
                args.activity.launch(args.url, args.destination);
                break;
            }
            case 2: {
                CallbackArgs args = (CallbackArgs) payload;
                args.activity.launch(args.url, args.destination);
                break;
            }
            default:
                ReceiptList result = (ReceiptList) payload;

                List<Receipt> list = result.receipts;
                // Only the first receipt is reported. An empty list, or a receipt without data,
                // reports nothing.
                if (list.size() > 0) {
                    Receipt receipt = list.get(0);
                    ReceiptData receiptData = receipt.getData();
                    if(receiptData != null) {
                        GtMiniNative.callback_achievement("recharge_success", receiptData.id);
                    }
                }
        }
    }
}
