/*
 * Applies TextConversions.transformText to the input string and ignores any parameters.
 */
package ZalleVo;

public class TextTransform extends TextFunction implements StringFunction {

	public TextTransform() {}
	
	@Override
	public String transform(String str, String[] parameters) throws FunctionException {
		return TextConversions.transformText(str);
	}

}
