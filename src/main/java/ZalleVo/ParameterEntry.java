/*
 * Holds a parameter's text and attribute map, with a label and a required flag that are set
 * afterwards.
 */
package ZalleVo;

import java.util.HashMap;

class ParameterEntry {

	private String label;
	private boolean required;
	private String text;
	private HashMap<String, String> attributes;

	public String getText() {
		// A null text reads back as an empty string.
		return text != null ? text : "";
	}

	public HashMap<String, String> getAttributes() {
		return attributes;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(final String label) {
		this.label = label;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(final boolean required) {
		this.required = required;
	}

	public ParameterEntry(final String text, final HashMap<String, String> attributes) {
		this.text = text;
		this.attributes = attributes;

		// The label starts empty, not null.
		label = "";
	}
}
