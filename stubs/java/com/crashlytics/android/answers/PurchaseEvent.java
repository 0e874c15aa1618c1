// Stand-in for Answers' PurchaseEvent (not served here): a purchase event with item and success.
package com.crashlytics.android.answers;

public class PurchaseEvent {

    String text = "Purchase";

    public PurchaseEvent putItemId(String id) {
        text += " itemId=" + id;
        return this;
    }

    public PurchaseEvent putItemName(String name) {
        text += " itemName=" + name;
        return this;
    }

    public PurchaseEvent putItemType(String type) {
        text += " itemType=" + type;
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        text += " success=" + success;
        return this;
    }
}
