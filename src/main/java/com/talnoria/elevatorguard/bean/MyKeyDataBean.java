/*
 * Groups the four key lists of one response; SerializedName maps JSON keys such as gate_keys onto
 * the differently named fields.
 */
package com.talnoria.elevatorguard.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyKeyDataBean {

    @SerializedName("gate_keys")
    public List<MyGatekey> myGatekeys;
    @SerializedName("owner_keys")
    public List<MyOwner_key> myOwner_keys;
    @SerializedName("kite_keys")
    public List<Kite_key> myKite_keys;
    @SerializedName("visitor_keys")
    public List<MyVisitor_key> myVisitor_keys;
}
