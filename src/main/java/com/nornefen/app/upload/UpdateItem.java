/*
 * Wraps one firmware packet as a series of write-sized chunks and hands them out in order through
 * isNext and next, with a cursor that only moves forward.
 */
package com.nornefen.app.upload;

import com.nornefen.app.utils.BufferUtils;
import com.nornefen.app.utils.RegisterAddress;

import java.nio.ByteBuffer;

public class UpdateItem {
    private short id;
    byte[][] data;
    private int offset=0;
    public UpdateItem(short ID,byte[] input){
        id=ID;
        setup(input);
    }
    /**
     * Keeps an already built command as a single chunk; id stays 0.
     */
    public UpdateItem(byte[] input){
        data=new byte[][]{input};
    }
    public byte[][]getData(){
        return data;
    }
    public int getId(){return id;}
    /**
     * Puts the 2-byte big-endian id before the packet, wraps the result as an UPDATE_SEND_DATA
     * command with CRC, then cuts that into 20-byte chunks; id 3 with a 100-byte packet gives a
     * 102-byte payload before wrapping.
     */
    private void setup(byte[] input){
        ByteBuffer buffer=ByteBuffer.wrap(new byte[input.length+2]);
        buffer.putShort(id);
        buffer.put(input);
        data= BufferUtils.splitPacket(BufferUtils.createCommandCRC(RegisterAddress.getUploadCommand(RegisterAddress.Adders.UPDATE_SEND_DATA.getCode(),buffer.array()).array()),20);
    }
    public boolean isNext(){
        return offset<data.length;
    }
    public byte[] next(){
        byte[] res=data[offset];
        offset++;
        return res;
    }

}
