/*
 * Holds the firmware bytes and the packet size the device granted, splitting the bytes once at
 * construction so getPacket returns the same precomputed packets on every call.
 */
package com.nornefen.app.upload;

import com.nornefen.app.utils.BufferUtils;

public class SourceData {
    private byte[] data;
    private int size;
    private byte[][] packet;
    public SourceData(byte[] data,int size){
        this.data=data;
        this.size=size;
        packet=BufferUtils.splitPacket(data,size);
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public byte[][] getPacket() {
        return packet;
    }
}
