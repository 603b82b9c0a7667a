/*
 * Reads raw bytes from a source stream, feeds them through a DataPipe that has this object as its
 * listener, and serves what arrives through write() as an InputStream. The buffer and its two
 * indices are shared by write(), read() and fillBuffer, which refills only once everything already
 * buffered has been read.
 */
package ZalleVo;

import java.io.IOException;
import java.io.InputStream;

class BufferedChunkInputStream extends InputStream implements PipeListener {

	private InputStream source = null;
	/**
	 * Holds pipe output between bufferPos and bufferLimit; 16 * 20480 is 327,680 bytes, and
	 * write() does not grow it.
	 */
	private byte[] buffer = new byte[16 * 20480];

	private DataPipe pipe = null;
	private int bufferLimit = 0;
	private int bufferPos = 0;
	private byte[] singleByte = new byte[1];
	private boolean sourceEnded = false;

	public BufferedChunkInputStream(final InputStream source, final int maxPacketSize) {
		this.source = source;

		pipe = new DataPipe(this, new Object());
		pipe.setMaxPacketSize(maxPacketSize);
	}

	@Override
	public int read(final byte[] b, final int off, final int len) throws IOException {
		// If the buffer is still empty after a refill, both the source and the pipe are exhausted,
		// so -1 is returned.
		if (available() == 0) {
			fillBuffer();
			if (available() == 0) {
				return -1;
			}
		}
		if (len <= available()) {
			System.arraycopy(buffer, bufferPos, b, off, len);
			bufferPos += len;
			return len;
		}
		else {
			// A short read: with 100 bytes left and len 500, this copies and returns 100.
			final int count = available();
			System.arraycopy(buffer, bufferPos, b, off, count);
			bufferPos += count;
			return count;
		}
	}

	@Override
	public int read(final byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public int read() throws IOException {
		final int readCount = read(singleByte, 0, 1);
		if (readCount < 0) {
			return readCount;
		}
		// Masking gives 0..255, so a byte of -1 becomes 255 and is not mistaken for end of stream.
		return singleByte[0] & 0xFF;
	}

	public int available() {
		return bufferLimit - bufferPos;
	}

	@Override
	public void close() throws IOException {
		source.close();
	}

	@Override
	public void write(final byte[] b) {
		System.arraycopy(b, 0, buffer, bufferLimit, b.length);
		bufferLimit += b.length;
	}

	/**
	 * Updates the buffer with more data from the source stream.
	 * @throws IOException
	 */
	private void fillBuffer() throws IOException {
		final byte[] sourceBuffer = new byte[16 * 4096];
		bufferPos = 0;
		bufferLimit = 0;
		// Loops because a chunk fed to the pipe may produce no output yet.
		while (available() == 0) {
			final int length = source.read(sourceBuffer);
			if (length > 0) {
				pipe.process(ByteUtil
						.copyRange(sourceBuffer, 0, length));
				pipe.flush(false);
			}
			else if (sourceEnded) {
				return;
			}
			else {
				// At end of input, a null packet and flush(true) let the pipe emit anything it
				// still holds; sourceEnded makes later calls return at once.
				pipe.process((byte[]) null);
				pipe.flush(true);
				sourceEnded = true;
				break;
			}
		}
	}

	@Override
	public void reset(final byte[] data) {
		// we don't care, since we will just read no matter what
	}

	@Override
	public void onStatus(final int type, final String message) {
		// we don't care, since we will just read no matter what
	}

}
