package com.galtania.shop.MageNative_AddressActivites;

/**
 * Holds one saved address of the customer as display strings, as the address book query returns
 * them. add_id is the address node id, which delete and edit send back to the store.
 */
public class MageNative_Address_List_Model {
    private String firstName, lastName, addressLine1, addressLine2, city, state, country, zipCode, phone, add_id;
    private String type = "", type1 = "";

    /**
     * The order is first name, last name, address lines, city, province, country, zip, phone, id.
     */
    public MageNative_Address_List_Model(String firstName, String lastName, String addressLine1, String addressLine2, String city, String state, String country, String zipCode, String phone, String add_id) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.city = city;
        this.state = state;
        this.country = country;
        this.zipCode = zipCode;
        this.phone = phone;
        this.add_id = add_id;
    }

    /**
     * The same ten fields followed by two row tags.
     */
    public MageNative_Address_List_Model(String firstName, String lastName, String addressLine1, String addressLine2, String city, String state, String country, String zipCode, String phone, String add_id, String type, String type1) {
        this(firstName, lastName, addressLine1, addressLine2, city, state, country, zipCode, phone, add_id);
        this.type = type;
        this.type1 = type1;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getCity() {
        return city;
    }

    /**
     * The province.
     */
    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getAdd_id() {
        return add_id;
    }
}
