/*
 * Holds the company profile that Database keeps in its single company row and that ProfileActivity
 * edits.
 */
package model;

public class CompanyInfo {

    /**
     * The text fields start as "", so a profile that was never stored reads as empty text. photo
     * starts null, meaning no logo.
     */
    private String name = "";
    private String address = "";
    private String email = "";
    private String taxNumber = "";
    private String contact = "";
    private byte[] photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public byte[] getPhoto() {
        return photo;
    }

    public void setPhoto(byte[] photo) {
        this.photo = photo;
    }
}
