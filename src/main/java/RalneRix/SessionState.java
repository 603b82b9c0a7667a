/*
 * Packet of type 2 whose payload is a counter int followed by a one-byte flags value.
 */
package RalneRix;

class SessionState extends Packet
{
    private int counter;
    private int flags;

    SessionState()
    {
        counter = 0;
        flags = 0;
    }

    @Override
    public byte[] encode()
    {
        DataBuffer buffer = new DataBuffer();
        buffer.writeInt(counter);
        // Only the low eight bits of flags survive encoding.
        buffer.writeByte((byte)flags);
        setType(2);
        setPayload(buffer.toByteArray());
        return super.encode();
    }

    @Override
    public void decode(byte data[])
    {
        super.decode(data);
        DataBuffer buffer = new DataBuffer(getPayload());
        counter = buffer.readInt();
        // Masking keeps the byte unsigned, 0 to 255.
        flags = buffer.readByte() & 0xff;
    }
}
