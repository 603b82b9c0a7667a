/*
 * Encodes a sequence of ExtensionElement items under tag 0x30 and rejects any other element type
 * with error code 222.
 */
package ZalleVo;

class ExtensionsSequence extends SequenceElement {
	public ExtensionsSequence() {
		tag = 0x30;
	}

	@Override
	public void encodeTo(final EncodingBuffer target) throws CryptoDataException {
		final EncodingBuffer encoder = new EncodingBuffer();

		for (int i = 0; i < elements.size(); i++) {
			if (!(elements.get(i) instanceof ExtensionElement)) {
				throw new CryptoDataException(222, "Type validation error in Extensions.");
			}
			final ExtensionElement e = (ExtensionElement) elements.get(i);
			e.encodeTo(encoder);
		}

		// The elements go into a scratch buffer first, so wrap can place the tag around all of
		// their encoded content.
		encoder.wrap(tag);
		target.write(encoder.toByteArray());
	}

	@Override
	protected EncodableElement newElement() {
		return new ExtensionElement();
	}
}
