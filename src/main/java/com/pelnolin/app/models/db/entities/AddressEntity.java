/*
 * An address that Gson fills from the API's street and city keys, and that ActiveAndroid stores in
 * the Addresses table under the same names.
 */
package com.pelnolin.app.models.db.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.SerializedName;

/**
 * Addresses table row: an event's address from the API's JSON.
 */
@Table(name = "Addresses")
public class AddressEntity extends Model {

    @Column(name = "street")
    @SerializedName("street")
    private String street;

    @Column(name = "city")
    @SerializedName("city")
    private String city;
}
