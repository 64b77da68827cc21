/*
 * Mutable holder for purchase data. The constructor fills only the id, auth key and order id. The
 * status, amount, card type and transaction fields have no constructor argument or accessor, so
 * they stay null until code assigns them directly as public fields.
 */
package com.mivira.brunogblid.Model;

public class PurchaseModel {
    public String purchaseId;
    public String purchaseAuthkey;
    public String purchaseOrderId;
    public String purchaseStatus;
    public String purchaseAmount;
    public String purchaseCardtype;
    public String purchaseTransact;

    public PurchaseModel(String purchaseId, String purchaseAuthkey, String purchaseOrderId) {
        this.purchaseId = purchaseId;
        this.purchaseAuthkey = purchaseAuthkey;
        this.purchaseOrderId = purchaseOrderId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPurchaseAuthkey() {
        return purchaseAuthkey;
    }

    public void setPurchaseAuthkey(String purchaseAuthkey) {
        this.purchaseAuthkey = purchaseAuthkey;
    }

    public String getPurchaseOrderId() {
        return purchaseOrderId;
    }

    public void setPurchaseOrderId(String purchaseOrderId) {
        this.purchaseOrderId = purchaseOrderId;
    }

}
