package ZalleVo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

class PacketBuilder {

    /**
     * 0x40_0000 is 4,194,304 bytes.
     */
    public static int maxPacketSize = 0x40_0000;

    /**
     * Payload layout: 0xfe, NUL-terminated plugin name, auth data, then one trailing zero byte.
     */
    public static byte[] authSwitchPacket(byte seqNumber, byte[] authData, String pluginName) throws Exception {
        PacketBuffer writer = new PacketBuffer();
        try {
            writer.writeByte(0xfe);
            writeNulString(writer, pluginName, ProtocolCharsets.DEFAULT);
            writer.write(authData, 0, authData.length);
            writer.writeByte(0);
            return wrapPacket(writer, seqNumber);
        } catch (Exception e) {
            throw SqlExceptions.wrap(new SqlError(Messages.get("Error creating auth switch request packet.")));
        }
    }

    /**
     * Create an OK packet.
     *
     * @param seqNumber Sequence number.
     * @param affectedRows Affected rows number.
     * @param lastInsertId Last insert id.
     * @param warningCount Warnings count.
     * @param statusInfo Info message; when null a records/warnings summary is used.
     * @param eofDeprecated Is eof deprecated ?
     * @param charset Connection charset
     * @return OK packet.
     */
    public static byte[] okPacket(
            byte seqNumber,
            int affectedRows,
            int lastInsertId,
            int warningCount,
            String statusInfo,
            boolean eofDeprecated,
            Charset charset) {
        PacketBuffer writer = new PacketBuffer();
        // On any failure a fixed 7-byte OK payload is returned instead, always with sequence 2,
        // ignoring seqNumber and statusInfo.
        try {
            // Leading 0 marks the payload as an OK packet.
            writeLengthEncodedInteger(writer, 0);
            writeLengthEncodedInteger(writer, affectedRows);
            writeLengthEncodedInteger(writer, lastInsertId);
            // Status always has 0x02 set; 0x08 is added only when eofDeprecated, giving 0x0A.
            int states = 0x02;
            if (eofDeprecated) {
                states += 0x08;
            }
            writer.writeShort(states);
            writer.writeShort(warningCount);
            // Example: affectedRows 3, warningCount 1 gives "Records: 3 Warnings: 1".
            if(statusInfo == null)
                statusInfo = String.format("Records: %d Warnings: %d", affectedRows, warningCount);
            writeLengthString(writer, statusInfo, charset);
            return wrapPacket(writer, seqNumber);
        } catch(Exception e) {
            //If there is an error, return a minimal OK packet
            return new byte[] {
                0x07, 0x00, 0x00, 0x02, // Header: payload length 7, sequence 2
                0x00, //Tells what kind of packet is this (0x00 - OK  packet)
                0x00, 0x00, 0x02, 0x00, 0x00, 0x00 //Affected rows, last insert id, status flags, warnings
            };
        }
    }

    /**
     * Create an Error packet.
     *
     * @param seqNumber Sequence number.
     * @param errorInfo Error code, SQL state and message
     * @param charset Connection charset
     * @return Error packet.
     */
    public static byte[] errorPacket(
            byte seqNumber,
            ErrorInfo errorInfo,
            Charset charset) {
        PacketBuffer writer = new PacketBuffer();
        // On any failure the fixed packet below is returned, always with sequence 1 whatever
        // seqNumber was.
        try {
            writer.writeByte(0xff);
            writer.writeShort(errorInfo.getErrorCode());
            writer.writeByte('#');
            // SQL state and message are written without length prefixes, so the message runs to
            // the end of the payload.
            writer.writeString(errorInfo.getSqlState(), charset);
            writer.writeString(errorInfo.getMessage(), charset);
            return wrapPacket(writer, seqNumber);
        } catch(Exception e) {
            //If there is an error, return a fixed ERROR packet
            return new byte[] {
                0x0A, 0x00, 0x00, 0x01, // Header: payload length 10, sequence 1
                (byte)0xFF, //Tells what kind of packet is this (0xFF - ERROR packet)
                0x17, 0x04, 0x23, 0x30, 0x38, 0x53, 0x30, 0x31, 0x00 //Error code 1047, '#', SQL state "08S01", terminator
            };
        }
    }

