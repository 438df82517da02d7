/*
 * Cost line that the client builds and sends to the server. It carries an id and a businessId, a
 * name, a count, a unit price and a commision amount. The businessType code decides where the line
 * applies. The class has no logic, and every accessor maps straight to one field.
 */
package com.yf.ot.data.entity.job;

/**
 * Cost line sent with addAccessory (businessType 1) and addService (businessType 2).
 */
public class OrderCostInfo {

    private String id;
    private String businessId;
    /**
     * The spelling commision is part of the field name, and a name-based JSON mapping sends this
     * key exactly as spelled.
     */
    private double commision;
    private String name;
    /**
     * The count of units, kept separate from price; nothing here multiplies them into a total.
     */
    private int number;
    private double price;
    /**
     * A primitive int, so it defaults to 0 and matches neither 1 nor 2 unless it is set.
     */
    private int businessType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public double getCommision() {
        return commision;
    }

    public void setCommision(double commision) {
        this.commision = commision;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }
}
