/*
 * Read-only feedback record that can travel between screens inside a Parcel. The reply is itself a
 * Feedback nested under feedback, so writeToParcel and the Parcel constructor recurse through
 * writeParcelable and readParcelable. A null reply ends that chain.
 */
package com.syromex.tianmei.ui.main.my.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A feedback entry; urls is a comma-separated list of uploaded files, status 2 means answered and
 * feedback holds the reply. Parcelable, as the history list hands it to the detail screen.
 */
public class Feedback implements Parcelable {
    private String content;
    private String typeInfo;
    private String contactUser;
    private String contact;
    private String urls;
    private String createTime;
    /**
     * Boxed so a missing status stays null. That is why it goes through writeValue and readValue,
     * which carry null, instead of writeInt.
     */
    private Integer status;
    /**
     * The reply entry, null while the feedback is unanswered.
     */
    private Feedback feedback;

    public String getContent() {
        return content;
    }

    public String getTypeInfo() {
        return typeInfo;
    }

    public String getContactUser() {
        return contactUser;
    }

    public String getContact() {
        return contact;
    }

    public String getUrls() {
        return urls;
    }

    public String getCreateTime() {
        return createTime;
    }

    public Integer getStatus() {
        return status;
    }

    public Feedback getFeedback() {
        return feedback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The constructor below reads the fields back in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(typeInfo);
        dest.writeString(contactUser);
        dest.writeString(contact);
        dest.writeString(urls);
        dest.writeString(createTime);
        dest.writeValue(status);
        // The nested reply is written through its own writeToParcel. Null is allowed and is read
        // back as null.
        dest.writeParcelable(feedback, flags);
    }

    protected Feedback(Parcel in) {
        content = in.readString();
        typeInfo = in.readString();
        contactUser = in.readString();
        contact = in.readString();
        urls = in.readString();
        createTime = in.readString();
        // Must pair with writeValue in writeToParcel, and a null status comes back as null.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        feedback = in.readParcelable(Feedback.class.getClassLoader());
    }

    /**
     * Parcel and Intent extras use CREATOR to rebuild a Feedback, and readParcelable uses it again
     * for the nested reply.
     */
    public static final Creator<Feedback> CREATOR = new Creator<Feedback>() {
        @Override
        public Feedback createFromParcel(Parcel source) {
            return new Feedback(source);
        }

        @Override
        public Feedback[] newArray(int size) {
            return new Feedback[size];
        }
    };
}