    /**
     * EOF packet.
     *
     * @return EOF packet.
     */
    public static byte[] eofPacket(
            PacketBuffer writer,
            byte seqNumber,
            int alertNumber,
            int statusFlag,
            boolean eofDeprecated) throws ProtocolException {
        // Writes into the caller's buffer, which must be empty or reset, because wrapPacket takes
        // every buffered byte.
        try {
            writer.writeByte(0xfe);
            writer.writeShort(alertNumber);
            if (eofDeprecated) {
                // OR rather than add, so a flag already carrying 0x08 is not changed further.
                statusFlag |= 0x08;
            }
            writer.writeShort(statusFlag);
            return wrapPacket(writer, seqNumber);
        } catch (Exception e) {
            throw SqlExceptions.wrapWithCause(e, new SqlError(Messages.get("Error creating EOF packet.")));
        }
    }

    /**
     * Write rows to buffer.
     *
     * @param out Output stream.
     * @param res Rows.
     * @param maxFieldSize Max field size length.
     * @param charset Connection charset
     * @throws Exception if anything happen during data serialization
     */
    public static void writeRows(
            PacketOutput out,
            ResultRows res,
            int maxFieldSize,
            Charset charset) throws Exception {

        writeRowsWithWriter(out, res, maxFieldSize, charset, null);
    }

    /**
     * Write rows to buffer.
     *
     * @param out Outputstream
     * @param res Rows.
     * @param maxFieldSize Max field size length.
     * @param charset Calling connection charset
     * @param encoder Optional string value writer
     * @throws Exception if anything happen during data serialization
     */
    public static void writeRowsWithWriter(
            PacketOutput out,
            ResultRows res,
            int maxFieldSize,
            Charset charset,
            ValueBuffer encoder) throws Exception {

        // Binary rows start with a 0 byte and a null bitmap whose first two bits are reserved;
        // text rows have neither.
        boolean binary = res.isBinary();
        final int MARK_AREA = 2;
        int columnCnt = res.getColumnCount();
        // Example: 7 columns need (7+7+2)/8 = 2 bytes; column 6 maps to bit 8, byte 1 bit 0.
        int bitAreaLeng = (columnCnt+7+MARK_AREA)/8;
        byte[] bitArea = null;

        if (binary) {
            bitArea = new byte[bitAreaLeng];
            out.writeByte(0);
            for (int i=0; i<columnCnt; i++) {
                if (res.getObject(i) == null) {
                    int pos = (i+MARK_AREA)/8;
                    int bit = (i+MARK_AREA)%8;
                    bitArea[pos] |= (byte) (1 << bit);
                }
            }
            out.write(bitArea);
        }
        for (int i=0; i<columnCnt; i++) {
            final ColumnDefinition field = res.getColumn(i);
            if (binary) {
                BinaryValueWriter.write(field.getType(),
                        out, charset, i, res);
            } else if (maxFieldSize == -1 && field.getType() == 252) {
                // Type 252 values are written as raw bytes
                byte[] val = (byte[]) res.getObject(i);
                if (val != null) {
                    writeLengthEncodedInteger(out, val.length);
                    out.write(val);
                } else {
                    writeNullValue(out);
                }
            } else {
                String msg = null;
                // The finally block writes a value, or the 0xfb null marker, even when getString
                // throws, before the exception propagates.
                try {
                    msg = res.getString(maxFieldSize, i);
                } finally {
                    if (msg == null) {
                        writeNullValue(out);
                    } else if (encoder != null) {
                        encoder.writeStringValue(out, msg);
                    } else {
                        writeLengthString(out, msg, charset);
                    }
                }
            }
        }
    }

    /**
     * Create packet that contain column defs or fields.
     *
     * @param seqNumber Sequence number.
     * @param columns List to column information.
     * @param eofDeprecated Is 'eof' deprecated ?
     * @param charset Connection charset
     * @return Packet with columns def.
     */
    public static byte[] fieldPackets(
            byte seqNumber,
            ColumnList columns,
            boolean eofDeprecated,
            Charset charset,
            int lastAlertNumber) throws ProtocolException {
        final PacketBuffer res = new PacketBuffer();
        try {
            PacketBuffer writer = new PacketBuffer();
            for(int l = 0; l < columns.size(); l++) {
                final ColumnDefinition columnDef = columns.get(l);
                // Each column gets the next sequence number and the EOF the one after: start 1
                // with 3 columns gives 1, 2, 3, EOF 4.
                res.write(fieldPacket(writer, seqNumber++, columnDef, null, true, charset));
                // The writer is reused, so it must be reset between packets.
                writer.reset();
            }
            // The EOF packet is written even when eofDeprecated; that flag only sets a status bit.
            res.write(eofPacket(writer, seqNumber, 0, 0, eofDeprecated));
            return res.toBytes();
        } catch(Exception e) {
            throw  SqlExceptions.wrapWithCause(e, new SqlError(Messages.get("Error creating field packet.")));
        }
    }

