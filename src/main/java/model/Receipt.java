/*
 * Carries one cash memo between Database and the screens. Every field is a string, amount
 * included, so a value such as "7.00" is stored and shown exactly as set. photo holds encoded
 * image bytes or null.
 */
package model;

public class Receipt {

    /**
     * Null until the memo is stored. Database.updateReceipt inserts when id is null and then sets
     * it to the new row id, and otherwise updates the row with that id.
     */
    private String id;
    private String reference;
    private String receivedFrom;
    private String customerId;
    private String receivedBy;
    /**
     * Kept as text, e.g. "12.50", with no number parsing here.
     */
    private String amount;
    private String date;
    private String time;
    private String purpose;
    private String paymentMethod;
    /**
     * A code such as "EUR". ViewReceiptActivity may swap it for a symbol, but only on screen.
     */
    private String currency;
    private byte[] photo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReceivedFrom() {
        return receivedFrom;
    }

    public void setReceivedFrom(String receivedFrom) {
        this.receivedFrom = receivedFrom;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getReceivedBy() {
        return receivedBy;
    }

    public void setReceivedBy(String receivedBy) {
        this.receivedBy = receivedBy;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }
}
