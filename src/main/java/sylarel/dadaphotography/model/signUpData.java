/*
 * Mutable holder for sign-up data: name, device id, device token and type, country code, password,
 * mobile and email. Each is a String with a getter and a setter and stays null until set. It uses
 * default Java serialization, which matches fields by name. Because no serialVersionUID is
 * declared, the class version is derived from the class's structure, so renaming or adding a field
 * stops older serialized copies from being read.
 */
package sylarel.dadaphotography.model;

import java.io.Serializable;

public class signUpData implements Serializable {

    private String name;
    private String deviceId;
    private String device_token;
    private String device_type;
    private String countryCode;
    private String password;
    private String mobile;
    private String email;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