    /**
     * Create packet that contain column defs or fields.
     *
     * @param seqNumber Sequence number.
     * @param columnDef ColumnDefinition.
     * @param table Virtual/Table
     * @param charset Connection charset
     * @return Byte array with column def packet.
     */
    public static byte[] fieldPacket(
            PacketBuffer writer,
            byte seqNumber,
            ColumnDefinition columnDef,
            String table,
            boolean useVirtual,
            Charset charset) throws ProtocolException {
        try {
            String virtualTable = table!= null ? table : "";
            // Null names are written as empty strings, so no field here ever gets the 0xfb null
            // marker.
            writeLengthString(writer, "def", charset);
            writeLengthString(writer, virtualTable, charset);
            writeLengthString(writer, columnDef.getTable()!= null ? columnDef.getTable() : "", charset);
            writeLengthString(writer, columnDef.getOriginalTable()!= null ?  columnDef.getOriginalTable() : "", charset);
            writeLengthString(writer, columnDef.getName()!= null ?  columnDef.getName() : "", charset);
            writeLengthString(writer, columnDef.getOriginalName()!= null ? columnDef.getOriginalName() : "", charset);
            // 0x0C is the byte count of the fixed fields that follow: 2+4+1+2+1+2 = 12.
            writer.writeByte(0x0C);
            writer.writeShort(columnDef.getCharsetIndex());
            writer.writeInt(columnDef.getColumnLength());

            int typeId = columnDef.getType();
            // Type 16 is reported as type 3
            if (typeId == 16) typeId = 0x03;
            writer.writeByte(typeId);

            writer.writeShort(columnDef.getFlags());
            writer.writeByte(columnDef.getDecimals());
            // Two zero filler bytes.
            writer.writeShort(0);
            if (useVirtual) {
                // Appends a length-prefixed one-character string "0".
                writer.writeByte(1);
                writer.writeByte('0');
            }
            return wrapPacket(writer, seqNumber);
        } catch(Exception e) {
            throw SqlExceptions.wrapWithCause(e, new SqlError(Messages.get("Error creating field packet.")));
        }
    }

    /**
     * Create packet results.
     *
     * @param seqNumber Sequence number.
     * @param resultInfo List to column information.
     * @param eofDeprecated Is 'eof' deprecated ?
     * @param charset Connection charset
     * @return Packet with columns def.
     */
    public static byte[] resultSetPackets(
            byte seqNumber,
            ResultSetInfo resultInfo,
            boolean eofDeprecated,
            Charset charset,
            int lastAlertNumber) throws ProtocolException {
        final PacketBuffer res = new PacketBuffer();
        PacketBuffer writer =  new PacketBuffer();
        // One counter runs across all packets: start 0 with 2 parameters and 1 column gives header
        // 0, parameters 1-2, EOF 3, column 4, EOF 5.
        byte sequence = seqNumber;
        try {
            writer.writeByte(0x00); //Header
            writer.writeInt(resultInfo.getStatementId());
            writer.writeShort(resultInfo.getColumnCount());
            writer.writeShort(resultInfo.getParameterCount());
            writer.writeByte(0); //Filler
            writer.writeShort(0); //Warnings
            res.write(wrapPacket(writer, sequence));
            writer.reset();
            sequence++;
        } catch(Exception e) {
            throw SqlExceptions.wrap((Throwable) e);
        }
        try {
            // Each definition block and its EOF are sent only when its count is above zero.
            if (resultInfo.getParameterCount() > 0) {
                for(int l = 0; l<resultInfo.getParameterCount(); l++) {
                    final ColumnDefinition columnDef = resultInfo.getParameter(l);
                    res.write(fieldPacket(writer, sequence++, columnDef, "", false, charset));
                    writer.reset();
                }
                res.write(eofPacket(writer, sequence++, 0, 0, eofDeprecated));
                writer.reset();
            }
            if (resultInfo.getColumnCount() > 0) {
                for (int l = 0; l < resultInfo.getColumnCount(); l++) {
                    final ColumnDefinition columnParametersDef = resultInfo.getColumn(l);
                    res.write(fieldPacket(writer, sequence++, columnParametersDef, "", false, charset));
                    writer.reset();
                }
                res.write(eofPacket(writer, sequence, 0, 0, eofDeprecated));
            }
            return res.toBytes();
        } catch(Exception e) {
            throw SqlExceptions.wrap((Throwable) e);
        }
    }

