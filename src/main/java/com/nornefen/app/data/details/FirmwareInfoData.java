package com.nornefen.app.data.details;

import java.io.Serializable;
import java.util.Map;

public class FirmwareInfoData implements IDetailsData {
    public FirmwareInfoData() {
    }

    /**
     * The map is never read, so this sets nothing.
     */
    public FirmwareInfoData(Map<Short, Serializable> bufferTypes) {
    }

}
