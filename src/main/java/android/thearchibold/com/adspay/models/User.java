/*
 * Carries an account both ways: setters build the registration request, and getters read the
 * account returned at sign-in or kept in the saved session. Password, gender and permission can
 * only be written here, while id, notificationId and createdAt can only be read and come from the
 * backend.
 */
package android.thearchibold.com.adspay.models;

import java.util.Date;

/**
 * An account as the backend sends it. The password is only sent on registration.
 */
public class User {

    private int id;
    private String fullname;
    private String email;
    private String phonenumber;
    private String password;
    private String country;
    private String city;
    private String gender;
    private String permission;
    /**
     * The push id the backend holds; the dashboard compares it with the device's id before sending
     * a new one.
     */
    private String notificationId;
    private Date createdAt;

    /**
     * Starts with id 0 and every other field null; callers set what they have before registering.
     */
    public User() {
    }

    public int getId() {
        return id;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
