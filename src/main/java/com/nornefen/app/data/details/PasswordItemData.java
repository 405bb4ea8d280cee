/*
 * Wraps a single password that BufferType.getPassValue extracts from the register map under the
 * BMS_PASSWORD code. The no-arg constructor leaves it as an empty string.
 */
package com.nornefen.app.data.details;

import com.nornefen.app.utils.BufferType;
import com.nornefen.app.utils.RegisterAddress;

import java.io.Serializable;
import java.util.Map;

public class PasswordItemData implements IDetailsData  {
    private String password = "";
    public PasswordItemData() {

    }

    public PasswordItemData(Map<Short, Serializable> bufferTypes) {
        password = BufferType.getPassValue(bufferTypes, RegisterAddress.Adders.BMS_PASSWORD.getCode());
    }

    public String getPassword() {
        return password;
    }
}