    /**
     * Wrap the buffered payload with a packet header.
     * @param out Buffer holding the payload.
     * @param sequence Sequence number
     * @return Header followed by the payload
     */
    public static byte[] wrapPacket(PacketOutput out, byte sequence) throws ProtocolException {
        try {
            byte[] bytes = out.toBytes();
            int len = bytes.length;
            // Header is a 3-byte little-endian payload length and the sequence byte; 300 bytes
            // gives 0x2C 0x01 0x00. Bits above 24 are dropped.
            byte[] packet = new byte[4];
            packet[0] = (byte)(0xff & len);
            packet[1] = (byte)(0xff & (len >>> 8));
            packet[2] = (byte)(0xff & (len >>> 16));
            packet[3] = sequence;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            try {
                os.write(packet);
                os.write(bytes);
            } catch (IOException ioe) { }
            return os.toByteArray();
        } catch(Exception e) {
            throw SqlExceptions.wrapWithCause(e, new SqlError("Cannot write bytes to the stream."));
        }
    }

    /**
     * Read a string with length.
     *
     * @return String.
     */
    public static String readLengthString(PacketInput rd, Charset charset) throws Exception {
        // A negative length, as the 0xfb null marker gives, yields null; any other length is read
        // as that many bytes.
        int len = (int) readLengthEncodedInteger(rd);
        return len >= 0 ? rd.readString(len, charset) : null;
    }

    /**
     * Read packet encoded integer.
     *
     * @return possible integer value
     */
    public static long readLengthEncodedInteger(PacketInput reader) throws IOException {
        int firstByte = reader.readUnsignedByte();
        // Values 0 to 0xfa return the first byte itself; 0xfb, the null marker, returns -1; 0xfc,
        // 0xfd and 0xfe are followed by 2, 3 and 8 bytes; 0xff returns 0.
        if (firstByte < 0xfb) {
            return firstByte;
        } else if (firstByte == 0xfb) {
            return -1;
        } else if (firstByte == 0xfc) {
            return reader.readUnsignedShort();
        } else if (firstByte == 0xfd) {
            return reader.readUnsignedInt24();
        } else if (firstByte == 0xfe) {
            return reader.readLong();
        }
        return 0;
    }

    /**
     * Read a String terminated by maxExpectedZero null bytes.
     *
     * @return Null terminated String.
     */
    public static String readNullTerminated(PacketInput rd, Charset charset, int maxExpectedZero) throws IOException {
        final ByteArrayOutputStream consumed = new ByteArrayOutputStream();
        // Stops at a run of maxExpectedZero zero bytes, or quietly when input runs out; 1 or less
        // stops at the first zero byte.
        while (rd.hasRemaining()) {
            int currentCharAsInt = rd.readUnsignedByte();
            if (currentCharAsInt == 0) {
                boolean endIsReached = true;
                for(int i = 1; i<maxExpectedZero; i++)  {
                    int nextCharAsInt = rd.readUnsignedByte();
                    if (nextCharAsInt != 0) {
                        endIsReached = false;
                        // The i zeros read so far belong to the string; the non-zero byte is
                        // written below.
                        consumed.write(new byte[i], 0, i);
                        currentCharAsInt = nextCharAsInt;
                        break;
                    }
                }
                if (endIsReached)
                    break;
            }
            consumed.write(currentCharAsInt);
        }
        byte[] data = consumed.toByteArray();
        return PacketInput.decode(data, 0, data.length, charset);
    }

