/*
 * Holds the values entered in a sign-up form and checks them in one pass. The check returns zero,
 * or the string resource id of the first problem it finds. The setters only store values, so
 * validateFields must run after all fields are filled.
 */
package com.valnonix.newmoove.model;

import android.text.TextUtils;

import com.valnonix.newmoove.util.Utils;
import com.newmoove.R;

import java.io.Serializable;

public class Registration implements Serializable {
    private String firstName;
    private String nickName;
    private String email;
    private String emailConfirm;
    private String password;
    private String passwordConfirm;
    /**
     * The text "-1" means no gender has been chosen, and validateFields rejects it. validateFields
     * calls equals on this field, so it must not be null.
     */
    private String gender = "-1";
    /**
     * -1 means no country has been chosen. Any other value passes validation, because nothing here
     * checks the range.
     */
    private int selectedCountryIndex = -1;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailConfirm() {
        return emailConfirm;
    }

    public void setEmailConfirm(String emailConfirm) {
        this.emailConfirm = emailConfirm;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getSelectedCountryIndex() {
        return selectedCountryIndex;
    }

    public void setSelectedCountryIndex(int selectedCountryIndex) {
        this.selectedCountryIndex = selectedCountryIndex;
    }

    /**
     * Checks run in a fixed order and the first failure wins, so the form shows one message at a
     * time; zero means every check passed. For example, an empty nick name together with an empty
     * email returns registration_empty_nickname. Both passwords are tested for emptiness before
     * they are compared, so equals is never called on a null password.
     */
    public int validateFields() {
        int result = 0;
        if (TextUtils.isEmpty(firstName)) {
            result = R.string.registration_empty_vovname;
            return result;
        } else if (TextUtils.isEmpty(nickName)) {
            result = R.string.registration_empty_nickname;
            return result;
        } else if (selectedCountryIndex == -1) {
            result = R.string.registration_empty_land;
            return result;
        } else if (gender.equals("-1")) {
            result = R.string.registration_empty_gender;
            return result;
        } else if (TextUtils.isEmpty(email)) {
            result = R.string.registration_empty_email;
            return result;
        } else if (!Utils.isValidEmailAddress(email)) {
            result = R.string.registration_wrong_email;
            return result;
        } else if (!Utils.isValidEmailAddress(emailConfirm)) {
            result = R.string.registration_wrong_email;
            return result;
        } else if (!emailConfirm.equals(email)) {
            result = R.string.registration_email_not_equal;
            return result;
        } else if (TextUtils.isEmpty(password)) {
            result = R.string.registration_empty_password;
            return result;
        } else if (TextUtils.isEmpty(passwordConfirm)) {
            result = R.string.registration_empty_password_confirm;
            return result;
        } else if (!password.equals(passwordConfirm)) {
            result = R.string.registration_passw_not_equal;
            return result;
        }
        return result;
    }
}
