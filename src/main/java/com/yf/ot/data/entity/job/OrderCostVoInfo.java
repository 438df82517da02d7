/*
 * Cost line of an order as received from the server, passed between components as a Parcelable. It
 * holds a name, a count, a commision amount, a type code and a xinAmount. The parcel stores them
 * in a fixed order: name, number, commision, type, xinAmount. Each value is written with a
 * matching string, int or double call. The Parcel constructor must read in that same order with
 * the same types, or every later field is misread.
 */
package com.yf.ot.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Cost line of an order: type 1 accessory, 2 service, any other a subsidy paid in commision and xinAmount (心币).
 */
public class OrderCostVoInfo implements Parcelable {

    private String name;
    private int number;
    private double commision;
    private int type;
    /**
     * Meaningful only for subsidy lines, whose type is neither 1 nor 2.
     */
    private double xinAmount;

    public OrderCostVoInfo() {
    }

    /**
     * The read order and types must mirror writeToParcel exactly, for example readInt for number
     * and readDouble for commision.
     */
    protected OrderCostVoInfo(Parcel in) {
        name = in.readString();
        number = in.readInt();
        commision = in.readDouble();
        type = in.readInt();
        xinAmount = in.readDouble();
    }

    public static final Creator<OrderCostVoInfo> CREATOR = new Creator<OrderCostVoInfo>() {
        @Override
        public OrderCostVoInfo createFromParcel(Parcel in) {
            return new OrderCostVoInfo(in);
        }

        @Override
        public OrderCostVoInfo[] newArray(int size) {
            return new OrderCostVoInfo[size];
        }
    };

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

    public double getCommision() {
        return commision;
    }

    public void setCommision(double commision) {
        this.commision = commision;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getXinAmount() {
        return xinAmount;
    }

    public void setXinAmount(double xinAmount) {
        this.xinAmount = xinAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(number);
        dest.writeDouble(commision);
        dest.writeInt(type);
        dest.writeDouble(xinAmount);
    }
}
