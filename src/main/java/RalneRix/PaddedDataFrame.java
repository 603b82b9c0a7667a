/*
 * Builds and parses a frame body made of an optional one-byte pad length, the payload, then that
 * many zero bytes. Flag bit 8 marks padding and bit 1 marks the end flag. encode lays out the body
 * in a FrameBuffer, then the base class writes the header. decode lets the base class parse the
 * header first, then strips the pad byte and the trailing padding.
 */
package RalneRix;

class PaddedDataFrame extends BaseFrame {
   private int padLength = 0;
   private byte[] payload = null;

   /**
    * Copies the bytes, so the caller may reuse its array afterwards; a length of zero leaves an
    * empty, non-null payload.
    */
   public void setPayload(byte[] data, int off, int len) {
      this.payload = new byte[len];
      if (len > 0) {
         System.arraycopy(data, off, this.payload, 0, len);
      }

   }

   public int getPadLength() {
      return this.padLength;
   }

   public byte[] getPayload() {
      return this.payload;
   }

   public boolean hasEndFlag() {
      return (this.getFlags() & 1) == 1;
   }

   public void setEndFlag() {
      this.setFlags(this.getFlags() | 1);
   }

   @Override
   public byte[] encode() {
      FrameBuffer buffer = new FrameBuffer();
      if (this.padLength > 0) {
         buffer.writeByte((byte)this.padLength);
         // The padding flag is set only here, so a frame with padLength 0 goes out without a pad
         // byte.
         this.setFlags(this.getFlags() | 8);
      }

      buffer.writeBytes(this.payload);
      if (this.padLength > 0) {
         buffer.writeBytes(new byte[this.padLength]);
      }

      this.setLength(buffer.getSize());
      this.setData(buffer.getData());
      return super.encode();
   }

   @Override
   public void decode(byte[] raw) {
      super.decode(raw);
      FrameBuffer buffer = new FrameBuffer(this.getData());
      int len = this.getDataLength();
      boolean hasPadding = (this.getFlags() & 8) == 8;
      if (hasPadding) {
         // Masking with 255 reads the pad byte as unsigned, giving a range of 0 to 255.
         this.padLength = buffer.readByte() & 255;
         // Removes the pad byte and the padding from the body; for example, a data length of 10
         // with pad 3 leaves 10 - 1 - 3 = 6 payload bytes.
         len -= 1 + this.padLength;
         if (this.getPadLength() >= this.getDataLength()) {
            throw new ProtocolException(1, "PROTOCOL_ERROR: Receive Data Frame with PadLength " + this.getPadLength() + " more than dataLen " + len + ".");
         }
      }

      this.payload = buffer.readBytes(len);
   }
}
