package RalneRix;

/**
 * Generic box. Boxes of unknown type are skipped while parsing.
 */
class Box {
    protected long timestamp = 0;

    /**
     * Box's payload.
     */
    protected byte[] payload = Constants.EMPTY_BYTES;

    /**
     * Gets the timestamp.
     * @return the timestamp
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    public void writeTo(final DataBuffer buff) {
        // prepare runs first so a subclass can refresh timestamp or payload before they are
        // written.
        this.prepare();
        buff.writeVarLong(this.timestamp);
        buff.writeBytes(this.payload);
    }

    /**
     * Sets the payload to the given buffer.
     * @param newpayload the payload.
     */
    public void setPayload(final byte[] newpayload) {
        this.payload = ByteUtil.copyOf(newpayload);
        // The change callback fires only for a non-empty payload.
        if (this.payload.length > 0) {
            this.onPayloadChanged();
        }
    }

    protected void prepare() {
    }

    /**
     * Call back, notifies of payload changed.
     */
    protected void onPayloadChanged() {
    }

    protected void assignPayload(final byte[] newpayload) {
        if (newpayload == null) {
            this.payload = Constants.EMPTY_BYTES;
        }

        this.payload = ByteUtil.copyOf(newpayload);
    }

    public static Box parse(final DataBuffer buff) {
        // The type and size varints take at least one byte each, so fewer than 2 bytes can never
        // hold a header.
        if (buff.length() < 2) {
            return null;
        }

        int payloadSize = -1;
        int type = -1;

        // The position is saved so that an incomplete box is left unread and null returned. The
        // caller can retry once more data arrives.
        int start = buff.position();
        Box b = null;

        try {
            type = (int) buff.readVarLong();
            payloadSize = (int) buff.readVarLong();
        } catch (Exception ex) {
            // not enough data to read box type and size
            buff.setPosition(start);
            return null;
        }

        // Example: payloadSize 10 with 6 bytes remaining restores the position and returns null.
        if (buff.remaining() < payloadSize) {
            // not enough data to read the payload
            buff.setPosition(start);
            return null;
        }

        // get the box type
        switch (type) {
            case 0:
                b = new Type0Box();
                break;
            case 1:
                b = new Type1Box();
                break;
            case 3:
                b = new Type3Box();
                break;
            case 4:
                b = new Type4Box();
                break;
            case 5:
                b = new Type5Box();
                break;
            case 7:
                b = new Type7Box();
                break;
            case 13:
                b = new Type13Box();
                break;
            default:
                // unknown type, skipped below
                break;
        }

        if (b != null) {
            // fill the object.
            b.setPayload(buff.readBytes(payloadSize));
            // Consumed bytes are dropped from the buffer, so the next parse starts at offset 0.
            buff.removeRange(0, buff.position());
            buff.rewind();
        } else {
            // skip if payloadSize > 0
            if (payloadSize > 0) {
                buff.readBytes(payloadSize);
            }

            buff.removeRange(0, buff.position());
            buff.rewind();
            // An unknown type has its payload skipped, and parsing carries on with the next box.
            // That box may also come back as null if it is incomplete.
            return Box.parse(buff);
        }

        return b;
    }
}