    /**
     * Create a byte to represent String with length.
     *
     * @param str String.
     */
    public static void writeLengthString(PacketOutput writer, String str, Charset charset) throws ProtocolException {
        try {
            if (str != null) {
                // The prefix is the encoded byte count, not the character count: "é" in UTF-8
                // gives length 2.
                final byte[] b = PacketOutput.encode(str, charset);
                if (b == null)
                    throw SqlExceptions.wrap(new SqlError("Cannot write bytes to the stream."));
                writeLengthEncodedInteger(writer, b.length);
                writer.write(b);
            } else {
                // 251 (0xfb) is the null-value marker.
                writer.writeByte(251);
            }
        } catch(IOException ioe) {
            throw SqlExceptions.wrap((Throwable) ioe);
        }
    }

    /**
     * Write encoded integers.
     */
    public static void writeLengthEncodedInteger(PacketOutput writer, long val) throws IOException {
        // Bounds are strict, so 65535 takes the 3-byte form and 16777215 the 8-byte form. Example:
        // 300 is written as 0xfc then 300 in two bytes.
        if (val < 251) {
            writer.writeByte((int) val);
        } else if (val < 65535) {
            writer.writeByte(0xfc);
            writer.writeShort((int)val);
        } else if (val < 16777215) {
            writer.writeByte(0xfd);
            writer.writeInt24((int)val);
        } else {
            writer.writeByte(0xfe);
            writer.writeLong(val);
        }
    }

    /**
     * Writes null-terminated string.
     *
     * @param str null-terminated string
     */
    public static void writeNulString(PacketOutput writer, String str, Charset charset) throws Exception {
        // The terminator is appended before encoding, so the charset encodes it too.
        writer.writeString(str + '\0', charset);
    }

    private static void writeNullValue(PacketOutput writer) throws IOException {
        writer.writeByte(0xfb);
    }

    public static byte[] seedPart1() {
        return randomNonce(8);
    }

    public static byte[] seedPart2() {
        return randomNonce(12);
    }

    private static byte[] randomNonce(int length) {
        byte[] seedPart = RandomBytes.generate(length);
        // keep 7 bits per byte and replace zero bytes so the seed contains no '\0'
        for (int i = 0; i < seedPart.length; i++) {
            byte val = (byte)(0x7f & seedPart[i]);
            seedPart[i] = (val != 0) ? val : 1;
        }
        return seedPart;
    }

    /**
     * Check if a plugin is Caching Sha2 password
     * @param plugin Plugin name
     * @return is this the Caching Sha2 password plugin.
     */
    public static boolean isCachingSha2Password(String plugin) {
        // Case-insensitive; null yields false.
        return "caching_sha2_password".equalsIgnoreCase(plugin);
    }

    public static class ValueBuffer implements ByteSink {
        private byte[] buffer;
        private int bufferPosition;
        private StringEncoder encoder;

        public ValueBuffer(Charset charset) {
            // The encoder writes its output back into this object through write.
            this.encoder = new StringEncoder(4096, charset, this);
            this.buffer = null;
        }

        public void writeStringValue(PacketOutput writer, String msg) throws ProtocolException {
            try {
                if (msg == null) {
                    writeNullValue(writer);
                } else if (msg.length() == 0){
                    writeLengthEncodedInteger(writer, 0);
                } else {
                    //Encode the value to the byte buffer
                    this.encoder.encode(msg);
                    // Flush is needed so all encoded bytes reach the buffer before bufferPosition
                    // is read.
                    this.encoder.flush();
                    writeLengthEncodedInteger(writer, this.bufferPosition); //Length of the encoded bytes
                    writer.write(this.buffer, 0, this.bufferPosition); //Write the encoded bytes
                    // Only the position is reset; the array is kept for the next value.
                    reset();
                }
            } catch(Exception e) {
                throw SqlExceptions.wrap((Throwable) e);
            }
        }

        private void reset() throws Exception {
            this.bufferPosition = 0;
        }

        @Override
        public void write(byte[] data, int offset, int len) throws Exception {
            // The buffer grows to exactly the needed size and never shrinks.
            if (this.buffer == null) {
                this.buffer = new byte[len];
                this.bufferPosition = 0;
            } else if (this.buffer.length < this.bufferPosition + len) {
                byte[] newBuffer = new byte[this.bufferPosition + len];
                System.arraycopy(this.buffer, 0, newBuffer, 0, this.bufferPosition);
                this.buffer = newBuffer;
            }
            System.arraycopy(data, offset, this.buffer, this.bufferPosition, len);
            this.bufferPosition += len;
        }
    }
}
