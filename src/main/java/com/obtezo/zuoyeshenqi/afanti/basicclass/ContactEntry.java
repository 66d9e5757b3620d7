/*
 * A name and phone number pair, as shown in a ContactAdapter row; both values are set in the
 * constructor and have no setters.
 */
package com.obtezo.zuoyeshenqi.afanti.basicclass;

/**
 * One phone contact: the display name and one phone number.
 */
public class ContactEntry {
    private String name;
    private String phoneNumber;

    public ContactEntry(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
